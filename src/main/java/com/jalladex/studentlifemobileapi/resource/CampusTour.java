/*
 * Reads a tour from JSON. id is required and throws JSONException when missing, while name and
 * description fall back to "" through StringUtils.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A campus tour. */
public class CampusTour extends AbstractResource {
	
	public final int id;
	public final String name;
	public final String description;
	
	public CampusTour(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		name = StringUtils.getStringOrDefault(o, "name", "");
		description = StringUtils.getStringOrDefault(o, "description", "");
	}
}
