/*
 * Puts images into ImageViews from resource ids, URLs, "R.<id>" reference strings, drawables or
 * bitmaps. Resource and URL loads are posted to the UI thread through runOnUiThread, and URLs and
 * references are loaded with Glide. setImage applies bitmaps, drawables and resource ids at once
 * on the calling thread, but hands URLs to loadImage, so those arrive later. getResourceReference
 * writes the "R.<id>" form that isResourceReference recognises and loadGlideImage parses back.
 */
package com.jalladex.androidutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jalladex.utils.StringUtils;

public class ImageLoader {
	/**
	 * Each constructor sets exactly one source and leaves the others null, with -1 standing for no
	 * drawable resource.
	 */
	public static final class ImageSource {
		public final String url; //if set, then we are set for retrieving the url
		public final int drawableRes; //if set, we are set to use it, unless a url already exists, in that case, we use the url first
		public final Drawable drawable;//if set, we use this drawable
		public final Bitmap bitmap;//if set, we use this bitmap
		
		public ImageSource(@NonNull String url) {
			this.url = url;
			this.drawableRes = -1;
			this.drawable = null;
			this.bitmap = null;
		}
		
		public ImageSource(@DrawableRes int drawableRes) {
			this.url = null;
			this.drawableRes = drawableRes;
			this.drawable = null;
			this.bitmap = null;
		}
		
		public ImageSource(@NonNull Drawable drawable) {
			this.url = null;
			this.drawableRes = -1;
			this.drawable = drawable;
			this.bitmap = null;
		}
		
		public ImageSource(@NonNull Bitmap bitmap) {
			this.url = null;
			this.drawableRes = -1;
			this.drawable = null;
			this.bitmap = bitmap;
		}
	}
	
	
	
	
	/**
	 * The id is applied later on the UI thread; -1 clears the image.
	 */
	public static void loadResource(final Context context, final ImageView view, final int res) {
		runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				setResourceImage(context, view, res);
			}
			
		});
	}
	
	//method to actually load a resource image
	private static void setResourceImage(Context context, ImageView view, int res) {
		if (res == -1) {
			view.setImageBitmap(null);
		}
		else {
			try {
				view.setImageResource(res);
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	public static void loadImage(final Context context, final ImageView view, final String url) {
		loadImageWithOption(context, view, url, false);
	}
	
	/**
	 * Profile images skip Glide's memory cache so each load does not reuse an in-memory copy;
	 * other images use dontAnimate instead.
	 */
	public static void loadImageWithOption(final Context context, final ImageView view, final String url, final boolean isUserProfileImage) {
		runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				
				loadGlideImage(context, view, url, isUserProfileImage);
			}
		});
	}
	
	/**
	 * A null context or runnable drops the work silently; non-Activity contexts go through
	 * ViewUtils.
	 */
	private static void runOnUiThread(final Context context, final Runnable runnable) {
		if (context == null || runnable == null) {
			return;
		}
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runnable.run();
				}
			});
		}
		else {
			ViewUtils.runOnUiThread(context, runnable);
		}
		
	}
	
	/**
	 * Builds the reference string that loadGlideImage parses back: 42 becomes "R.42".
	 */
	public static String getResourceReference(int res) {
		return "R." + res;
	}
	
	/**
	 * Waits on the Glide future and so blocks the caller until the image arrives. It returns a
	 * copy of the loaded bitmap rather than Glide's own instance. Strings that are not valid URLs,
	 * "R." references included, and every failure give null.
	 */
	@Nullable
	public static Bitmap loadBitmap(@NonNull Context context, @Nullable String url, int targetWidth, int targetHeight) {
		if (url != null && URLUtil.isValidUrl(url)) {// resources are never loaded as a bitmap
			try {
				Bitmap bmp = Glide.with(context).asBitmap().load(url).submit(targetWidth, targetHeight).get();
				
				if (bmp != null) {
					return bmp.copy(bmp.getConfig(), false);
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static boolean isResourceReference(String url) {
		return !StringUtils.isNullOrEmpty(url) && url.startsWith("R.");
	}
	
	//loads an image from a resource reference or a url
	private static void loadGlideImage(Context context, ImageView view, String url, boolean isUserProfileImage) {
		// Cancels any pending Glide request first so that it can't later overwrite the cleared
		// view.
		if (StringUtils.isNullOrEmpty(url)) {
			Glide.with(context).clear(view);
			view.setImageBitmap(null);
		}
		else {
			try {
				RequestBuilder requestBuilder;
				if (isResourceReference(url)) {
					// Text after "R." that is not a number throws NumberFormatException, which is
					// caught, leaving the view unchanged.
					final int resource = Integer.parseInt(url.substring("R.".length()));
					requestBuilder = Glide.with(context).load(Integer.valueOf(resource));
				} else {
					requestBuilder = Glide.with(context).load(url);
				}
				// The cast is needed because requestBuilder is a raw type.
				requestBuilder = (RequestBuilder) (isUserProfileImage? requestBuilder.skipMemoryCache(true) : requestBuilder.dontAnimate());
				final DrawableTransitionOptions requestOptions = new DrawableTransitionOptions()
				   .crossFade();
				requestBuilder.transition(requestOptions).into(view);
				
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null source cancels any pending Glide load and clears the view.
	 */
	public static void setImage(Context context, ImageView view, ImageSource src) {
		if (src == null) {
			Glide.with(context).clear(view);
			view.setImageBitmap(null);
			return;
		}
		
		try {
			if (StringUtils.isNullOrEmpty(src.url)) {
				Glide.with(context).clear(view); // a url load still pending would replace the image set here
			}
			// default priority: 1) bitmap, 2) drawable, 3) url, 4) drawable resource
			if (src.bitmap != null) {
				view.setImageBitmap(src.bitmap);
			}
			else if (src.drawable != null) {
				view.setImageDrawable(src.drawable);
			}
			else if (!StringUtils.isNullOrEmpty(src.url)) {
				// Unlike the other branches, this is posted to the UI thread and finishes
				// asynchronously.
				loadImage(context, view, src.url);
			}
			else if (src.drawableRes != -1) {
				view.setImageResource(src.drawableRes);
			}
			else {
				// the image source is not specifying anything, clear the image!
				view.setImageBitmap(null);
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
}
