/*
 * Deals list for a single store fixed at construction: its id filters fetchDeals and suffixes the
 * page ID, and the Store goes to each details page.
 */
package com.jalladex.view.page.deals;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;

public class StoreDealsListPage extends AbstractDealsListPage {
	
	@NonNull
	private final Store store;
	
	StoreDealsListPage(MainView mainView, @NonNull Store store) {
		super(mainView);
		this.store = store;
	}
	
	@NonNull
	@Override
	protected Store getStore() {
		return store;
	}
	
}
