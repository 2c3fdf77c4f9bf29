package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.drawables.TintableBackgroundDrawable;

/** A button drawn in the app's style: a rounded background in the branding colour, darker while pressed. */
public class REButton extends Button {
	private boolean ignoreBrandingRefresh = false;
	
	public REButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setREStyle(new RERippleTouchFeedbackView.Attrs(context, attrs, 0));
	}
	
	/** Applies the style; the background colour is left alone when branding refresh is ignored. */
	public void setREStyle(@NonNull RERippleTouchFeedbackView.Attrs style) {
		setTextColor(style.textColor);
		if (ignoreBrandingRefresh) return;
		TintableBackgroundDrawable background = TintableBackgroundDrawable.applyTo(this, true, style.backgroundColor, null);
		background.setCornerRadius(style.cornerRadius);
	}
	
	/** When set, the button keeps the background its owner gave it instead of the style's branding colour. */
	public void setIgnoreBrandingRefresh(boolean ignoreBrandingRefresh) {
		this.ignoreBrandingRefresh = ignoreBrandingRefresh;
	}
}
