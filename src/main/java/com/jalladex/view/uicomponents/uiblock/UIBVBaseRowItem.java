/*
 * Usable from XML layouts; its only code hands UIBBaseRowItem's class to the shared view base,
 * whose type arguments bind the block and its Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hosts a {@link UIBBaseRowItem} in a layout. */
public class UIBVBaseRowItem extends AbstractUIBV<UIBBaseRowItem, UIBBaseRowItem.Params> {
	
	public UIBVBaseRowItem(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, UIBBaseRowItem.class);
	}
}
