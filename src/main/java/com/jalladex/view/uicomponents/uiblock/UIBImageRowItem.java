/*
 * Concrete image row item that only names its layout and the ids of its two child views, the base
 * row item and the thumb image, through the hooks of AbstractUIBImageRowItem, which does the rest.
 * Its Params overrides each setter only to narrow the return type, so a chain such as new
 * Params(ctx).setTitle(t).setImage(i) stays typed as UIBImageRowItem.Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;

public class UIBImageRowItem extends AbstractUIBImageRowItem<UIBImageRowItem.Params> {

	UIBImageRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_image;
	}

	@Override
	protected int getBaseRowItemUIBVResId() {
		// This id and the thumb image id must both refer to views inside the layout returned by
		// getLayoutResId.
		return R.id.component_ui_block_list_item_image_base;
	}
	
	@Override
	protected int getThumbImageUIBVResId() {
		return R.id.component_ui_block_list_item_image_thumb_image;
	}

	/**
	 * Each override calls the parent setter and casts its result to this class; the cast holds
	 * only while the parent setter returns the object it was called on, otherwise a
	 * ClassCastException is thrown at the call site.
	 */
	public static final class Params extends AbstractUIBImageRowItem.Params<UIBImageRowItem> {

		public Params(@NonNull Context context) {
			super(context);
		}

		@Override
		public Params applyFaintTitleStyle() {
			return (Params) super.applyFaintTitleStyle();
		}

		@Override
		public Params setDescription(@Nullable Integer descriptionResId) {
			return (Params) super.setDescription(descriptionResId);
		}

		@Override
		public Params setDescription(@Nullable String description) {
			return (Params) super.setDescription(description);
		}

		@Override
		public Params setDescriptionMaxLines(int descriptionMaxLines) {
			return (Params) super.setDescriptionMaxLines(descriptionMaxLines);
		}

		@Override
		public Params setHasImageOutline(boolean hasImageOutline) {
			return (Params) super.setHasImageOutline(hasImageOutline);
		}

		@Override
		public Params setImage(@Nullable ImageLoader.ImageSource image) {
			return (Params) super.setImage(image);
		}

		/**
		 * The margin and dimension setters accept null, while the scale type setter requires a
		 * non-null value.
		 */
		@Override
		public Params setImageMarginBottomDip(@Nullable Integer imageMarginBottomDip) {
			return (Params) super.setImageMarginBottomDip(imageMarginBottomDip);
		}

		@Override
		public Params setImageMarginLeftDip(@Nullable Integer imageMarginLeftDip) {
			return (Params) super.setImageMarginLeftDip(imageMarginLeftDip);
		}

		@Override
		public Params setImageMarginRightDip(@Nullable Integer imageMarginRightDip) {
			return (Params) super.setImageMarginRightDip(imageMarginRightDip);
		}

		@Override
		public Params setImageMarginTopDip(@Nullable Integer imageMarginTopDip) {
			return (Params) super.setImageMarginTopDip(imageMarginTopDip);
		}

		@Override
		public Params setImageScaleType(@NonNull ImageView.ScaleType imageScaleType) {
			return (Params) super.setImageScaleType(imageScaleType);
		}

		@Override
		public Params setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
			return (Params) super.setTargetImageDimensionDip(targetImageDimensionDip);
		}

		@Override
		public Params setTitle(@Nullable Integer titleResId) {
			return (Params) super.setTitle(titleResId);
		}

		@Override
		public Params setTitle(@Nullable String title) {
			return (Params) super.setTitle(title);
		}

		@Override
		public Params setTitleMaxLines(int titleMaxLines) {
			return (Params) super.setTitleMaxLines(titleMaxLines);
		}

	}
}
