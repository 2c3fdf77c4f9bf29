/*
 * Base of blocks that pair a thumbnail with a title and a description. The subclass's layout holds
 * both sub-views, and initView finds them by the ids the subclass gives. applyParams applies the
 * base params, then passes each sub-view its part of the params. Params builds both part params up
 * front, and its setters only forward to one part and return the Params so calls chain.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;

/**
 * A row with an image on the left of a title and a description: a {@link UIBThumbImage} and a {@link UIBBaseRowItem}
 * hosted in the subclass's layout.
 */
public abstract class AbstractUIBImageRowItem<P extends AbstractUIBImageRowItem.Params<?>> extends AbstractUIB<P> {
	
	/**
	 * Both are found once in initView and used on every applyParams call, so the ids must name
	 * views of these types in the layout, or the casts fail.
	 */
	private UIBVBaseRowItem baseRowItemView;
	private UIBVThumbImage thumbImageView;
	
	AbstractUIBImageRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	/** The id of the {@link UIBVBaseRowItem} in the layout. */
	protected abstract int getBaseRowItemUIBVResId();
	
	/** The id of the {@link UIBVThumbImage} in the layout. */
	protected abstract int getThumbImageUIBVResId();
	
	@Override
	protected void initView(View view) {
		baseRowItemView = (UIBVBaseRowItem) view.findViewById(getBaseRowItemUIBVResId());
		thumbImageView = (UIBVThumbImage) view.findViewById(getThumbImageUIBVResId());
	}
	
	@Override
	protected void applyParams(@NonNull P params) {
		// The base params, such as the white background, are applied before the two parts.
		super.applyParams(params);
		baseRowItemView.setParams(params.baseRowItemParams);
		thumbImageView.setParams(params.thumbImageParams);
	}
	
	public static abstract class Params<T extends AbstractUIBImageRowItem<?>> extends AbstractUIBParams<T> {
		
		@NonNull final UIBBaseRowItem.Params baseRowItemParams;
		@NonNull final UIBThumbImage.Params thumbImageParams;
		
		public Params(@NonNull Context context) {
			super(context);
			// The row is white while its text part is transparent, so the text part does not paint
			// its own background over the row's.
			setBackgroundColor(Color.WHITE);
			baseRowItemParams = new UIBBaseRowItem.Params(context);
			baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
			thumbImageParams = new UIBThumbImage.Params(context);
		}
		
		/**
		 * Only the text part takes the faint style; the image is left as it is.
		 */
		public Params<T> applyFaintTitleStyle() {
			baseRowItemParams.applyFaintTitleStyle();
			return this;
		}
		
		/**
		 * Text setters go to baseRowItemParams and image setters, from setImage on, go to
		 * thumbImageParams. Each returns this typed as Params<T>, so a subclass's own setters
		 * cannot be chained after one of these.
		 */
		public Params<T> setTitle(@Nullable @StringRes Integer titleResId) {
			baseRowItemParams.setTitle(titleResId);
			return this;
		}
		
		public Params<T> setTitle(@Nullable String title) {
			baseRowItemParams.setTitle(title);
			return this;
		}
		
		public Params<T> setTitleMaxLines(int titleMaxLines) {
			baseRowItemParams.setTitleMaxLines(titleMaxLines);
			return this;
		}
		
		public Params<T> setDescription(@Nullable @StringRes Integer descriptionResId) {
			baseRowItemParams.setDescription(descriptionResId);
			return this;
		}
		
		public Params<T> setDescription(@Nullable String description) {
			baseRowItemParams.setDescription(description);
			return this;
		}
		
		public Params<T> setDescriptionMaxLines(int descriptionMaxLines) {
			baseRowItemParams.setDescriptionMaxLines(descriptionMaxLines);
			return this;
		}
		
		public Params<T> setImage(@Nullable ImageLoader.ImageSource image) {
			thumbImageParams.setImage(image);
			return this;
		}
		
		public Params<T> setHasImageOutline(boolean hasImageOutline) {
			thumbImageParams.setHasImageOutline(hasImageOutline);
			return this;
		}
		
		public Params<T> setImageScaleType(@NonNull ImageView.ScaleType imageScaleType) {
			thumbImageParams.setImageScaleType(imageScaleType);
			return this;
		}
		
		public Params<T> setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
			thumbImageParams.setTargetImageDimensionDip(targetImageDimensionDip);
			return this;
		}
		
		public Params<T> setImageMarginLeftDip(@Nullable Integer imageMarginLeftDip) {
			thumbImageParams.setImageMarginLeftDip(imageMarginLeftDip);
			return this;
		}
		
		public Params<T> setImageMarginTopDip(@Nullable Integer imageMarginTopDip) {
			thumbImageParams.setImageMarginTopDip(imageMarginTopDip);
			return this;
		}
		
		public Params<T> setImageMarginRightDip(@Nullable Integer imageMarginRightDip) {
			thumbImageParams.setImageMarginRightDip(imageMarginRightDip);
			return this;
		}
		
		public Params<T> setImageMarginBottomDip(@Nullable Integer imageMarginBottomDip) {
			thumbImageParams.setImageMarginBottomDip(imageMarginBottomDip);
			return this;
		}
	}
}
