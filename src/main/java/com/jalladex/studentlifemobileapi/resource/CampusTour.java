package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A campus tour. */
public class CampusTour extends AbstractResource {
	
	public CampusTour(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
