/*
 * Renders a notification row. getUserNotificationText fills the display text's {key} placeholders
 * with bold values. applyParams puts that text, and a past-time label built from the
 * notification's update time, into the two text views that initView found; a null notification
 * clears both views.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.RETimeFormatter;

import java.util.Map;

/** A notification's row: its text and when it came. */
public class UIBUserNotification extends AbstractUIB<UIBUserNotification.Params> {
	
	private TextView textView;
	private TextView timeTextView;
	
	UIBUserNotification(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	/**
	 * The notification's text: its display text with each {key} of its display data replaced by the value, in bold
	 * (a name, a title).
	 */
	@NonNull
	public static CharSequence getUserNotificationText(@NonNull Context context, @NonNull UserNotification notification) {
		// A spannable builder keeps each bold span attached to its value while later replacements
		// shift the text around it.
		SpannableStringBuilder text = new SpannableStringBuilder(notification.display_text);
		for (Map.Entry<String, String> entry : notification.display_text_data.entrySet()) {
			String placeholder = "{" + entry.getKey() + "}";
			// A null value counts as empty, so its placeholder is simply removed.
			String value = entry.getValue() == null ? "" : entry.getValue();
			// Each search runs on the current text and resumes just past the inserted value, so a
			// value containing its own placeholder is not replaced again; e.g. "{name} and {name}"
			// with name "Ann" replaces at 0, resumes at 3, then replaces at 8.
			for (int start = text.toString().indexOf(placeholder); start >= 0; start = text.toString().indexOf(placeholder, start + value.length())) {
				text.replace(start, start + placeholder.length(), value);
				text.setSpan(new StyleSpan(Typeface.BOLD), start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_user_notification;
	}
	
	@Override
	protected void initView(View view) {
		textView = (TextView) view.findViewById(R.id.component_ui_block_user_notification_text);
		timeTextView = (TextView) view.findViewById(R.id.component_ui_block_user_notification_time_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		UserNotification notification = params.userNotification;
		textView.setText(notification == null ? null : getUserNotificationText(context, notification));
		// The update time is in epoch seconds and is turned into the formatter's time type before
		// being formatted as a past time.
		timeTextView.setText(notification == null ? null
				: RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.TimeFormat.fromEpochSeconds(notification.content_updated_time_epoch)));
	}
	
	public static final class Params extends AbstractUIBParams<UIBUserNotification> {
		
		@Nullable UserNotification userNotification;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setUserNotification(@Nullable UserNotification userNotification) {
			this.userNotification = userNotification;
			return this;
		}
	}
}
