/*
 * A clickable frame with one ImageView centred in it, whose picture comes from the layout's
 * android:src attribute. setRotateAnimationOn starts or stops an endless spin of the icon.
 * getIconImageView lets callers change the icon.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A clickable icon (android:src) centred in its frame; the icon can spin while something is in progress. */
public class REIconButton extends FrameLayout {
	private final ImageView iconImageView;
	
	public REIconButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		iconImageView = new ImageView(context);
		TypedArray values = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.src });
		iconImageView.setImageDrawable(values.getDrawable(0));
		values.recycle();
		addView(iconImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Makes the frame itself take clicks and pressed states, since the ImageView handles no
		// clicks of its own.
		setClickable(true);
	}
	
	@NonNull
	public ImageView getIconImageView() {
		return iconImageView;
	}
	
	public void setRotateAnimationOn(boolean on) {
		if (!on) {
			iconImageView.clearAnimation();
			return;
		}
		// If an animation is already set, the icon keeps it rather than starting a new spin.
		if (iconImageView.getAnimation() != null) return;
		// Pivots at 0.5 of the icon's own size, so it turns about its centre: one full turn every
		// 1000 ms at a steady speed, repeated until it is switched off.
		RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(1000);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setRepeatCount(Animation.INFINITE);
		iconImageView.startAnimation(rotation);
	}
}
