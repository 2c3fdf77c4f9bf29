/*
 * Shows a row with an optional tinted icon on the left of a title, filled from the nested Params
 * builder. A Params subclass may override getIconImageResId to fix its icon, so applyParams reads
 * the icon through that method rather than from the field, while colour and title come straight
 * from the fields. Every field left unset clears the view it drives, so a block reused with new
 * params keeps nothing from the old ones.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

/** A row with an icon, in one colour, on the left of a title. */
public abstract class AbstractUIBLeftIconRowItem<P extends AbstractUIBLeftIconRowItem.Params<?>> extends AbstractUIB<P> {
	
	private ViewWithFlatScaledBackground iconView;
	private TextView titleTextView;
	
	AbstractUIBLeftIconRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_left_icon_row_item;
	}
	
	@Override
	protected void initView(View view) {
		iconView = (ViewWithFlatScaledBackground) view.findViewById(R.id.component_ui_block_left_icon_row_item_icon);
		titleTextView = (TextView) view.findViewById(R.id.component_ui_block_left_icon_row_item_title_text);
	}
	
	@Override
	protected void applyParams(@NonNull P params) {
		super.applyParams(params);
		
		int iconImageResId = params.getIconImageResId();
		// Zero is the value getIconImageResId gives when no icon is set; the icon view is then
		// GONE rather than just invisible, so it takes no space in the row.
		if (iconImageResId == 0) {
			iconView.setVisibility(View.GONE);
		}
		else {
			iconView.setVisibility(View.VISIBLE);
			ImageLoader.loadResource(context, iconView, iconImageResId);
			// Without a colour the filter is cleared, so a tint from earlier params does not stay
			// on the new icon.
			if (params.iconColor != null) {
				iconView.setPaintColor(params.iconColor);
			}
			else {
				iconView.clearColorFilter();
			}
		}
		
		if (params.titleResId != null) {
			titleTextView.setText(params.titleResId);
		}
		else {
			// An unset title empties the text view, so a title from earlier params is not left
			// showing.
			titleTextView.setText(null);
		}
	}
	
	public static abstract class Params<T extends AbstractUIBLeftIconRowItem<?>> extends AbstractUIBParams<T> {
		
		@Nullable @ColorInt Integer iconColor;
		@Nullable @DrawableRes Integer iconImageResId;
		@Nullable @StringRes Integer titleResId;
		
		public Params(@NonNull Context context) {
			super(context);
			// Rows start on a white background; calling setBackgroundColor after construction
			// replaces it.
			setBackgroundColor(Color.WHITE);
		}
		
		/** The icon to show: the one set, or none (0); blocks with a fixed icon override it. */
		@DrawableRes
		protected int getIconImageResId() {
			return iconImageResId == null ? 0 : iconImageResId;
		}
		
		public Params<T> setIconImageResId(@DrawableRes int iconImageResId) {
			this.iconImageResId = iconImageResId;
			return this;
		}
		
		public Params<T> setIconColor(@ColorInt int iconColor) {
			this.iconColor = iconColor;
			return this;
		}
		
		public Params<T> setTitle(@StringRes int titleResId) {
			this.titleResId = titleResId;
			return this;
		}
	}
}
