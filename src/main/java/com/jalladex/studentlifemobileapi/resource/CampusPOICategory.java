package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A category of campus points of interest. */
public class CampusPOICategory extends AbstractResource {
	
	public final int id;
	public final int category_type_id;
	
	public CampusPOICategory(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		category_type_id = o.getInt("category_type_id");
	}
	
	/** The kinds of categories; categoryTypeId is the value of category_type_id. */
	public enum CategoryType {
		BUILDING(1),
		DINING(2),
		LOCATION(3);
		
		public final int categoryTypeId;
		
		CategoryType(int categoryTypeId) {
			this.categoryTypeId = categoryTypeId;
		}
	}
}
