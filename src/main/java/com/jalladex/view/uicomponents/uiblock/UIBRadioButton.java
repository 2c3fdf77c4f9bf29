/*
 * Shows a single radio button whose checked state mirrors the params' selected flag. initView
 * finds the button once, and each applyParams call pushes the flag onto it.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;

/** A radio button that shows whether its row is the selected one; the row takes the clicks. */
public class UIBRadioButton extends AbstractUIB<UIBRadioButton.Params> {
	
	private RadioButton radioButton;
	
	UIBRadioButton(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_radio_button;
	}
	
	@Override
	protected void initView(View view) {
		radioButton = (RadioButton) view.findViewById(R.id.component_ui_block_radio_button_radio);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		// The shared params are applied first, then the check state, which stays false until
		// setSelected(true) is called because the field starts false.
		super.applyParams(params);
		radioButton.setChecked(params.selected);
	}
	
	public static final class Params extends AbstractUIBParams<UIBRadioButton> {
		
		boolean selected;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
	}
}
