/*
 * Renders a list row built around one button drawn in a selected or unselected style, with an
 * optional tinted icon. initView finds the button and icon in the inflated layout and attaches a
 * tintable background drawable to the button. applyParams then pushes a Params object into those
 * views, so it depends on initView having filled the view fields first. The button is both the
 * click target and the background view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.drawables.TintableBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

public class UIBlockListItemWithSelectableButton extends AbstractUIB<UIBlockListItemWithSelectableButton.Params> {
	
	private REButton selectableButton;
	private TintableBackgroundDrawable selectableButtonBgDrawable;
	private ViewWithFlatScaledBackground buttonIcon;
	
	/**
	 * Horizontal padding widths in pixels; the wider one is used only when an icon resource is
	 * set.
	 */
	private final int hPaddingNoIcon;
	private final int hPaddingWithIcon;
	private final int vPadding;
	
	UIBlockListItemWithSelectableButton(@NonNull Context context) throws Throwable {
		super(context);
		
		// Converted from dp once here, so the density of this context fixes all three paddings.
		hPaddingNoIcon = (int)ViewUtils.dpToPx(context, 16);
		hPaddingWithIcon = (int)ViewUtils.dpToPx(context, 52);
		vPadding = (int)ViewUtils.dpToPx(context, 4);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		
		selectableButton.setText(params.buttonText);
		
		// The one drawable serves as both the active and disabled background; it is registered
		// before super.applyParams so the base class receives it.
		params.setBackgroundDrawableActive(selectableButtonBgDrawable);
		params.setBackgroundDrawableDisabled(selectableButtonBgDrawable);
		super.applyParams(params);
		
		// The drawable is reused across calls, so the selected branch sets the stroke width to 0
		// to clear any outline left by an earlier unselected state.
		if (params.selected) {
			selectableButtonBgDrawable.setStrokeWidth(0);
			selectableButtonBgDrawable.setFillColor(params.selectedBGColor);
			selectableButton.setTextColor(params.selectedTextColor);
		} else {
			selectableButtonBgDrawable.setStrokeWidth(2);
			selectableButtonBgDrawable.setStrokeColor(ViewUtils.getColor(context, R.color.gray));
			selectableButtonBgDrawable.setFillColor(params.unselectedBGColor);
			selectableButton.setTextColor(params.unselectedTextColor);
		}
		
		int hPadding;
		// A null id hides the icon and keeps the narrow padding; otherwise the icon takes the text
		// color of the current state so it matches the label.
		if (params.iconResId == null) {
			hPadding = hPaddingNoIcon;
			buttonIcon.setVisibility(View.GONE);
		} else {
			hPadding = hPaddingWithIcon;
			buttonIcon.setPaintColor(params.selected ? params.selectedTextColor : params.unselectedTextColor);
			buttonIcon.setVisibility(View.VISIBLE);
			ImageLoader.loadResource(context, buttonIcon, params.iconResId);
		}
		
		// For example, at density 2 with no icon this gives 32px left and right and 8px top and
		// bottom.
		selectableButton.setPadding(hPadding, vPadding, hPadding, vPadding);
	}
	
	//################################
	//Params
	//################################
	
	public static final class Params extends AbstractUIBParams<UIBlockListItemWithSelectableButton> {
		
		private String buttonText;
		private boolean selected;
		private @ColorInt int unselectedTextColor;
		private @ColorInt int selectedTextColor;
		private @ColorInt int unselectedBGColor;
		private @ColorInt int selectedBGColor;
		/**
		 * Boxed and nullable so that null means no icon; the color fields default to 0 when their
		 * setters are never called.
		 */
		private @DrawableRes @Nullable Integer iconResId;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setButtonText(@Nullable String buttonText) {
			this.buttonText = buttonText;
			return this;
		}
		
		public Params setIconResId(@DrawableRes @Nullable Integer iconResId) {
			this.iconResId = iconResId;
			return this;
		}
		
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
		
		public Params setSelectedBGColor(int selectedBGColor) {
			this.selectedBGColor = selectedBGColor;
			return this;
		}
		
		public Params setSelectedTextColor(int selectedTextColor) {
			this.selectedTextColor = selectedTextColor;
			return this;
		}
		
		public Params setUnselectedBGColor(int unselectedBGColor) {
			this.unselectedBGColor = unselectedBGColor;
			return this;
		}
		
		public Params setUnselectedTextColor(int unselectedTextColor) {
			this.unselectedTextColor = unselectedTextColor;
			return this;
		}
		
	}
	
	//################################
	//UIB methods
	//################################
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_with_selectable_button;
	}
	
	@Override
	protected @NonNull View getOnClickListenerTargetView() {
		// The button, not the whole row, receives clicks.
		return selectableButton;
	}
	
	@Override
	@NonNull View getBackgroundView() {
		return selectableButton;
	}
	
	/**
	 * Must run before applyParams, which dereferences the fields assigned here.
	 */
	@Override
	protected void initView(View rootView) {
		
		selectableButton = rootView.findViewById(R.id.component_ui_block_list_item_with_selectable_button_button);
		selectableButtonBgDrawable = TintableBackgroundDrawable.applyTo(selectableButton, true, null, ViewUtils.getColor(context, R.color.gray));
		selectableButton.setIgnoreBrandingRefresh(true);
		
		buttonIcon = rootView.findViewById(R.id.component_ui_block_list_item_with_selectable_button_icon);
	}
	
}
