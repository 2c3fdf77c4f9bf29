/*
 * An ImageView whose paint colour replaces the image's own colours, keeping only its shape.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** An image drawn as a flat shape in one paint colour. */
public class ViewWithFlatScaledBackground extends ImageView {
	public ViewWithFlatScaledBackground(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setPaintColor(@ColorInt int color) {
		// SRC_IN keeps the image's alpha and takes the colour from the filter, so every visible
		// pixel gets this colour.
		setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
