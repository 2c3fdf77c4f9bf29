package com.jalladex.core;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The campus points of interest categories last loaded (with at least one point each). */
public class PoiStore {
	
	private volatile List<CampusPOICategory> categories = Collections.emptyList();
	
	public void update(@NonNull List<CampusPOICategory> categories) {
		this.categories = Collections.unmodifiableList(new ArrayList<>(categories));
	}
	
	@NonNull
	public List<CampusPOICategory> getCategories() {
		return categories;
	}
}
