/*
 * Fills a list's empty-state block with an optional icon drawable and two optional string
 * resources, a title and a body. Params collects the three resource ids through chained setters.
 * applyParams runs the superclass's applyParams first, then shows or hides the icon and passes
 * each text id to the views that initView found.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;

/** What an empty list shows: an icon, a title and a hint. */
public class UIBEmptyStateListFooter extends AbstractUIB<UIBEmptyStateListFooter.Params> {
	
	private ImageView iconView;
	private TextView hintTitleTextView;
	private TextView hintBodyTextView;
	
	UIBEmptyStateListFooter(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_empty_state_list_footer;
	}
	
	@Override
	protected void initView(View view) {
		iconView = (ImageView) view.findViewById(R.id.component_ui_block_empty_state_list_footer_icon);
		hintTitleTextView = (TextView) view.findViewById(R.id.component_ui_block_empty_state_list_footer_hint_title_text);
		hintBodyTextView = (TextView) view.findViewById(R.id.component_ui_block_empty_state_list_footer_hint_body_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// The icon is hidden with GONE so it takes no space. The else branch sets it VISIBLE
		// again, because a block given new params may have been hidden by earlier ones.
		if (params.iconImageResId == null) {
			iconView.setVisibility(View.GONE);
		}
		else {
			iconView.setVisibility(View.VISIBLE);
			ImageLoader.loadResource(context, iconView, params.iconImageResId);
		}
		// Both texts come only from resources; the literal-text argument is always null.
		setTextViewTextWithVisibility(hintTitleTextView, params.hintTitleTextResId, null);
		setTextViewTextWithVisibility(hintBodyTextView, params.hintBodyTextResId, null);
	}
	
	public static final class Params extends AbstractUIBParams<UIBEmptyStateListFooter> {
		
		/**
		 * All three ids are boxed so that null means never set. A Params with none of them set
		 * gives a block with the icon gone and null ids passed for both texts.
		 */
		@Nullable @DrawableRes Integer iconImageResId;
		@Nullable @StringRes Integer hintTitleTextResId;
		@Nullable @StringRes Integer hintBodyTextResId;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setIconImageResId(@DrawableRes int iconImageResId) {
			this.iconImageResId = iconImageResId;
			return this;
		}
		
		public Params setHintTitleText(@StringRes int hintTitleTextResId) {
			this.hintTitleTextResId = hintTitleTextResId;
			return this;
		}
		
		public Params setHintBodyText(@StringRes int hintBodyTextResId) {
			this.hintBodyTextResId = hintBodyTextResId;
			return this;
		}
	}
}
