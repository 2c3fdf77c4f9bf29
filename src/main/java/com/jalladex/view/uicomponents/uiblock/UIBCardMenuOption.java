/*
 * Fills a grid-menu card by loading an icon drawable into an image view and putting a string
 * resource into a text view. The block's layout supplies both views, and initView looks them up
 * once. Params collects the two resource ids through chained setters. applyParams runs the
 * superclass's applyParams first, then fills the two views.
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

/** A card of a grid menu: an icon above a label; a tap runs the params' click. */
public class UIBCardMenuOption extends AbstractUIBGridMenuOption<UIBCardMenuOption.Params> {
	
	/**
	 * Set by initView and reused by every later applyParams, so initView must have run before any
	 * params are applied.
	 */
	private ImageView iconView;
	private TextView textView;
	
	UIBCardMenuOption(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_card_menu_option;
	}
	
	@Override
	protected void initView(View view) {
		iconView = (ImageView) view.findViewById(R.id.component_ui_block_card_menu_option_icon);
		textView = (TextView) view.findViewById(R.id.component_ui_block_card_menu_option_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// With no drawable set, the icon view is left untouched rather than hidden or cleared, so
		// it keeps whatever it showed before.
		if (params.drawableResId != null) {
			ImageLoader.loadResource(context, iconView, params.drawableResId);
		}
		// The label comes only from a string resource; the literal-text argument is always null
		// here.
		setTextViewTextWithVisibility(textView, params.textResId, null);
	}
	
	public static final class Params extends AbstractUIBGridMenuOption.Params<UIBCardMenuOption> {
		
		/**
		 * Both ids are boxed so that null can mean unset, but the setters take plain ints, so once
		 * set neither can be reset to null through them.
		 */
		@Nullable @DrawableRes Integer drawableResId;
		@Nullable @StringRes Integer textResId;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setDrawableResId(@DrawableRes int drawableResId) {
			this.drawableResId = drawableResId;
			return this;
		}
		
		public Params setTextResId(@StringRes int textResId) {
			this.textResId = textResId;
			return this;
		}
	}
}
