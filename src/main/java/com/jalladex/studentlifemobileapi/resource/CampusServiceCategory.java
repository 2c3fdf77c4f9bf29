/*
 * Adds no fields of its own; its constructor only hands the JSON object to AbstractResource.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A category of campus services. */
public class CampusServiceCategory extends AbstractResource {
	
	public CampusServiceCategory(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
