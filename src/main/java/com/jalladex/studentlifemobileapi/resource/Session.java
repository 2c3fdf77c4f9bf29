package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A logged-in session; id is the session key sent with authenticated requests. */
public class Session extends AbstractResource {
	
	public final String id;
	
	public Session(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getString("id");
	}
}
