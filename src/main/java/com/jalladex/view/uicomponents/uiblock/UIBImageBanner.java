/*
 * Shows a full-width image banner with an optional title and opens the image full-screen when
 * tapped. initView looks up the child views and attaches a layout listener that keeps the image
 * height at its width divided by 1.8. applyParams hides the whole block when there is no image
 * URL. Otherwise it shows or hides the title container, loads the image and installs the click
 * action. Params is a builder whose setters return itself so calls can be chained.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.FullImageSubPage;

public class UIBImageBanner extends AbstractUIB<UIBImageBanner.Params> {

	private WebImageView bannerImageView;
	private View titleContainer;
	private TextView titleTextView;

	/**
	 * Holds the width used by the last height computation. A layout change that leaves the width
	 * unchanged is skipped, and so is a width still at 0 before the first measure.
	 */
	private int lastMeasuredWidth = 0;
	
	UIBImageBanner(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_image_banner;
	}

	@Override
	protected void initView(View view) {
		bannerImageView = (WebImageView) view.findViewById(R.id.component_ui_block_image_banner_imageview);
		titleContainer = view.findViewById(R.id.component_ui_block_image_banner_text_container);
		titleTextView = (TextView) view.findViewById(R.id.component_ui_block_image_banner_text_textview);
		
		// The height depends on the measured width, which is known only after layout, so it is
		// recomputed on every layout change. The setLayoutParams call inside triggers another
		// layout, which then returns early because the width has not changed.
		bannerImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				recomputeImageHeight();
			}
		});
	}

	private void recomputeImageHeight() {
		int imageWidth = bannerImageView.getMeasuredWidth();
		if(lastMeasuredWidth == imageWidth){
			return;
		}
		ViewGroup.LayoutParams layoutParams = bannerImageView.getLayoutParams();
		if(layoutParams == null){
			return;
		}
		// The width is recorded only once layout params exist, so a width seen before params are
		// attached is tried again on the next layout change.
		lastMeasuredWidth = imageWidth;
		float desiredRatio = 1.8f;
		// Rounds up. For example, a 1000 px width gives 1000 / 1.8 = 555.6, so the height becomes
		// 556.
		int targetHeight = (int) Math.ceil(((float)imageWidth) / desiredRatio);
		layoutParams.height = targetHeight;
		
		bannerImageView.setLayoutParams(layoutParams);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		View rv = getInflatedView();
		// A null or empty URL hides the entire inflated block and returns before the title, image
		// or click listener are touched.
		if(StringUtils.isNullOrEmpty(params.imageUrl)){
			rv.setVisibility(View.GONE);
			return;
		}else{
			rv.setVisibility(View.VISIBLE);
		}
		
		if(StringUtils.isNullOrEmpty(params.titleText)){
			titleContainer.setVisibility(View.GONE);
		}else{
			titleContainer.setVisibility(View.VISIBLE);
			titleTextView.setText(params.titleText);
		}
		
		bannerImageView.setImage(new ImageLoader.ImageSource(params.imageUrl));
		
		
		setOnClickListener(new ActionClickListener(AnalyticsAction.ITEM_BACKGROUND_IMAGE_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent currentEvent) {
				// When no controller is available, the click ends here without calling
				// currentEvent.complete().
				AppController controller = AppController.getInstance(context);
				if(controller == null){
					return;
				}
				MainView mainView = controller.getMainView();
				// The listener captures params, so the URL it opens is the one from this
				// applyParams call.
				mainView.openPage(new FullImageSubPage(mainView, params.imageUrl));
				
				currentEvent.complete();
			}
		});
	}
	



	public static final class Params extends AbstractUIBParams<UIBImageBanner> {
		
		/**
		 * Both fields default to null, and applyParams treats null and empty strings alike.
		 */
		@Nullable
		private String titleText = null;
		public Params setTitleText(@Nullable String titleText){
			this.titleText = titleText;
			return this;
		}

		@Nullable
		private String imageUrl = null;
		public Params setImageUrl(@Nullable String imageUrl){
			this.imageUrl = imageUrl;
			return this;
		}

		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
