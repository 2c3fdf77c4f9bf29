/*
 * Reads one map point from JSON. Both ids are required, and name and description fall back to "".
 * Coordinates that are missing or not numeric become 0 through optDouble, so a real position of
 * 0,0 looks the same as none.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A point of interest on the campus map. */
public class CampusPOI extends AbstractResource {
	
	public final int category_id;
	public final int id;
	public final String name;
	public final String description;
	public final double latitude;
	public final double longitude;
	
	public CampusPOI(@NonNull JSONObject o) throws JSONException {
		super(o);
		category_id = o.getInt("category_id");
		id = o.getInt("id");
		name = StringUtils.getStringOrDefault(o, "name", "");
		description = StringUtils.getStringOrDefault(o, "description", "");
		latitude = o.optDouble("latitude", 0);
		longitude = o.optDouble("longitude", 0);
	}
}
