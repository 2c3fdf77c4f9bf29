/*
 * A rectangular GradientDrawable whose fill can be a two-state colour list: a darker shade while
 * its view is pressed, and the plain colour otherwise. Every fill change goes through
 * setFillColor, including calls to the overridden setColor. The stroke width and colour are stored
 * separately, because setStroke needs both each time. applyTo builds one of these, sets it as the
 * view's background, and returns it so the caller can adjust it further.
 */
package com.jalladex.androidutils.view.drawables;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

/** A flat background with an optional stroke that darkens while its view is pressed. */
public class TintableBackgroundDrawable extends GradientDrawable {
	/**
	 * Translucent black laid over the fill colour to make the pressed shade.
	 */
	@ColorInt
	private static final int PRESSED_OVERLAY = 0x22000000;
	
	private final boolean tintWhenPressed;
	/**
	 * Kept so that setting only the width or only the colour can pass both values to setStroke.
	 */
	private int strokeWidth = 0;
	@ColorInt
	private int strokeColor = Color.TRANSPARENT;
	
	public TintableBackgroundDrawable(boolean tintWhenPressed) {
		this.tintWhenPressed = tintWhenPressed;
		setShape(RECTANGLE);
		setFillColor(Color.TRANSPARENT);
	}
	
	/** Gives the view a transparent background that darkens while it is pressed. */
	@NonNull
	public static TintableBackgroundDrawable applyTo(@NonNull View view) {
		return applyTo(view, true, null, null);
	}
	
	/**
	 * @param fillColor   the background colour, transparent if null
	 * @param strokeColor the border colour, no border if null
	 */
	@NonNull
	public static TintableBackgroundDrawable applyTo(@NonNull View view, boolean tintWhenPressed, @Nullable Integer fillColor, @Nullable Integer strokeColor) {
		TintableBackgroundDrawable drawable = new TintableBackgroundDrawable(tintWhenPressed);
		if (fillColor != null) drawable.setFillColor(fillColor);
		if (strokeColor != null) {
			// The stroke is about one dp wide, rounded to whole pixels and at least 1 px; for
			// example, density 1.5 gives 2 px.
			drawable.setStrokeWidth(Math.max(1, Math.round(view.getResources().getDisplayMetrics().density)));
			drawable.setStrokeColor(strokeColor);
		}
		view.setBackground(drawable);
		return drawable;
	}
	
	@Override
	public void setColor(@ColorInt int argb) {
		setFillColor(argb);
	}
	
	public void setFillColor(@ColorInt int color) {
		if (!tintWhenPressed) {
			super.setColor(color);
			return;
		}
		// The overlay is composited over the fill. Over a transparent fill the result is the
		// overlay itself, so a transparent background still darkens when pressed.
		int pressedColor = ColorUtils.compositeColors(PRESSED_OVERLAY, color);
		// The first matching state set wins, so the pressed entry must come before the empty set,
		// which matches every state.
		super.setColor(new ColorStateList(
			new int[][]{ new int[]{ android.R.attr.state_pressed }, new int[0] },
			new int[]{ pressedColor, color }));
	}
	
	public void setStrokeWidth(int width) {
		strokeWidth = width;
		setStroke(strokeWidth, strokeColor);
	}
	
	public void setStrokeColor(@ColorInt int color) {
		strokeColor = color;
		setStroke(strokeWidth, strokeColor);
	}
}
