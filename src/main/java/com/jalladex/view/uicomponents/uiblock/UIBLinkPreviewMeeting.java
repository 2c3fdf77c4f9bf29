/*
 * Shows a meeting link preview built from a MetadataInformation: a thumbnail, a meeting id line, a
 * title, the link URL and an action button. Static helpers read the first entry of each metadata
 * list and fall back to an empty string, a placeholder image or default colours when a list is
 * empty. applyParams first runs the parent's applyParams. It then hides the block when there is no
 * metadata, or otherwise fills each view and routes clicks on the bottom row and the button to
 * open the link URL. initView must run before applyParams, because applyParams uses the view
 * fields that initView assigns.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.androidutils.view.drawables.TintableBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationActionListEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationDataListEntry;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;

import java.util.List;

/**
 * A UIB that shows a meeting link preview
 *
 */
public class UIBLinkPreviewMeeting extends AbstractUIBLinkPreview<UIBLinkPreviewMeeting.Params> {

	private UIBVThumbImage leftImage;
	private TextView meetingIdText;
	private REButton actionButton;
	private View bottomRowContainer;
	private TextView titleText;
	private TextView urlText;

	public UIBLinkPreviewMeeting(@NonNull Context context) throws Throwable {
		super(context);
	}

	/**
	 * Returns null for an empty action_list. Each of the three action helpers below calls this and
	 * supplies its own default in that case.
	 */
	@Nullable
	private static MetadataInformationActionListEntry getFirstActionValue(@NonNull MetadataInformation metadataInformation) {
		if (metadataInformation.action_list.isEmpty()) {
			return null;
		}
		return metadataInformation.action_list.get(0);
	}

	/**
	 * The meeting id shown is the first source value of description_data_list.
	 */
	@NonNull
	private static String getMeetingIdText(@NonNull MetadataInformation metadataInformation) {
		return getFirstSourceValue(metadataInformation.description_data_list);
	}

	@NonNull
	private static String getMeetingLinkTitleText(@NonNull MetadataInformation metadataInformation) {
		return getFirstSourceValue(metadataInformation.title_data_list);
	}

	@NonNull
	private static String getMeetingImageUrl(@NonNull MetadataInformation metadataInformation) {
		// Empty or missing image data falls back to a reference to the bundled placeholder link
		// drawable, so the thumbnail gets the placeholder instead of nothing.
		String imageUrl = getFirstSourceValue(metadataInformation.image_url_data_list);
		if (StringUtils.isNullOrEmpty(imageUrl)) {
			imageUrl = ImageLoader.getResourceReference(R.drawable.ic_placeholder_link);
		}
		return imageUrl;
	}

	@NonNull
	private static String getMeetingActionButtonText(@NonNull MetadataInformation metadataInformation) {
		MetadataInformationActionListEntry firstActionEntry = getFirstActionValue(metadataInformation);
		if (firstActionEntry == null) {
			return "";
		}
		return firstActionEntry.text;
	}

	/**
	 * Shared by the title, description and image helpers. A null or empty list yields "",
	 * otherwise only the source of entry 0 is used and later entries are ignored.
	 */
	@NonNull
	private static String getFirstSourceValue(@Nullable List<MetadataInformationDataListEntry> dataEntries) {
		if (dataEntries == null || dataEntries.isEmpty()) {
			return "";
		}
		return dataEntries.get(0).source;
	}

	/**
	 * White is the fallback both when there is no action and as the default passed to
	 * ViewUtils.valueOrDefault for the entry's color.
	 */
	@ColorInt
	private static int getMeetingActionButtonFGColor(@NonNull MetadataInformation metadataInformation) {
		MetadataInformationActionListEntry firstActionEntry = getFirstActionValue(metadataInformation);
		if (firstActionEntry == null) {
			return Color.WHITE;
		}
		return ViewUtils.valueOrDefault(firstActionEntry.color, Color.WHITE);
	}

