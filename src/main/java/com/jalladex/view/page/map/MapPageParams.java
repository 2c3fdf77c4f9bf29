package com.jalladex.view.page.map;

import androidx.annotation.Nullable;

/** What a MapSubPage shows: one campus place. */
public class MapPageParams {
	
	@Nullable
	Integer poiId = null;
	
	public MapPageParams setPoiId(int poiId) {
		this.poiId = poiId;
		return this;
	}
}
