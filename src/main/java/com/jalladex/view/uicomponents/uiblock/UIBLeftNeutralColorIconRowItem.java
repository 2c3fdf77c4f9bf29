/*
 * Left-icon row item whose only change from AbstractUIBLeftIconRowItem is a default icon colour:
 * the Params constructor resolves R.color.dark_gray3 through ViewUtils and sets it before any
 * caller setter can run.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;

public class UIBLeftNeutralColorIconRowItem extends AbstractUIBLeftIconRowItem<UIBLeftNeutralColorIconRowItem.Params> {

	UIBLeftNeutralColorIconRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}

	public static class Params extends AbstractUIBLeftIconRowItem.Params<UIBLeftNeutralColorIconRowItem> {

		public Params(@NonNull Context context) {
			super(context);
			setIconColor(ViewUtils.getColor(context, R.color.dark_gray3));
		}
	}
}
