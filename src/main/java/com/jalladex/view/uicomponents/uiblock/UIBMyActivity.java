package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;

/** A row that opens the user's activity (attendance): its title beside a neutral-colour icon. */
public class UIBMyActivity extends AbstractUIBLeftNeutralColorIconRowItem<UIBMyActivity.Params> {
	
	UIBMyActivity(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBMyActivity> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_my_activity;
		}
	}
}
