package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** An academic advisor (list of getAdvisors). */
public class Advisor extends AbstractResource {
	
	public Advisor(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
