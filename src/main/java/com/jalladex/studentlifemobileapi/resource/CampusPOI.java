package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A point of interest on the campus map. */
public class CampusPOI extends AbstractResource {
	
	public final int category_id;
	
	public CampusPOI(@NonNull JSONObject o) throws JSONException {
		super(o);
		category_id = o.getInt("category_id");
	}
}
