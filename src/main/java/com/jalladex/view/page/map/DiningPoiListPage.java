package com.jalladex.view.page.map;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.view.MainView;

/** The campus places of the dining categories, on the map and in a list. */
public class DiningPoiListPage extends CampusPoiListPage {
	
	public DiningPoiListPage(@NonNull MainView mainView) {
		super(mainView, new CampusPoiListConfig().setCategoryTypeId(CampusPOICategory.CategoryType.DINING.categoryTypeId), R.string.dining);
	}
}
