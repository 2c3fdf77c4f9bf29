package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;

/** A left-icon row whose icon is in the neutral grey; the blocks built on it give their icon. */
public abstract class AbstractUIBLeftNeutralColorIconRowItem<P extends AbstractUIBLeftNeutralColorIconRowItem.Params<?>> extends AbstractUIBLeftIconRowItem<P> {
	
	AbstractUIBLeftNeutralColorIconRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static abstract class Params<T extends AbstractUIBLeftNeutralColorIconRowItem<?>> extends AbstractUIBLeftIconRowItem.Params<T> {
		
		public Params(@NonNull Context context) {
			super(context);
			setIconColor(ViewUtils.getColor(context, R.color.dark_gray3));
		}
	}
}
