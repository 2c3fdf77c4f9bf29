/*
 * The constructor keeps the bitmap, initComponents shows it whole in the image view, and the
 * validate action crops it to a square and hands the crop to the subclass.
 */
package com.jalladex.view.page.crop;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

/**
 * Shows a picture the user took or picked; the header's validate button hands its centred square to onBitmap and closes the page.
 */
public abstract class BitmapPage extends SubPage {
	
	@NonNull
	private final Bitmap bitmap;
	
	public BitmapPage(@NonNull MainView mainView, @NonNull Bitmap bitmap) {
		super(mainView);
		this.bitmap = bitmap;
	}
	
	/** Receives the picture the user validated. */
	protected abstract void onBitmap(@NonNull Bitmap bitmap);
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_bitmap;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.IMAGE_CROP;
	}
	
	@Override
	protected void initComponents(View view) {
		final ImageView imageView = view.findViewById(R.id.subpage_bitmap_imageview);
		imageView.setImageBitmap(bitmap);
	}
	
	@Override
	protected void actionValidateButton(@NonNull ClickEvent clickEvent) {
		// For a 400×300 picture, side is 300 and the offsets are (400−300)/2 = 50 and 0, so the
		// crop covers columns 50 to 349 at full height. With an odd difference, such as 401 wide,
		// integer division cuts one extra column on the right.
		final int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		onBitmap(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side));
		// onBitmap runs before the page closes, so the subclass receives the crop while this page
		// is still open.
		closeSubPage();
		clickEvent.complete();
	}
}
