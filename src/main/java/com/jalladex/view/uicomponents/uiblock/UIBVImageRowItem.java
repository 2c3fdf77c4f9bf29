/*
 * Usable from XML layouts; its only code hands UIBImageRowItem's class to the shared view base,
 * whose type arguments bind the block and its Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hosts a {@link UIBImageRowItem} in a layout. */
public class UIBVImageRowItem extends AbstractUIBV<UIBImageRowItem, UIBImageRowItem.Params> {
	
	public UIBVImageRowItem(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, UIBImageRowItem.class);
	}
}
