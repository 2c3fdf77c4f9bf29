/*
 * Usable from XML layouts; its only code hands UIBThumbImage's class to the shared view base,
 * whose type arguments bind the block and its Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hosts a {@link UIBThumbImage} in a layout. */
public class UIBVThumbImage extends AbstractUIBV<UIBThumbImage, UIBThumbImage.Params> {
	
	public UIBVThumbImage(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, UIBThumbImage.class);
	}
}
