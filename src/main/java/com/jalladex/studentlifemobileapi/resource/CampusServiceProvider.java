package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A provider (person or desk) of a campus service. */
public class CampusServiceProvider extends AbstractResource {
	
	public final int id;
	
	public CampusServiceProvider(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
	}
}
