package com.jalladex.view.page.map;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.view.MainView;

/** One campus place on the map, centred on it, with its name and description. */
public class MapSubPage extends CampusPoiListPage {
	
	private final MapPageParams params;
	
	public MapSubPage(@NonNull MainView mainView, @NonNull MapPageParams params) {
		super(mainView, new CampusPoiListConfig().setPoiId(params.poiId), R.string.campus_map);
		this.params = params;
	}
	
	@Override
	public String getPageUniqueID() {
		return super.getPageUniqueID() + params.poiId;
	}
	
	@Override
	protected void openItem(@NonNull CampusPOI place) {
		// the place is the one shown already
	}
}
