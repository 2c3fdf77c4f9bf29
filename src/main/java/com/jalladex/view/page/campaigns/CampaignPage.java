/*
 * Keeps only the campaign's id; ItemDetailsPage calls loadItem to fetch it, then calls showItem
 * with the result to add the header with its image and the description text.
 */
package com.jalladex.view.page.campaigns;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemDetailsPage;

/** A school campaign by id: its picture, name and description. */
public class CampaignPage extends ItemDetailsPage<SchoolCampaign> {
	
	private final int campaignId;
	
	public CampaignPage(@NonNull MainView mainView, int campaignId) {
		super(mainView, R.string.campaign, AnalyticsContext.CAMPAIGN, null);
		this.campaignId = campaignId;
	}
	
	@Override
	protected void loadItem(@NonNull GetRequestCallBack<SchoolCampaign> callback) {
		controller.getServerRequestController().fetchSchoolCampaign(campaignId, callback);
	}
	
	@Override
	protected void showItem(@NonNull SchoolCampaign campaign) {
		addHeader(campaign.name, campaign.campaign_image_url);
		addText(campaign.description);
	}
}
