/*
 * Lists campus tours from the server by name and description. The fetch result goes straight
 * through listCallback to the base list page with no filtering.
 */
package com.jalladex.view.page.tours;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.List;

/** The campus tours with their descriptions. */
public class CampusTourListPage extends ItemListPage<CampusTour> {
	
	public CampusTourListPage(@NonNull MainView mainView) {
		super(mainView, R.string.campus_tours, AnalyticsContext.CAMPUS_TOUR_LIST);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<CampusTour>> callback) {
		// The server's list reaches the base list page unchanged through listCallback.
		controller.getServerRequestController().fetchCampusTours(1, 100, listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull CampusTour tour) {
		return tour.name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull CampusTour tour) {
		return tour.description;
	}
}
