/*
 * A frame holding a single Switch, whose text comes from the layout's android:text attribute. The
 * listener, checked state and enabled state are all passed through to that switch, so callers
 * never handle it directly.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** An option row: its label (android:text) and an on/off switch. */
public class OnOffOptionView extends FrameLayout {
	private final Switch optionSwitch;
	
	public OnOffOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		optionSwitch = new Switch(context);
		// Reads the one attribute in the array; index 0 in getText is android.R.attr.text. The
		// TypedArray must be recycled after use.
		TypedArray values = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.text });
		optionSwitch.setText(values.getText(0));
		values.recycle();
		// The switch fills the row's width, so its label and toggle span the row.
		addView(optionSwitch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
		optionSwitch.setOnCheckedChangeListener(listener);
	}
	
	public void setChecked(boolean checked) {
		optionSwitch.setChecked(checked);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// The switch is also enabled or disabled; otherwise it would still react to touches while
		// the row is disabled.
		super.setEnabled(enabled);
		optionSwitch.setEnabled(enabled);
	}
}
