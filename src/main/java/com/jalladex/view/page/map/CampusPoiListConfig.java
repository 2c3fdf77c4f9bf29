package com.jalladex.view.page.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

import java.util.ArrayList;
import java.util.List;

/** Which campus places a CampusPoiListPage shows: of some categories (all when none), of a category type, or one place. */
public class CampusPoiListConfig {
	
	@NonNull
	private List<Integer> categoryIds = new ArrayList<>();
	@Nullable
	private Integer categoryTypeId = null;
	@Nullable
	private Integer poiId = null;
	
	public CampusPoiListConfig setCategoryIds(@NonNull List<Integer> categoryIds) {
		this.categoryIds = categoryIds;
		return this;
	}
	
	CampusPoiListConfig setCategoryTypeId(int categoryTypeId) {
		this.categoryTypeId = categoryTypeId;
		return this;
	}
	
	CampusPoiListConfig setPoiId(@Nullable Integer poiId) {
		this.poiId = poiId;
		return this;
	}
	
	/** Whether the place (of the category, when known) is shown. */
	boolean accepts(@Nullable CampusPOICategory category, @NonNull CampusPOI poi) {
		return (categoryIds.isEmpty() || categoryIds.contains(poi.category_id))
				&& (categoryTypeId == null || (category != null && category.category_type_id == categoryTypeId))
				&& (poiId == null || poi.id == poiId);
	}
}
