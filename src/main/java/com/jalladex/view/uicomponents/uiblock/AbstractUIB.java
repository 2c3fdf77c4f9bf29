package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ViewUtils;
import com.jalladex.utils.StringUtils;

/**
 * A UI block: a piece of a page inflated from its layout and filled from its params. The constructor inflates
 * {@link #getLayoutResId()} and hands the view to {@link #initView(View)}; {@link #setParams} then shows the params.
 * Blocks are made by {@link UIBlocksContainer#createUIBlock}, or by the UIBV views that host one in a layout.
 *
 * @param <P> the block's params
 */
public abstract class AbstractUIB<P extends AbstractUIBParams<?>> {
	
	protected final Context context;
	/** The params last given to {@link #setParams}. */
	@Nullable
	protected P params;
	@NonNull
	private final View inflatedView;
	
	public AbstractUIB(@NonNull Context context) throws Throwable {
		this.context = context;
		// inflated in a frame so that the root keeps the layout params of its layout
		inflatedView = LayoutInflater.from(context).inflate(getLayoutResId(), new FrameLayout(context), false);
		// The view's tag is the block, so code holding only the view can get its block back.
		inflatedView.setTag(this);
		// initView runs from this constructor, before the subclass's field initializers. A
		// subclass field given an initializer would overwrite what initView set.
		initView(inflatedView);
	}
	
	protected abstract int getLayoutResId();
	
	/** Looks up the views of the block's layout, once. */
	protected abstract void initView(View view) throws Throwable;
	
	/** Shows the params: the base applies the background and the click listener. */
	protected void applyParams(@NonNull P params) {
		View backgroundView = getBackgroundView();
		// A drawable background takes precedence over the colour. When the drawable for the view's
		// enabled state is missing, the other one is used.
		if (params.backgroundDrawableActive != null || params.backgroundDrawableDisabled != null) {
			Drawable background = backgroundView.isEnabled() ? params.backgroundDrawableActive : params.backgroundDrawableDisabled;
			if (background == null) {
				background = backgroundView.isEnabled() ? params.backgroundDrawableDisabled : params.backgroundDrawableActive;
			}
			// The background is set only when it changes. With neither drawables nor colour, the
			// background is left as it was.
			if (backgroundView.getBackground() != background) {
				ViewUtils.setBackground(backgroundView, background);
			}
		}
		else if (params.backgroundColor != null) {
			backgroundView.setBackgroundColor(params.backgroundColor);
		}
		// The listener is always applied, so params with no listener remove the previous one.
		setOnClickListener(params.onClickListener);
	}
	
	public void setParams(@NonNull P params) {
		this.params = params;
		applyParams(params);
	}
	
	/** The root of the block's layout, to add to a page. */
	@NonNull
	public View getInflatedView() {
		return inflatedView;
	}
	
	public void setVisible(boolean visible) {
		inflatedView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/** The view a click on the block lands on. */
	@NonNull
	View getOnClickListenerTargetView() {
		return inflatedView;
	}
	
	/** The view the params' background goes on. */
	@NonNull
	View getBackgroundView() {
		return inflatedView;
	}
	
	/** Sets what a click on the block does (null: the block takes no click). */
	public void setOnClickListener(@Nullable View.OnClickListener listener) {
		View target = getOnClickListenerTargetView();
		setOnClickListener(target, target, listener, null, null);
	}
	
	/**
	 * Puts the listener on the block's views: leftView takes the click, rightViewContainer is where a row shows its
	 * right-hand part, with the drawables they show by default. A block with its own clickable view overrides it.
	 */
	protected void setOnClickListener(@NonNull View leftView, @NonNull View rightViewContainer, @Nullable View.OnClickListener listener, @Nullable Drawable leftDefaultDrawable, @Nullable Drawable rightDefaultDrawable) {
		leftView.setOnClickListener(listener);
		// setOnClickListener makes the view clickable even for null, so clickable is set after it.
		// A null listener then leaves the view unclickable. The container and drawables are unused
		// here.
		leftView.setClickable(listener != null);
	}
	
	/** Text size in sp, or the dimension's when null. */
	protected static void setTextViewTextSize(@NonNull Context context, @NonNull TextView textView, @Nullable Float textSizeSP, @DimenRes int defaultSizeRes) {
		if (textSizeSP != null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
		}
		else {
			// getDimension gives pixels already scaled for the screen, so they are set as px.
			// Setting them as sp would scale them twice.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(defaultSizeRes));
		}
	}
	
	/** Text colour, or the colour resource's when null. */
	protected static void setTextViewTextColor(@NonNull Context context, @NonNull TextView textView, @Nullable Integer textColor, @ColorRes int defaultColorRes) {
		textView.setTextColor(textColor != null ? textColor : ViewUtils.getColor(context, defaultColorRes));
	}
	
	/** Shows the text, or else the string resource; hides the view when there is neither. */
	protected static void setTextViewTextWithVisibility(@NonNull TextView textView, @Nullable @StringRes Integer textResId, @Nullable String text) {
		// A non-empty text wins over the resource. An empty string counts as no text.
		if (!StringUtils.isNullOrEmpty(text)) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
		else if (textResId != null) {
			textView.setText(textResId);
			textView.setVisibility(View.VISIBLE);
		}
		else {
			textView.setVisibility(View.GONE);
		}
	}
}
