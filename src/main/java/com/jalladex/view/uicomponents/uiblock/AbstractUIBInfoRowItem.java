package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.controller.AppController;
import com.jalladex.utils.StringUtils;

/**
 * A row of information (an address, a phone number, an email, a link, a time): an icon and one line of text. A tap
 * opens the row's URI (dialer, email, browser, map) unless the params or the page set another click. Hidden when the
 * params have no text.
 */
abstract class AbstractUIBInfoRowItem<P extends AbstractUIBParams<?>> extends AbstractUIB<P> {
	
	private ImageView iconView;
	private TextView textView;
	
	AbstractUIBInfoRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_info_row_item;
	}
	
	@Override
	protected void initView(View view) {
		iconView = (ImageView) view.findViewById(R.id.component_ui_block_info_row_item_icon);
		textView = (TextView) view.findViewById(R.id.component_ui_block_info_row_item_text);
		setVisible(false);
	}
	
	@DrawableRes
	protected abstract int getIconResId();
	
	/** The text the row shows; null hides the row. */
	@Nullable
	protected abstract String getText(@NonNull P params);
	
	/** The URI a tap opens; null for none. */
	@Nullable
	protected abstract String getUri(@NonNull P params);
	
	@Override
	protected void applyParams(@NonNull P params) {
		super.applyParams(params);
		String text = getText(params);
		setVisible(!StringUtils.isNullOrEmpty(text));
		textView.setText(text);
		ImageLoader.loadResource(context, iconView, getIconResId());
		final String uri = getUri(params);
		if (params.onClickListener == null && uri != null) {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppController controller = AppController.getInstance(context);
					if (controller != null) {
						controller.openURL(uri);
					}
				}
			});
		}
	}
}
