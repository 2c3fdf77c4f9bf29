/*
 * A calendar row block whose only customization is supplying a dates icon to the shared left-icon
 * row base.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;

public class UIBCalendar extends AbstractUIBLeftNeutralColorIconRowItem<UIBCalendar.Params> {

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBCalendar> {

        public Params(@NonNull Context context) {
            super(context);
        }

        /**
         * The base parameters call this to pick which drawable the row's left icon shows.
         */
        @Override
        protected int getIconImageResId() {
            return R.drawable.ic_dates;
        }
    }

    /**
     * Package-private, and it passes on any Throwable from the base constructor.
     */
    UIBCalendar(@NonNull Context context) throws Throwable {
        super(context);
    }
}
