/*
 * Stacks one preview block per link of its params, in list order, and hands the same click
 * analytics to each meeting or generic preview. createPreview picks the kind by checking a YouTube
 * video first, then a link with actions, then falls back to the generic preview, so a YouTube
 * video that also has actions becomes a player. The block shows only while there is at least one
 * link, and each applyParams rebuilds all previews from scratch.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The previews of a text's links, one under the other: a YouTube video plays in a {@link UIBYoutubePlayer}, a link with
 * an action (a meeting) shows a {@link UIBLinkPreviewMeeting}, any other a {@link UIBLinkPreviewGeneric}. Hidden
 * without links.
 */
public class UIBLinkPreviewsGroup extends AbstractUIB<UIBLinkPreviewsGroup.Params> {
	
	private LinearLayout previewsContainer;
	
	UIBLinkPreviewsGroup(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_link_previews_group;
	}
	
	@Override
	protected void initView(View view) {
		previewsContainer = (LinearLayout) view.findViewById(R.id.component_ui_block_link_previews_group_container);
		setVisible(false);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// Old previews are removed first so that a second applyParams does not add to the ones
		// already shown.
		previewsContainer.removeAllViews();
		for (MetadataInformation metadata : params.linksMetadataList) {
			previewsContainer.addView(createPreview(metadata, params.linkClickAnalyticsActionParams).getInflatedView());
		}
		// Visibility is set after the loop: an empty list leaves the container empty and the block
		// hidden.
		setVisible(!params.linksMetadataList.isEmpty());
	}
	
	@NonNull
	private AbstractUIB<?> createPreview(@NonNull MetadataInformation metadata, @Nullable LinkClickAnalytics analytics) {
		if (isYoutubeVideo(metadata)) {
			UIBYoutubePlayer player = UIBlocksContainer.newUIBlock(context, UIBYoutubePlayer.class);
			// The player is given no analytics; only the meeting and generic previews take them.
			player.setParams(new UIBYoutubePlayer.Params(context).setMetadataInformation(metadata));
			return player;
		}
		// Any entry in action_list makes a meeting preview.
		if (!metadata.action_list.isEmpty()) {
			UIBLinkPreviewMeeting meeting = UIBlocksContainer.newUIBlock(context, UIBLinkPreviewMeeting.class);
			meeting.setParams(new UIBLinkPreviewMeeting.Params(context).setMetadataInformation(metadata).setLinkClickAnalyticsActionParams(analytics));
			return meeting;
		}
		UIBLinkPreviewGeneric generic = UIBlocksContainer.newUIBlock(context, UIBLinkPreviewGeneric.class);
		generic.setParams(new UIBLinkPreviewGeneric.Params(context).setMetadataInformation(metadata).setLinkClickAnalyticsActionParams(analytics));
		return generic;
	}
	
	/** A YouTube link with the video's id. */
	static boolean isYoutubeVideo(@NonNull MetadataInformation metadata) {
		// Without an external id there is no video to play, so even a YouTube address falls
		// through to the other previews.
		if (StringUtils.isNullOrEmpty(metadata.external_id)) {
			return false;
		}
		String host = Uri.parse(metadata.link_url).getHost();
		// The host must match exactly or as a subdomain: "youtu.be", "youtube.com" and
		// "m.youtube.com" pass, while "notyoutube.com" fails because the suffix test needs the
		// dot.
		return host != null && (host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com"));
	}
	
	public static final class Params extends AbstractUIBParams<UIBLinkPreviewsGroup> {
		
		@NonNull List<MetadataInformation> linksMetadataList = new ArrayList<>();
		@Nullable LinkClickAnalytics linkClickAnalyticsActionParams;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** The links to preview (null: none). */
		public Params setLinksMetadataList(@Nullable List<MetadataInformation> linksMetadataList) {
			// Null becomes an empty list, so applyParams can loop and call isEmpty without a null
			// check; the copy keeps later changes to the caller's list out.
			this.linksMetadataList = linksMetadataList == null ? new ArrayList<MetadataInformation>() : new ArrayList<>(linksMetadataList);
			return this;
		}
		
		/** What a click on a link is recorded as. */
		public Params setLinkClickAnalyticsActionParams(@Nullable LinkClickAnalytics linkClickAnalyticsActionParams) {
			this.linkClickAnalyticsActionParams = linkClickAnalyticsActionParams;
			return this;
		}
	}
}
