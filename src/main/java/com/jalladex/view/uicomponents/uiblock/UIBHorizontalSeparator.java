/*
 * Draws a horizontal separator block whose look comes entirely from its layout resource; the view
 * is set to AccessibilityHelper's NO mode, and its Params adds no settings of its own.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.accessibility.AccessibilityHelper;

public class UIBHorizontalSeparator extends AbstractUIB<UIBHorizontalSeparator.Params> {
	
	UIBHorizontalSeparator(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_horizontal_separator;
	}
	
	@Override
	protected void initView(View view) {
		AccessibilityHelper.setAccessibilityMode(view, AccessibilityHelper.AccessibilityMode.NO);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		
	}

	public static final class Params extends AbstractUIBParams<UIBHorizontalSeparator> {

		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
