/*
 * Row that pairs an image row item with a radio button. Its Params holds one parameter object for
 * each child, and its setters write into those objects. applyParams applies the base parameters
 * and then hands each child its own object. The child views are looked up in initView, so
 * applyParams depends on initView having set both fields first.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;

public class UIBImageRowItemRadio extends AbstractUIB<UIBImageRowItemRadio.Params> {

	private UIBVImageRowItem mImageRowItem;
	private UIBVRadioButton mRadioButton;
	
	UIBImageRowItemRadio(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_rounded_image_radio;
	}

	@Override
	protected void initView(View view) {
		mImageRowItem = (UIBVImageRowItem) view.findViewById(R.id.component_ui_block_list_item_rounded_image_radio_base);
		mRadioButton = (UIBVRadioButton) view.findViewById(R.id.component_ui_block_list_item_rounded_image_radio_button);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		// Base parameters come first, including the white row background set in the Params
		// constructor.
		super.applyParams(params);
		
		mImageRowItem.setParams(params.imageRowItemParams);
		mRadioButton.setParams(params.radioButtonParams);
	}
	
	public static final class Params extends AbstractUIBParams<UIBImageRowItemRadio> {
		
		/**
		 * Both child objects are created once in the constructor and never replaced, so repeated
		 * setter calls keep accumulating into the same objects.
		 */
		@NonNull
		final UIBImageRowItem.Params imageRowItemParams;
		@NonNull
		final UIBRadioButton.Params radioButtonParams;

		public Params(@NonNull Context context) {
			super(context);
			
			// The row itself is white and the image part is made transparent, so the white shows
			// behind the image and title.
			setBackgroundColor(Color.WHITE);
			
			imageRowItemParams = new UIBImageRowItem.Params(context);
			imageRowItemParams.setBackgroundColor(Color.TRANSPARENT);
			radioButtonParams = new UIBRadioButton.Params(context);
		}
		
		/**
		 * Only the image, selection, image size and title are exposed; every other child setting
		 * keeps the default from the child's own Params constructor.
		 */
		public Params setImage(@Nullable ImageLoader.ImageSource image) {
			imageRowItemParams.setImage(image);
			return this;
		}
		
		public Params setSelected(boolean isSelected) {
			radioButtonParams.setSelected(isSelected);
			return this;
		}
		
		public Params setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
			imageRowItemParams.setTargetImageDimensionDip(targetImageDimensionDip);
			return this;
		}
		
		public Params setTitle(@Nullable String title) {
			imageRowItemParams.setTitle(title);
			return this;
		}
	}
}
