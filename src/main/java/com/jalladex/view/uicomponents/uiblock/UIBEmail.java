/*
 * Info row for one email address: getText shows the address as given, and getUri turns it into a
 * mailto: link for the superclass.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.utils.StringUtils;

/** An email address; a tap writes to it. */
public class UIBEmail extends AbstractUIBInfoRowItem<UIBEmail.Params> {
	
	UIBEmail(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getIconResId() {
		return R.drawable.ic_email;
	}
	
	@Nullable
	@Override
	protected String getText(@NonNull Params params) {
		return params.email;
	}
	
	@Nullable
	@Override
	protected String getUri(@NonNull Params params) {
		return StringUtils.isNullOrEmpty(params.email) ? null : "mailto:" + params.email;
	}
	
	public static final class Params extends AbstractUIBParams<UIBEmail> {
		
		@Nullable String email;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** The address; null hides the row. */
		public Params setEmail(@Nullable String email) {
			this.email = email;
			return this;
		}
	}
}
