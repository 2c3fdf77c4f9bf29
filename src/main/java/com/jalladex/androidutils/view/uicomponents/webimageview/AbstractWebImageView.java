package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;

/** An image view that shows an image from the web, a resource, a drawable or a bitmap. */
public abstract class AbstractWebImageView extends ImageView {
	public AbstractWebImageView(@NonNull Context context) {
		super(context);
	}
	
	public AbstractWebImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** @param source the image, or null for none */
	public void setImage(@Nullable ImageLoader.ImageSource source) {
		ImageLoader.setImage(getContext(), this, source);
	}
	
	/** @param url the image's address, or null for none */
	public void setBitmapUrl(@Nullable String url) {
		ImageLoader.loadImage(getContext(), this, url);
	}
}
