/*
 * A concrete AbstractWebImageView with no behaviour of its own, drawing the image as ImageView
 * does, so that layouts can instantiate it.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebImageView extends AbstractWebImageView {
	public WebImageView(@NonNull Context context) {
		super(context);
	}
	
	public WebImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
