/*
 * Rebuilds a circular clip path whenever the view's size changes and draws the image through it,
 * so whatever the loader sets appears round.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A web image cut to the circle that fits in the view. */
public class WebRoundImageView extends AbstractWebImageView {
	private final Path circle = new Path();
	
	public WebRoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		circle.reset();
		// The circle is centred, and its radius is half the shorter side: a 200×100 view gets
		// radius 50 at (100, 50).
		circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int saved = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
