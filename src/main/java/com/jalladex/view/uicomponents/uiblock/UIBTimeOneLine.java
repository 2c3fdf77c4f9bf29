package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;

/** A time or a period, on one line beside a clock. */
public class UIBTimeOneLine extends AbstractUIBInfoRowItem<UIBTimeOneLine.Params> {
	
	UIBTimeOneLine(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getIconResId() {
		return R.drawable.ic_time;
	}
	
	@Nullable
	@Override
	protected String getText(@NonNull Params params) {
		return params.title;
	}
	
	@Nullable
	@Override
	protected String getUri(@NonNull Params params) {
		return null;
	}
	
	public static final class Params extends AbstractUIBParams<UIBTimeOneLine> {
		
		@Nullable String title;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** The time as text; null hides the row. */
		public Params setTitle(@Nullable String title) {
			this.title = title;
			return this;
		}
	}
}
