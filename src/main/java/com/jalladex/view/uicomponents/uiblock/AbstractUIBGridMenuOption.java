package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

/** An option of a grid menu: the grid shows a list of these options' params. */
public abstract class AbstractUIBGridMenuOption<P extends AbstractUIBGridMenuOption.Params<?>> extends AbstractUIB<P> {
	
	AbstractUIBGridMenuOption(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static abstract class Params<T extends AbstractUIBGridMenuOption<?>> extends AbstractUIBParams<T> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
