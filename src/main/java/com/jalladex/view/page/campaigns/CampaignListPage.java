/*
 * Lists the configured school's campaigns through ItemListPage, which calls loadItems for the
 * data, uses the title and description hooks for each row, and calls openItem on a tap.
 */
package com.jalladex.view.page.campaigns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.List;

/** The school's campaigns; a tap opens the campaign. */
public class CampaignListPage extends ItemListPage<SchoolCampaign> {
	
	public CampaignListPage(@NonNull MainView mainView) {
		super(mainView, R.string.campaigns, AnalyticsContext.CAMPAIGN_LIST);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<SchoolCampaign>> callback) {
		// The query is not used, so the same list comes back whatever the search text; with no
		// school in the config, id 0 is sent instead of skipping the request.
		final School school = controller.getModel().getConfig().getSchool();
		controller.getServerRequestController().fetchSchoolCampaigns(school == null ? 0 : school.id, 1, listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull SchoolCampaign campaign) {
		return campaign.name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull SchoolCampaign campaign) {
		return campaign.description;
	}
	
	@Override
	protected void openItem(@NonNull SchoolCampaign campaign) {
		// Only the id is passed on, so CampaignPage fetches the campaign again instead of reusing
		// this object.
		openPage(new CampaignPage(mainView, campaign.id));
	}
}
