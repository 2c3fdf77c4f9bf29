/*
 * Static Android helpers grouped by topic: resources and units, colour parsing, shared
 * preferences, RecyclerView positions, view-hierarchy walks, keyboard and focus, location
 * settings, and dialogs. For a dialog, the caller fills a DialogBuilder or
 * MultiChoiceDialogBuilder, getting a DialogOption back from each addButton or addOption call. It
 * then hands the builder to showDialog or showMultiChoiceDialog, which move to the main thread and
 * check that an activity context can still host a dialog. Only then do they call the builder's
 * show. show builds an AlertDialog whose click and cancel listeners report through TrackingEvents
 * before running the caller's actions, and sizes and places the window once it is shown.
 */
package com.jalladex.androidutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ViewUtils {
	
	private ViewUtils() {}
	
	@NonNull
	public static LayoutInflater getLayoutInflater(@NonNull Context context) {
		return LayoutInflater.from(context);
	}
	
	/**
	 * The context's theme is passed so that colour resources referring to theme attributes resolve
	 * against it.
	 */
	public static int getColor(@NonNull Context context, @ColorRes int colorRes) {
		return context.getResources().getColor(colorRes, context.getTheme());
	}
	
	public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableRes) {
		return context.getResources().getDrawable(drawableRes, context.getTheme());
	}
	
	/**
	 * A null dp counts as 0. The result is dp times the display density, so 20 at density 2.0
	 * gives 40.0 pixels.
	 */
	public static float dpToPx(@NonNull Context context, @Nullable Integer dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp == null ? 0 : dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Dividing by scaledDensity takes in the user's font scale: 30 px at a scaledDensity of 1.5
	 * gives 20 sp.
	 */
	public static float pxToSp(@NonNull Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
	
	public static int getScreenWidth(@NonNull Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getScreenHeight(@NonNull Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/** Parses "#RRGGBB", "#AARRGGBB", a colour name, or the hex digits without '#'; null when it is no colour. */
	@Nullable
	public static Integer parseColor(@Nullable String color) {
		// Null and blank input both give null rather than an exception.
		if (color == null) return null;
		final String value = color.trim();
		if (value.isEmpty()) return null;
		try {
			// The first try takes "#RRGGBB", "#AARRGGBB" or a colour name as written.
			return Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			// Input that already starts with '#' failed in its full form, so a retry with a second
			// '#' cannot succeed.
			if (value.startsWith("#")) return null;
		}
		try {
			// Bare hex digits get a '#' put in front: "80A0B0C0" fails the first try, then parses
			// as "#80A0B0C0". Anything still unparseable gives null.
			return Color.parseColor("#" + value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	/**
	 * Falls back to the default for null, blank and unparseable input alike.
	 */
	public static int parseColorOrDefault(@Nullable String color, int defaultColor) {
		final Integer parsed = parseColor(color);
		return parsed == null ? defaultColor : parsed;
	}
	
	public static int valueOrDefault(@Nullable Integer value, int defaultValue) {
		return value == null ? defaultValue : value;
	}
	
	@NonNull
	public static String formatCounter(int count) {
		// 100 or more becomes "99+". Every other value, including 0 and negatives, is shown as its
		// plain number.
		return count > 99 ? "99+" : String.valueOf(count);
	}
	
	@NonNull
	public static String readRawResource(@NonNull Context context, @RawRes int rawRes) throws IOException {
		// try-with-resources closes the resource stream even when a read throws, and the
		// IOException still reaches the caller.
		try (InputStream in = context.getResources().openRawResource(rawRes)) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int read;
			// Reads 4096-byte chunks until read returns -1, which is end of stream, writing only
			// the bytes actually read.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// All bytes are decoded once at the end, so a multi-byte UTF-8 character split across
			// two chunks still decodes correctly.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
	
	/** A context whose configuration uses the given locale ("fr", "fr-CA" or "fr_CA"); the context itself when none is given. */
	@NonNull
	public static Context wrapContext(@NonNull Context context, @Nullable String locale) {
		// A null or blank locale returns the same context, with no new configuration.
		if (locale == null || locale.trim().isEmpty()) return context;
		// The current configuration is copied, so the context's own configuration is left as it
		// was.
		final Configuration configuration = new Configuration(context.getResources().getConfiguration());
		// Underscores become hyphens before parsing the language tag, so "fr_CA" is read as
		// "fr-CA".
		configuration.setLocale(Locale.forLanguageTag(locale.trim().replace('_', '-')));
		return context.createConfigurationContext(configuration);
	}
	
	@Nullable
	public static Bitmap decodeBitmap(@NonNull File file, @Nullable BitmapFactory.Options options) {
		// BitmapFactory returns null when the file is missing or cannot be decoded. Null options
		// decode with its defaults.
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
	
	//################################
	// Preferences
	//################################
	
	private static SharedPreferences getPreferences(@NonNull Context context, @NonNull String file) {
		// Every preference helper below opens the named file through this method, in private mode,
		// for this app only.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}
	
	public static String getStringPreference(@NonNull Context context, @NonNull String file, @NonNull String key, @Nullable String defaultValue) {
		return getPreferences(context, file).getString(key, defaultValue);
	}
	
	public static int getIntPreference(@NonNull Context context, @NonNull String file, @NonNull String key, int defaultValue) {
		return getPreferences(context, file).getInt(key, defaultValue);
	}
	
	public static boolean getBooleanPreference(@NonNull Context context, @NonNull String file, @NonNull String key, boolean defaultValue) {
		return getPreferences(context, file).getBoolean(key, defaultValue);
	}
	
	public static long getLongPreference(@NonNull Context context, @NonNull String file, @NonNull String key, long defaultValue) {
		return getPreferences(context, file).getLong(key, defaultValue);
	}
	
	public static void setStringPreference(@NonNull Context context, @NonNull String file, @NonNull String key, @Nullable String value) {
		// apply updates the in-memory values at once and writes them to disk in the background, so
		// a read right after sees the new value.
		getPreferences(context, file).edit().putString(key, value).apply();
	}
	
	public static void setIntPreference(@NonNull Context context, @NonNull String file, @NonNull String key, int value) {
		getPreferences(context, file).edit().putInt(key, value).apply();
	}
	
	public static void setLongPreference(@NonNull Context context, @NonNull String file, @NonNull String key, long value) {
		getPreferences(context, file).edit().putLong(key, value).apply();
	}
	
	public static void setBooleanPreference(@NonNull Context context, @NonNull String file, @NonNull String key, boolean value) {
		getPreferences(context, file).edit().putBoolean(key, value).apply();
	}
	
	//################################
	// Lists
	//################################
	
	@Nullable
	private static LinearLayoutManager getLinearLayoutManager(@NonNull RecyclerView recyclerView) {
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// LinearLayoutManager subclasses such as GridLayoutManager pass this check. Any other
		// layout manager gives null, and every list helper then returns null.
		return layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
	}
	
	@Nullable
	public static Integer getFirstVisibleIndex(@NonNull RecyclerView recyclerView) {
		final LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);
		if (layoutManager == null) return null;
		final int position = layoutManager.findFirstVisibleItemPosition();
		// NO_POSITION, reported when no item is visible (for instance an empty list), becomes
		// null.
		return position == RecyclerView.NO_POSITION ? null : position;
	}
	
	/** The distance from the list's start edge to the first visible item's start edge, as scrollToPositionWithOffset takes it. */
	@Nullable
	public static Integer getFirstVisibleItemOffset(@NonNull RecyclerView recyclerView) {
		final LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);
		if (layoutManager == null) return null;
		final int position = layoutManager.findFirstVisibleItemPosition();
		if (position == RecyclerView.NO_POSITION) return null;
		final View item = layoutManager.findViewByPosition(position);
		if (item == null) return null;
		// Measures along the list's scroll axis. The item's decorated edge includes item
		// decorations, and the list's padding is subtracted from it.
		if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
			return layoutManager.getDecoratedLeft(item) - recyclerView.getPaddingLeft();
		}
		// The offset is negative when the item is partly scrolled out: a decorated top of -30 with
		// top padding 8 gives -38. Passing the index and this offset to scrollToPositionWithOffset
		// restores the same scroll state.
		return layoutManager.getDecoratedTop(item) - recyclerView.getPaddingTop();
	}
	
	@Nullable
	public static Integer getLastVisibleIndex(@NonNull RecyclerView recyclerView) {
		final LinearLayoutManager layoutManager = getLinearLayoutManager(recyclerView);
		if (layoutManager == null) return null;
		final int position = layoutManager.findLastVisibleItemPosition();
		return position == RecyclerView.NO_POSITION ? null : position;
	}
	
	public static void stopScroll(@NonNull AbsListView listView) {
		// A zero-distance smooth scroll replaces any fling in progress, which halts the list where
		// it is.
		listView.smoothScrollBy(0, 0);
	}
	
	//################################
	// View hierarchy
	//################################
	
	/** The closest ancestor of view that is a cls, or null. */
	@Nullable
	public static <T> T findParentOfClass(@Nullable View view, @NonNull Class<T> cls) {
		// The search starts at the parent, so the view itself never matches, and a null view gives
		// null.
		ViewParent parent = view == null ? null : view.getParent();
		while (parent != null) {
			if (cls.isInstance(parent)) return cls.cast(parent);
			parent = parent.getParent();
		}
		return null;
	}
	
	/** The views from view up to its closest ancestor that is a cls (both included), or null when there is no such ancestor. */
	@Nullable
	public static List<View> getPathToParentOfClass(@Nullable View view, @NonNull Class<?> cls) {
		final List<View> path = new ArrayList<>();
		if (view == null) return null;
		path.add(view);
		ViewParent parent = view.getParent();
		// The walk ends at the first parent that is not a View, the top of the view tree. Reaching
		// it without a match gives null.
		while (parent instanceof View) {
			path.add((View) parent);
			// The matching ancestor is added before returning. For a view in a LinearLayout inside
			// a ScrollView, with cls ScrollView, the path is [view, LinearLayout, ScrollView].
			if (cls.isInstance(parent)) return path;
			parent = parent.getParent();
		}
		return null;
	}
	
	@Nullable
	public static <T> T findFirstOfClass(@Nullable List<View> views, @NonNull Class<T> cls) {
		// Views are checked in list order. On a path from getPathToParentOfClass, that order makes
		// the match closest to the starting view win.
		if (views == null) return null;
		for (View view : views) {
			if (cls.isInstance(view)) return cls.cast(view);
		}
		return null;
	}
	
	//################################
	// Views
	//################################
	
	public static void setVisibility(@Nullable View view, int visibility) {
		// Setting a view to the visibility it already has is skipped, and a null view is ignored.
		if (view != null && view.getVisibility() != visibility) view.setVisibility(visibility);
	}
	
	public static void setBackground(@NonNull View view, @Nullable Drawable background) {
		view.setBackground(background);
	}
	
	/** Puts the text in the field with the cursor at its end. */
	public static void setEditTextContent(@NonNull EditText editText, @Nullable String text) {
		editText.setText(text);
		// The field's own text is read back, so a null text gives an empty field with the cursor
		// at 0.
		editText.setSelection(editText.getText().length());
	}
	
	/** Makes the view take the touches it gets, so they do not reach the views behind it. */
	public static void consumeClicks(@NonNull View view) {
		view.setClickable(true);
	}
	
	/** Readies a page's root view: it takes the touches it gets, so they do not reach the page below it. */
	public static void prepareView(@Nullable View view) {
		// Unlike consumeClicks, this accepts null and then does nothing.
		if (view != null) view.setClickable(true);
	}
	
	/** Called before a page's view leaves the screen: closes the keyboard it may have opened and drops its focus. */
	public static void cleanupView(@NonNull Context context, @Nullable View view) {
		if (view == null) return;
		// The keyboard is hidden first, while the view still has focus and its window token.
		hideSoftKeyboard(context, view);
		view.clearFocus();
	}
	
	public static void hideSoftKeyboard(@NonNull Context context, @Nullable View view) {
		if (view == null) return;
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token identifies the window, so any view attached to that window can
		// close its keyboard.
		if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public static void showSoftKeyboard(@NonNull Context context, @Nullable View view) {
		if (view == null) return;
		// The view is focused before the request, because the input method shows for the focused
		// view. SHOW_IMPLICIT marks it as not directly asked for by the user.
		view.requestFocus();
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static void showUnreadCounter(@NonNull Context context, @NonNull TextView counterView, int count) {
		// A zero or negative count hides the counter. Otherwise the text is set before it is
		// shown, so 150 appears as "99+".
		if (count <= 0) {
			counterView.setVisibility(View.GONE);
			return;
		}
		counterView.setText(formatCounter(count));
		counterView.setVisibility(View.VISIBLE);
	}
	
	//################################
	// System
	//################################
	
	public static boolean isLocationEnabled(@NonNull Context context) {
		// From Android P (API 28), LocationManager answers directly. Before that, the
		// LOCATION_MODE secure setting is read, and a missing value counts as off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return locationManager != null && locationManager.isLocationEnabled();
		}
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
	}
	
	public static void openLocationSettings(@NonNull Context context) {
		final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A device without a location settings screen throws here. The stack trace is printed
			// and nothing is opened.
			e.printStackTrace();
		}
	}
	
	//################################
	// Messages and dialogs
	//################################
	
	static void runOnUiThread(@NonNull Context context, @NonNull Runnable runnable) {
		// An activity's runOnUiThread runs the task at once on the UI thread and posts it
		// otherwise. Other contexts get the same behaviour by comparing loopers, posting through a
		// main-looper Handler.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(runnable);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
	
	private static boolean canShowDialog(@NonNull Context context) {
		// True for any context that is not an Activity. An activity that is finishing or destroyed
		// has no window left for a dialog to attach to.
		return !(context instanceof Activity) || !(((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
	}
	
	public static void showToast(@NonNull final Context context, @StringRes final int message) {
		runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				// Posted through runOnUiThread, so a toast can be requested from any thread.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void showErrorDialog(@NonNull Activity activity, @StringRes int message) {
		// With only a message set, the builder falls back to its single OK button.
		showDialog(new DialogBuilder(activity).setMessage(message));
	}
	
	public static void showErrorDialog(@NonNull Activity activity, @Nullable CharSequence message) {
		showDialog(new DialogBuilder(activity).setMessage(message == null ? null : message.toString()));
	}
	
	public static void showDialog(@NonNull final DialogBuilder builder) {
		runOnUiThread(builder.context, new Runnable() {
			@Override
			public void run() {
				// The check runs inside the posted task, because the activity may finish between
				// posting and running.
				if (canShowDialog(builder.context)) builder.show();
			}
		});
	}
	
	public static void showMultiChoiceDialog(@NonNull final MultiChoiceDialogBuilder builder) {
		runOnUiThread(builder.context, new Runnable() {
			@Override
			public void run() {
				if (canShowDialog(builder.context)) builder.show();
			}
		});
	}
	
	/** Tracks a dialog event on the clicked button or list (which: a button or an item index), or on the dialog's window (which: null). */
	private static void trackDialogEvent(@NonNull DialogInterface dialog, @Nullable Integer which, @Nullable AnalyticsEvent event) {
		if (event == null || !(dialog instanceof AlertDialog)) return;
		final AlertDialog alertDialog = (AlertDialog) dialog;
		// A non-negative which is an item index from a list dialog, so the list view is tracked. A
		// negative one is a DialogInterface button constant and is looked up with getButton. A
		// null which means a cancel.
		View view = which == null ? null : which >= 0 ? alertDialog.getListView() : alertDialog.getButton(which);
		// With no button view (or a cancel), the dialog window's decor view receives the event
		// instead.
		if (view == null && alertDialog.getWindow() != null) view = alertDialog.getWindow().getDecorView();
		if (view != null) TrackingEvents.trackEvent(view, event);
	}
	
	private static void run(@Nullable Runnable runnable) {
		if (runnable != null) runnable.run();
	}
	
	private static void placeWindow(@NonNull AlertDialog dialog, @Nullable MultiChoiceDialogStyle style, @Nullable Integer width, @Nullable Integer padding) {
		final Window window = dialog.getWindow();
		if (window == null) return;
		// The bottom style only moves the window to the bottom. Its full width comes from the
		// width argument.
		if (style == MultiChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM) window.setGravity(Gravity.BOTTOM);
		// Padding goes on the decor view on all four sides, and width is set with height left to
		// wrap its content. Null arguments leave the window as the dialog made it.
		if (padding != null) window.getDecorView().setPadding(padding, padding, padding, padding);
		if (width != null) window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public enum MultiChoiceDialogStyle {
		/** Shown at the bottom of the screen. */
		MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM
	}
	
	public enum ButtonStyle {
		LIGHT_ROUNDED(null),
		LIGHT_RED_ROUNDED(Color.rgb(0xD3, 0x2F, 0x2F));
		
		@Nullable
		private final Integer textColor;
		
		ButtonStyle(@Nullable Integer textColor) {
			this.textColor = textColor;
		}
		
		@NonNull
		CharSequence style(@NonNull CharSequence text) {
			// A style with no colour returns the text unchanged.
			if (textColor == null) return text;
			final SpannableString styled = new SpannableString(text);
			// One span covers the whole text, from 0 to its length, and colours it.
			styled.setSpan(new ForegroundColorSpan(textColor), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return styled;
		}
	}
	
	/** A button of a dialog or an option of a multi-choice dialog: its text, style and action, tracked with its own event. */
	public static final class DialogOption {
		@NonNull
		private final Context context;
		@Nullable
		private final AnalyticsEvent event;
		@NonNull
		private CharSequence text = "";
		@NonNull
		private ButtonStyle style = ButtonStyle.LIGHT_ROUNDED;
		@Nullable
		private Runnable action = null;
		
		DialogOption(@NonNull Context context, @Nullable AnalyticsEvent event) {
			this.context = context;
			this.event = event;
		}
		
		public DialogOption setText(@StringRes int text) {
			// The resource is resolved at once with the option's context, and the result replaces
			// the text.
			this.text = context.getString(text);
			return this;
		}
		
		public DialogOption setStyle(@NonNull ButtonStyle style) {
			this.style = style;
			return this;
		}
		
		public DialogOption setAction(@Nullable Runnable action) {
			this.action = action;
			return this;
		}
		
		@NonNull
		CharSequence getStyledText() {
			return style.style(text);
		}
		
		void click(@NonNull DialogInterface dialog, int which) {
			// The option's own event is tracked before its action runs. A null event skips
			// tracking, and a null action does nothing.
			trackDialogEvent(dialog, which, event);
			run(action);
		}
	}
	
	/**
	 * A message dialog: title, message, positive and negative buttons with their actions, an optional text input,
	 * and optional extra buttons (shown as the dialog's buttons, in the order added: positive, negative, neutral).
	 * With no button at all, it shows an OK button.
	 */
	public static class DialogBuilder {
		@NonNull
		final Context context;
		/**
		 * Used only to place the window once the dialog is shown.
		 */
		@Nullable
		private final MultiChoiceDialogStyle style;
		@Nullable
		private String title = null;
		@Nullable
		private String message = null;
		@Nullable
		private String positiveText = null;
		@Nullable
		private String negativeText = null;
		@Nullable
		private Runnable positiveAction = null;
		@Nullable
		private Runnable negativeAction = null;
		@Nullable
		private Runnable cancelAction = null;
		/**
		 * When false, back presses and touches outside do not close the dialog, so the cancel
		 * listener does not fire for them.
		 */
		private boolean cancelable = true;
		@Nullable
		private String inputHint = null;
		@Nullable
		private ResultCallback<String> inputCallback = null;
		/**
		 * Width and padding stay null unless set, and null leaves the window's own size and
		 * padding.
		 */
		@Nullable
		private Integer width = null;
		@Nullable
		private Integer padding = null;
		/**
		 * Extra buttons in the order added. show fits them into whichever of the dialog's three
		 * button slots are still free, dropping any that do not fit.
		 */
		@NonNull
		private final List<DialogOption> buttons = new ArrayList<>();
		
		public DialogBuilder(@NonNull Context context) {
			this(context, null);
		}
		
		public DialogBuilder(@NonNull Context context, @Nullable MultiChoiceDialogStyle style) {
			this.context = context;
			this.style = style;
		}
		
		public DialogBuilder setTitle(@StringRes int title) {
			return setTitle(context.getString(title));
		}
		
		public DialogBuilder setTitle(@Nullable String title) {
			this.title = title;
			return this;
		}
		
		public DialogBuilder setMessage(@StringRes int message) {
			return setMessage(context.getString(message));
		}
		
		public DialogBuilder setMessage(@Nullable String message) {
			this.message = message;
			return this;
		}
		
		public DialogBuilder setPositiveButton(@StringRes int text) {
			return setPositiveButton(context.getString(text));
		}
		
		public DialogBuilder setPositiveButton(@Nullable String text) {
			this.positiveText = text;
			return this;
		}
		
		public DialogBuilder setNegativeButton(@StringRes int text) {
			return setNegativeButton(context.getString(text));
		}
		
		public DialogBuilder setNegativeButton(@Nullable String text) {
			this.negativeText = text;
			return this;
		}
		
		public DialogBuilder setPositiveAction(@Nullable Runnable action) {
			this.positiveAction = action;
			return this;
		}
		
		public DialogBuilder setNegativeAction(@Nullable Runnable action) {
			this.negativeAction = action;
			return this;
		}
		
		public DialogBuilder setCancelAction(@Nullable Runnable action) {
			this.cancelAction = action;
			return this;
		}
		
		public DialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		/** Adds a text field to the dialog; the input callback gets its text on the positive button, null otherwise. */
		public DialogBuilder setInputHint(@StringRes int hint) {
			this.inputHint = context.getString(hint);
			return this;
		}
		
		public DialogBuilder setInputCallback(@Nullable ResultCallback<String> callback) {
			this.inputCallback = callback;
			return this;
		}
		
		public DialogBuilder setWidth(int width) {
			this.width = width;
			return this;
		}
		
		public DialogBuilder setPadding(int padding) {
			this.padding = padding;
			return this;
		}
		
		@NonNull
		public DialogOption addButton(@Nullable AnalyticsEvent event) {
			final DialogOption button = new DialogOption(context, event);
			buttons.add(button);
			return button;
		}
		
		private boolean hasInput() {
			// Either a hint or a callback alone is enough to add the text field.
			return inputHint != null || inputCallback != null;
		}
		
		private void sendInput(@Nullable String input) {
			if (inputCallback != null) inputCallback.result(input);
		}
		
		void show() {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (title != null) builder.setTitle(title);
			if (message != null) builder.setMessage(message);
			builder.setCancelable(cancelable);
			
			// The field is created per show call and captured by the listeners below. It can grow
			// to several lines.
			final EditText input = hasInput() ? new EditText(context) : null;
			if (input != null) {
				input.setHint(inputHint);
				input.setSingleLine(false);
				final FrameLayout container = new FrameLayout(context);
				// A 20 dp side padding on the wrapper keeps the field off the dialog's edges.
				final int margin = (int) dpToPx(context, 20);
				container.setPadding(margin, 0, margin, 0);
				container.addView(input);
				builder.setView(container);
			}
			
			String positive = positiveText;
			// The default OK button appears only when no positive, negative or extra button was
			// given.
			if (positive == null && negativeText == null && buttons.isEmpty()) positive = context.getString(android.R.string.ok);
			if (positive != null) {
				builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						trackDialogEvent(dialog, which, TrackingEvents.dialogOkAction());
						// On the positive button the callback gets the field's text, and the
						// negative and cancel paths pass null, always before the matching action
						// runs.
						if (input != null) sendInput(input.getText().toString());
						run(positiveAction);
					}
				});
			}
			if (negativeText != null) {
				builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						trackDialogEvent(dialog, which, TrackingEvents.dialogNoAction());
						if (input != null) sendInput(null);
						run(negativeAction);
					}
				});
			}
			// The dialog's three button slots, filled in this order by the extra buttons.
			final int[] slots = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
			// A positive text, or the default OK, already holds the first slot.
			int slot = positive != null ? 1 : 0;
			for (final DialogOption button : buttons) {
				if (slot >= slots.length) break;
				// The negative slot is skipped when negativeText holds it. With positive and
				// negative set, the first extra button goes to neutral and any later ones are
				// dropped. With neither set, three extras fill positive, negative and neutral in
				// turn.
				if (negativeText != null && slots[slot] == DialogInterface.BUTTON_NEGATIVE) slot++;
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						button.click(dialog, which);
					}
				};
				// slot is advanced past the slot just used. The break above ends the loop once all
				// three are taken.
				switch (slots[slot++]) {
					case DialogInterface.BUTTON_POSITIVE: builder.setPositiveButton(button.getStyledText(), listener); break;
					case DialogInterface.BUTTON_NEGATIVE: builder.setNegativeButton(button.getStyledText(), listener); break;
					default: builder.setNeutralButton(button.getStyledText(), listener); break;
				}
			}
			// Cancel is tracked with which set to null, so the event lands on the dialog's window.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					trackDialogEvent(dialog, null, TrackingEvents.dialogCancelAction());
					if (input != null) sendInput(null);
					run(cancelAction);
				}
			});
			
			final AlertDialog dialog = builder.create();
			dialog.show();
			// Runs after show, once the dialog's window has been set up, so the size and gravity
			// set here are applied to the shown window.
			placeWindow(dialog, style, width, padding);
		}
	}
	
	/** A list of options, each with its own action; a click on one closes the dialog and runs it. */
	public static class MultiChoiceDialogBuilder {
		@NonNull
		final Context context;
		@Nullable
		private final MultiChoiceDialogStyle style;
		@NonNull
		private final List<DialogOption> options = new ArrayList<>();
		
		public MultiChoiceDialogBuilder(@NonNull Context context, @Nullable MultiChoiceDialogStyle style) {
			this.context = context;
			this.style = style;
		}
		
		@NonNull
		public DialogOption addOption(@Nullable AnalyticsEvent event) {
			final DialogOption option = new DialogOption(context, event);
			options.add(option);
			return option;
		}
		
		void show() {
			// Labels keep the order in which options were added, so a clicked index maps straight
			// back to its DialogOption.
			final CharSequence[] labels = new CharSequence[options.size()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = options.get(i).getStyledText();
			}
			final AlertDialog dialog = new AlertDialog.Builder(context)
					.setItems(labels, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the clicked item's index. The option tracks it, which sends
							// the event to the list view, then runs its action.
							options.get(which).click(dialog, which);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// A cancel is only tracked. No option's action runs.
							trackDialogEvent(dialog, null, TrackingEvents.dialogCancelAction());
						}
					})
					.create();
			dialog.show();
			// The bottom style is made full width. Without it, the width is left alone and no
			// padding is applied.
			placeWindow(dialog, style, style == MultiChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : null, null);
		}
	}
}
