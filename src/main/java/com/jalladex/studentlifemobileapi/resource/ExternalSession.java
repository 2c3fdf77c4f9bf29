package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A session opened for an external web app. */
public class ExternalSession extends AbstractResource {
	
	public ExternalSession(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
