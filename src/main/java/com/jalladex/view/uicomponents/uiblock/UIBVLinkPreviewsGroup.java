package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hosts a {@link UIBLinkPreviewsGroup} in a layout (a wall post's). */
public class UIBVLinkPreviewsGroup extends AbstractUIBV<UIBLinkPreviewsGroup, UIBLinkPreviewsGroup.Params> {
	
	public UIBVLinkPreviewsGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, UIBLinkPreviewsGroup.class);
	}
}
