package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.AppColors;

/** A container that shows a ripple over its rounded, coloured background when touched. */
public class RERippleTouchFeedbackView extends FrameLayout {
	@ColorInt
	private static final int RIPPLE_COLOR = 0x33000000;
	
	public RERippleTouchFeedbackView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		Attrs style = new Attrs(context, attrs, 0);
		GradientDrawable content = new GradientDrawable();
		content.setColor(style.backgroundColor);
		content.setCornerRadius(style.cornerRadius);
		setBackground(new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), content, null));
	}
	
	/** The look of a touchable view: the branding colour as background, white text, rounded corners. No attributes are declared for it yet. */
	public static final class Attrs {
		@ColorInt
		final int backgroundColor;
		@ColorInt
		final int textColor;
		final float cornerRadius;
		
		public Attrs(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
			backgroundColor = AppColors.getPrimaryColor(context);
			textColor = Color.WHITE;
			cornerRadius = 4 * context.getResources().getDisplayMetrics().density;
		}
	}
}
