package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

/** A row with the icon and title its params give. */
public class UIBLeftIconRowItem extends AbstractUIBLeftIconRowItem<UIBLeftIconRowItem.Params> {
	
	UIBLeftIconRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static final class Params extends AbstractUIBLeftIconRowItem.Params<UIBLeftIconRowItem> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
