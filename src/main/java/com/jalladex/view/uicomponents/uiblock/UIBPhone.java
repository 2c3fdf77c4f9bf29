/*
 * Shows a phone number in an info row with a phone icon. The base row gets its text and a tel: URI
 * from the same number in the params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.utils.StringUtils;

/** A phone number; a tap dials it. */
public class UIBPhone extends AbstractUIBInfoRowItem<UIBPhone.Params> {
	
	UIBPhone(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getIconResId() {
		return R.drawable.ic_phone;
	}
	
	@Nullable
	@Override
	protected String getText(@NonNull Params params) {
		return params.phoneNumber;
	}
	
	@Nullable
	@Override
	protected String getUri(@NonNull Params params) {
		// Spaces are stripped so the dial URI is one token, e.g. "555 123 4567" gives
		// "tel:5551234567"; a null or empty number gives no URI at all.
		return StringUtils.isNullOrEmpty(params.phoneNumber) ? null : "tel:" + params.phoneNumber.replace(" ", "");
	}
	
	public static final class Params extends AbstractUIBParams<UIBPhone> {
		
		@Nullable String phoneNumber;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** The number; null hides the row. */
		public Params setPhoneNumber(@Nullable String phoneNumber) {
			this.phoneNumber = phoneNumber;
			return this;
		}
	}
}
