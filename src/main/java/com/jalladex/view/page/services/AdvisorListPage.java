/*
 * Lists the academic advisors, each row showing the name with the email beneath. Tapping a row
 * opens a mail link to the advisor's address.
 */
package com.jalladex.view.page.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.List;

/** The academic advisors with their email; a tap writes to the advisor. */
public class AdvisorListPage extends ItemListPage<Advisor> {
	
	public AdvisorListPage(@NonNull MainView mainView) {
		super(mainView, R.string.advisors, AnalyticsContext.ADVISOR_LIST);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<Advisor>> callback) {
		// One request for page 1 with up to 100 advisors, so any beyond that are not listed. The
		// query is not used.
		controller.getServerRequestController().fetchAdvisors(1, 100, null, listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull Advisor advisor) {
		return advisor.name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull Advisor advisor) {
		return advisor.email;
	}
	
	@Override
	protected void openItem(@NonNull Advisor advisor) {
		// An advisor with no email does nothing when tapped.
		if (!StringUtils.isNullOrEmpty(advisor.email)) {
			controller.openURL("mailto:" + advisor.email);
		}
	}
}
