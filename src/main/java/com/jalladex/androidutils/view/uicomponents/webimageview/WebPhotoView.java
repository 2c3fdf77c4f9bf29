package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoView;

/** A zoomable (pinch, double tap) image from the web: a PhotoView, shown at the image's full quality. */
public class WebPhotoView extends FrameLayout {
	@NonNull
	private final PhotoView photoView;
	
	public WebPhotoView(@NonNull Context context) {
		this(context, null);
	}
	
	public WebPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// The PhotoView fills the frame and does the zooming; this class only loads into it.
		photoView = new PhotoView(context);
		addView(photoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/** The PhotoView that shows the image. */
	@NonNull
	public ImageView getImageView() {
		return photoView;
	}
	
	/** Loads the image at its own size (not scaled down to the view), so zooming in shows its details; null clears it. */
	public void setBitmapUrlFullQuality(@Nullable String url) {
		if (url == null || url.isEmpty()) {
			// Clearing cancels a pending load, so an older URL cannot fill the view after it was
			// emptied.
			Glide.with(getContext()).clear(photoView);
			photoView.setImageBitmap(null);
			return;
		}
		// Decoded at full size rather than the view's size, so a large image takes its full
		// memory.
		Glide.with(getContext()).load(url).override(Target.SIZE_ORIGINAL).into(photoView);
	}
}
