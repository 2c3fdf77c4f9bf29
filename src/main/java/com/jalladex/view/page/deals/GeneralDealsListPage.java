/*
 * Deals list not tied to one store: getStore returns null, so deals of any store load, and details
 * open by the deal's store id.
 */
package com.jalladex.view.page.deals;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;

public class GeneralDealsListPage extends AbstractDealsListPage {
	
	public GeneralDealsListPage(MainView mainView) {
		super(mainView);
	}

	@Nullable
	@Override
	protected Store getStore() {
		return null;
	}
	
}
