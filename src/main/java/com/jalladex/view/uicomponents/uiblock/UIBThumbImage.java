/*
 * Sizes, places and fills a square web image from its params. Each applyParams call converts the
 * dip values to whole pixels and writes the width, height and all four margins into the image's
 * existing margin layout params. It then sets the scale type, the outline background and the image
 * source. Params start at a 40dp image with a 16dp left margin, 8dp top and bottom margins, an
 * outline and centre-crop scaling.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

/** A square image with margins, optionally outlined: the image of rows and link previews. */
public class UIBThumbImage extends AbstractUIB<UIBThumbImage.Params> {
	
	private WebImageView imageView;
	
	UIBThumbImage(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_thumb_image;
	}
	
	@Override
	protected void initView(View view) {
		imageView = (WebImageView) view.findViewById(R.id.component_ui_block_thumb_image_imageview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// The cast needs the image's parent to give it margin layout params; the same object is
		// edited and set back so the new size and margins take effect.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		lp.width = Math.round(ViewUtils.dpToPx(context, params.targetImageDimensionDip));
		// Height copies the rounded width, so the image stays square whatever dimension is set.
		lp.height = lp.width;
		lp.leftMargin = Math.round(ViewUtils.dpToPx(context, params.imageMarginLeftDip));
		lp.topMargin = Math.round(ViewUtils.dpToPx(context, params.imageMarginTopDip));
		lp.rightMargin = Math.round(ViewUtils.dpToPx(context, params.imageMarginRightDip));
		lp.bottomMargin = Math.round(ViewUtils.dpToPx(context, params.imageMarginBottomDip));
		imageView.setLayoutParams(lp);
		
		imageView.setScaleType(params.imageScaleType);
		// Both branches set the background, so a reused block that had an outline loses it when
		// new params turn the outline off.
		if (params.hasImageOutline) {
			imageView.setBackgroundResource(R.drawable.transparent_background_with_gray_border);
		}
		else {
			imageView.setBackground(null);
		}
		imageView.setImage(params.image);
	}
	
	public static final class Params extends AbstractUIBParams<UIBThumbImage> {
		
		int targetImageDimensionDip = 40;
		int imageMarginLeftDip = 16;
		int imageMarginTopDip = 8;
		int imageMarginRightDip = 0;
		int imageMarginBottomDip = 8;
		boolean hasImageOutline = true;
		@NonNull ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
		@Nullable ImageLoader.ImageSource image;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** The image's width and height; null keeps the default (40dp). */
		public Params setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
			if (targetImageDimensionDip != null) {
				this.targetImageDimensionDip = targetImageDimensionDip;
			}
			return this;
		}
		
		public Params setImageMarginLeftDip(@Nullable Integer imageMarginLeftDip) {
			// A null margin falls back to 0 through valueOrDefault, not to the field's starting
			// value, so null here turns the 16dp left default into 0.
			this.imageMarginLeftDip = ViewUtils.valueOrDefault(imageMarginLeftDip, 0);
			return this;
		}
		
		public Params setImageMarginTopDip(@Nullable Integer imageMarginTopDip) {
			this.imageMarginTopDip = ViewUtils.valueOrDefault(imageMarginTopDip, 0);
			return this;
		}
		
		public Params setImageMarginRightDip(@Nullable Integer imageMarginRightDip) {
			this.imageMarginRightDip = ViewUtils.valueOrDefault(imageMarginRightDip, 0);
			return this;
		}
		
		public Params setImageMarginBottomDip(@Nullable Integer imageMarginBottomDip) {
			this.imageMarginBottomDip = ViewUtils.valueOrDefault(imageMarginBottomDip, 0);
			return this;
		}
		
		public Params setHasImageOutline(boolean hasImageOutline) {
			this.hasImageOutline = hasImageOutline;
			return this;
		}
		
		/**
		 * Must not be null, because applyParams passes it straight to setScaleType.
		 */
		public Params setImageScaleType(@NonNull ImageView.ScaleType imageScaleType) {
			this.imageScaleType = imageScaleType;
			return this;
		}
		
		/**
		 * A null image is still passed to setImage on every apply.
		 */
		public Params setImage(@Nullable ImageLoader.ImageSource image) {
			this.image = image;
			return this;
		}
	}
}
