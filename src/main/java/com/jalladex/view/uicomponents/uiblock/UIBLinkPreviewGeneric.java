/*
 * Link preview block that shows a small thumbnail, a title and the link URL for a
 * MetadataInformation, and opens that URL through AppController when tapped. applyParams first
 * renders whatever preview data is already stored; if none is stored, it fetches the data and
 * renders again on the UI thread. The counter linkDataUpdateCount numbers each render, so a fetch
 * result that a newer applyParams call has overtaken is dropped instead of overwriting newer
 * content.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.LinkPreviewUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;

/**
 * A UIB that shows a link preview
 */
public class UIBLinkPreviewGeneric extends AbstractUIBLinkPreview<UIBLinkPreviewGeneric.Params> {

	private View mainContainer; // the main container, to attach the click listener on

	private UIBVThumbImage leftImage;

	private TextView titleText;
	private TextView urlText;

	public UIBLinkPreviewGeneric(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_link_preview;
	}

	@Override
	@NonNull
	View getOnClickListenerTargetView() {
		return mainContainer;
	}

	@Override
	protected void initView(View view) {
		mainContainer = view.findViewById(R.id.component_ui_block_link_preview_main_container);

		leftImage = (UIBVThumbImage) view.findViewById(R.id.component_ui_block_link_preview_left_image);

		titleText = (TextView) view.findViewById(R.id.component_ui_block_link_preview_title);
		urlText = (TextView) view.findViewById(R.id.component_ui_block_link_preview_domain_text);
	}

	/**
	 * Generation counter: each accepted render increments it, and a render is accepted only when
	 * its caller passes the current value.
	 */
	private int linkDataUpdateCount = 0;

	private void applyLinkDataToUI(@NonNull String linkUrl, @Nullable final LinkPreviewUtils.LinkPreviewData data, int linkDataUpdate) {
		// Example: the first applyParams renders with 0, which raises the counter to 1, then
		// fetches with expected value 1. If applyParams runs again before that result arrives, it
		// renders with 1 and raises the counter to 2, so the late result carrying 1 returns here
		// unapplied.
		if (linkDataUpdate != linkDataUpdateCount) {
			return;
		}

		linkDataUpdateCount++;

		ImageLoader.ImageSource leftImageSource;
		// When there is no data yet, or the data has no image URL, the placeholder link drawable
		// is used instead.
		if (data != null && data.imageUrl != null) {
			leftImageSource = new ImageLoader.ImageSource(data.imageUrl);
		}
		else {
			leftImageSource = new ImageLoader.ImageSource(R.drawable.ic_placeholder_link);
		}

		String title;
		// Null data means the fetch has not delivered yet, so a loading label is shown; data
		// without a title gets one derived from the URL.
		if (data == null) {
			title = context.getString(R.string.loading);
		}
		else if (data.title == null) {
			title = LinkPreviewUtils.getTitleFromUrl(linkUrl);
		}
		else {
			title = data.title;
		}

		// A new thumb parameter object is built on each render, with a 16 dip image, zero margins
		// and no outline.
		leftImage.setParams(
				new UIBThumbImage.Params(context)
						.setTargetImageDimensionDip(16)
						.setImageMarginRightDip(0)
						.setImageMarginLeftDip(0)
						.setImageMarginTopDip(0)
						.setImageMarginBottomDip(0)
						.setHasImageOutline(false)
						.setImage(leftImageSource));
		titleText.setText(title);

		urlText.setText(linkUrl);
		urlText.setTextColor(AppColors.getPrimaryColor(context));

		final AppController controller = AppController.getInstance(context);
		// Without a controller no new click listener is set on this render.
		if (controller != null) {
			setOnClickListener(createActionParamsBasedClickListener(new Runnable() {
				@Override
				public void run() {
					controller.openURL(linkUrl);
				}
			}));
		}
	}

	@Override
	protected void applyParams(@NonNull Params linkPreviewParams) {
		super.applyParams(linkPreviewParams);

		final AppController controller = AppController.getInstance(context);
		// When the controller or the metadata is missing, the method returns before rendering,
		// leaving the views and the counter as they were.
		if (controller == null) {
			return;
		}

		final MetadataInformation metadataInformation = linkPreviewParams.metadataInformation;
		if (metadataInformation == null) {
			return;
		}

		LinkPreviewUtils.LinkPreviewData alreadyStoredLinkData = LinkPreviewUtils.getPreviewData(metadataInformation);
		// The counter's current value is passed, so this render is always accepted and moves the
		// counter on by one before the fetch records its expected value.
		applyLinkDataToUI(metadataInformation.link_url, alreadyStoredLinkData, linkDataUpdateCount);
		// Stored data needs no fetch, and the render above has already shown it.
		if (alreadyStoredLinkData != null) {
			return;
		}

		// results arriving after a newer update are ignored by applyLinkDataToUI
		final int expectedLinkDataUpdate = linkDataUpdateCount;
		LinkPreviewUtils.fetchPreviewData(controller, metadataInformation, new ResultCallback<LinkPreviewUtils.LinkPreviewData>() {
			@Override
			public void result(@Nullable final LinkPreviewUtils.LinkPreviewData linkData) {
				// The result is posted to the main activity's UI thread before it touches any
				// view.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						applyLinkDataToUI(metadataInformation.link_url, linkData, expectedLinkDataUpdate);
					}
				});
			}
		});
	}

	public static final class Params extends AbstractUIBLinkPreview.Params<UIBLinkPreviewGeneric> {

		public Params(@NonNull Context context) {
			super(context);
			// The light gray background is set as a default in the constructor, before any caller
			// setter runs.
			setBackgroundColor(ViewUtils.getColor(context, R.color.light_gray3));
		}

		@Override
		public Params setLinkClickAnalyticsActionParams(@Nullable LinkClickAnalytics linkClickAnalyticsActionParams) {
			return (Params) super.setLinkClickAnalyticsActionParams(linkClickAnalyticsActionParams);
		}

		@Override
		public Params setMetadataInformation(@Nullable MetadataInformation metadataInformation) {
			return (Params) super.setMetadataInformation(metadataInformation);
		}
	}
}
