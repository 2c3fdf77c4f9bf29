/*
 * Builds in code the empty-state or message view for lists, without inflating a layout.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;

public final class ListViewUtils {
	private ListViewUtils() {}
	
	/** A centred column with an optional image, an optional message and an optional button. */
	@NonNull
	public static View createMessageView(@NonNull Activity activity, @Nullable @DrawableRes Integer imageRes, @Nullable String message, @Nullable String buttonText, @Nullable ActionClickListener buttonListener) {
		// Sixteen dp is used both around the column and above and below the message.
		int padding = (int) ViewUtils.dpToPx(activity, 16);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);
		
		// Each part is added only when its argument is not null, always in the order image,
		// message, button; with all three null, the result is an empty padded column.
		if (imageRes != null) {
			ImageView image = new ImageView(activity);
			image.setImageResource(imageRes);
			layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (message != null) {
			TextView text = new TextView(activity);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			// Vertical padding spaces the message away from the image above and the button below.
			text.setPadding(0, padding, 0, padding);
			text.setText(message);
			layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (buttonText != null) {
			Button button = new Button(activity);
			button.setText(buttonText);
			// The button is still added when the listener is null; it then has no click listener.
			button.setOnClickListener(buttonListener);
			layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return layout;
	}
}
