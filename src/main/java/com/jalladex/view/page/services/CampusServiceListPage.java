/*
 * Lists campus services fetched from the server, keeping only those whose category passes both id
 * filters, and opens a service's detail page on tap. loadItems wraps its filtering callback in
 * listCallback, so the base list page receives the already filtered list, while titles,
 * descriptions and taps come from the per-item overrides.
 */
package com.jalladex.view.page.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.ArrayList;
import java.util.List;

/** The campus services, of the given categories only, or of all but the "x" (excluded) ones; a tap opens the service. */
public class CampusServiceListPage extends ItemListPage<CampusService> {
	
	/**
	 * Null means there is no include filter, so every category passes.
	 */
	@Nullable
	private final List<Integer> categoryIds;
	/**
	 * Null means no category is excluded.
	 */
	@Nullable
	private final List<Integer> xCategoryIds;
	
	public CampusServiceListPage(@NonNull MainView mainView, @Nullable List<Integer> categoryIds, @Nullable List<Integer> xCategoryIds) {
		super(mainView, R.string.campus_services, AnalyticsContext.CAMPUS_SERVICE_LIST);
		this.categoryIds = categoryIds;
		this.xCategoryIds = xCategoryIds;
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<CampusService>> callback) {
		controller.getServerRequestController().fetchCampusServices(null, null, null, 1, 100, listCallback(new ResultCallback<List<CampusService>>() {
			@Override
			public void result(@Nullable List<CampusService> services) {
				// A null answer stays null, so the caller can tell a failed load from an empty
				// one; otherwise a fresh list collects the matches.
				List<CampusService> shown = services == null ? null : new ArrayList<CampusService>();
				for (CampusService service : services == null ? new ArrayList<CampusService>() : services) {
					// Both filters must pass. With categoryIds [1, 2] and xCategoryIds [2], a
					// service of category 1 is kept, category 2 is dropped as excluded, and
					// category 3 is dropped as not included.
					if ((categoryIds == null || categoryIds.contains(service.category_id)) && (xCategoryIds == null || !xCategoryIds.contains(service.category_id))) {
						shown.add(service);
					}
				}
				callback.result(shown);
			}
		}));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull CampusService service) {
		return service.name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull CampusService service) {
		return service.description;
	}
	
	@Override
	protected void openItem(@NonNull CampusService service) {
		// Only the id is passed on, and the detail page fetches the service again.
		openPage(new CampusServicePage(mainView, service.id));
	}
}
