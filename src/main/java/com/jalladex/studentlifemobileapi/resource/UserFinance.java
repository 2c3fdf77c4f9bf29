package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** The current user's financial account data. */
public class UserFinance extends AbstractResource {
	
	public UserFinance(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
