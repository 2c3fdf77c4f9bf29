/*
 * Lists job listings by title and employer name and opens a listing's sub-page on tap. It turns
 * search on, and loadItems passes each query to the server.
 */
package com.jalladex.view.page.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.List;

/** The job listings, searched by key word: title and employer; a tap opens the listing. */
public class JobListPage extends ItemListPage<JobListing> {
	
	public JobListPage(@NonNull MainView mainView) {
		super(mainView, R.string.jobs, AnalyticsContext.JOB_LIST);
	}
	
	@Override
	protected boolean isSearchable() {
		return true;
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<JobListing>> callback) {
		// An empty query is sent as null rather than as an empty string; any other query goes as
		// typed. The range stays at 1 and 100 for every search.
		controller.getServerRequestController().fetchJobListings(1, 100, query.isEmpty() ? null : query, listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull JobListing listing) {
		return listing.title;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull JobListing listing) {
		return listing.store_name;
	}
	
	@Override
	protected void openItem(@NonNull JobListing listing) {
		// The sub-page gets the listing object itself, not just its id.
		openPage(new JobListingSubPage(mainView, listing));
	}
}
