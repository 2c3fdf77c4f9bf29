package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A term of the school year. */
public class SchoolTerm extends AbstractResource {
	
	public SchoolTerm(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