	/**
	 * Not static because the default is the app primary colour, which needs this instance's
	 * context.
	 */
	@ColorInt
	private int getMeetingActionButtonBGColor(@NonNull MetadataInformation metadataInformation) {
		MetadataInformationActionListEntry firstActionEntry = getFirstActionValue(metadataInformation);
		int defaultColor = AppColors.getPrimaryColor(context);
		if (firstActionEntry == null) {
			return defaultColor;
		}
		return ViewUtils.valueOrDefault(firstActionEntry.bg_color, defaultColor);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_link_preview_meeting;
	}

	@Override
	protected void initView(View view) {
		leftImage = (UIBVThumbImage) view.findViewById(R.id.component_ui_block_link_preview_meeting_left_image);
		meetingIdText = (TextView) view.findViewById(R.id.component_ui_block_link_preview_meeting_meeting_id_text);
		actionButton = (REButton) view.findViewById(R.id.component_ui_block_link_preview_meeting_action_button);
		// Sets a minimum height of 32 dp, converted to pixels for the current screen density.
		actionButton.setMinimumHeight((int) ViewUtils.dpToPx(context, 32));
		bottomRowContainer = view.findViewById(R.id.component_ui_block_link_preview_meeting_bottom_row_container);
		titleText = (TextView) view.findViewById(R.id.component_ui_block_link_preview_meeting_title);
		urlText = (TextView) view.findViewById(R.id.component_ui_block_link_preview_meeting_domain_text);
	}

	@Override
	protected void applyParams(@NonNull Params linkPreviewParams) {
		super.applyParams(linkPreviewParams);

		// Without a controller, the method returns before changing visibility, so the block keeps
		// its previous state. The controller is final so the click runnable below can capture it.
		final AppController controller = AppController.getInstance(context);
		if (controller == null) {
			return;
		}

		final MetadataInformation metadataInformation = linkPreviewParams.metadataInformation;
		// Null metadata hides the block, and every step after this assumes the metadata is
		// present.
		if (metadataInformation == null) {
			setVisible(false);
			return;
		}

		setVisible(true);

		// The thumbnail is 60 dp with 16 dp margins on the left, top and bottom, 20 dp on the
		// right, and no outline.
		UIBThumbImage.Params thumbImageParams = new UIBThumbImage.Params(context)
				.setTargetImageDimensionDip(60)
				.setImageMarginRightDip(20)
				.setImageMarginLeftDip(16)
				.setImageMarginTopDip(16)
				.setImageMarginBottomDip(16)
				.setHasImageOutline(false)
				.setImage(new ImageLoader.ImageSource(getMeetingImageUrl(metadataInformation)));

		leftImage.setParams(thumbImageParams);

		meetingIdText.setText(getMeetingIdText(metadataInformation));

		actionButton.setText(getMeetingActionButtonText(metadataInformation));
		// The background colour is applied only when the button's background is a
		// TintableBackgroundDrawable. The text colour on the next lines is set in either case.
		Drawable drawable = actionButton.getBackground();
		if (drawable instanceof TintableBackgroundDrawable) {
			((TintableBackgroundDrawable) drawable).setColor(getMeetingActionButtonBGColor(metadataInformation));
		}
		actionButton.setTextColor(getMeetingActionButtonFGColor(metadataInformation));

		titleText.setText(getMeetingLinkTitleText(metadataInformation));

		final String linkUrl = metadataInformation.link_url;
		urlText.setText(linkUrl);
		urlText.setTextColor(AppColors.getPrimaryColor(context));

		// The runnable passed to the parent's createActionParamsBasedClickListener opens linkUrl
		// through the controller. One listener instance serves both the bottom row and the button.
		View.OnClickListener onClickListener = createActionParamsBasedClickListener(new Runnable() {
			@Override
			public void run() {
				controller.openURL(linkUrl);
			}
		});

		bottomRowContainer.setOnClickListener(onClickListener);
		actionButton.setOnClickListener(onClickListener);
	}

	/**
	 * The setters are overridden only to narrow their return type to this Params, so builder
	 * chains started here keep the subclass type.
	 */
	public static final class Params extends AbstractUIBLinkPreview.Params<UIBLinkPreviewMeeting> {

		public Params(@NonNull Context context) {
			super(context);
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
