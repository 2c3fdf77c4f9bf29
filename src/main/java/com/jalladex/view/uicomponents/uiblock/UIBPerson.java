/*
 * Row item whose Params supplies only the ic_person drawable as its icon; layout and binding come
 * from AbstractUIBLeftNeutralColorIconRowItem.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;

/** A row that opens people (members): its title beside a neutral-colour icon. */
public class UIBPerson extends AbstractUIBLeftNeutralColorIconRowItem<UIBPerson.Params> {
	
	UIBPerson(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPerson> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_person;
		}
	}
}
