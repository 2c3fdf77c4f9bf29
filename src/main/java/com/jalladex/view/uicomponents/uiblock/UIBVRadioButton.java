/*
 * Usable from XML layouts; its only code hands UIBRadioButton's class to the shared view base,
 * whose type arguments bind the block and its Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hosts a {@link UIBRadioButton} in a layout. */
public class UIBVRadioButton extends AbstractUIBV<UIBRadioButton, UIBRadioButton.Params> {
	
	public UIBVRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, UIBRadioButton.class);
	}
}
