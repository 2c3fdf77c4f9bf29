package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** The Follett bookstore data of a school bookstore. */
public class FollettBookstore extends AbstractResource {
	
	public FollettBookstore(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
