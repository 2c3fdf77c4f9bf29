package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;

/** A row that opens due dates of a calendar: its title beside a neutral-colour icon. */
public class UIBDueDates extends AbstractUIBLeftNeutralColorIconRowItem<UIBDueDates.Params> {
	
	UIBDueDates(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBDueDates> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_due_dates;
		}
	}
}
