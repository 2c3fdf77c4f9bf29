package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.utils.StringUtils;

/** A link; a tap opens it (a page can set another click on the block). */
public class UIBWebLink extends AbstractUIBInfoRowItem<UIBWebLink.Params> {
	
	UIBWebLink(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getIconResId() {
		return R.drawable.ic_web_link;
	}
	
	@Nullable
	@Override
	protected String getText(@NonNull Params params) {
		return params.linkUrl;
	}
	
	@Nullable
	@Override
	protected String getUri(@NonNull Params params) {
		String url = params.linkUrl;
		// Null or empty gives no URI, while getText still returns the raw value.
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		}
		return url.contains("://") ? url : "http://" + url;
	}
	
	public static final class Params extends AbstractUIBParams<UIBWebLink> {
		
		@Nullable String linkUrl;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** The link (shown as given); null hides the row. */
		public Params setLinkUrl(@Nullable String linkUrl) {
			this.linkUrl = linkUrl;
			return this;
		}
	}
}
