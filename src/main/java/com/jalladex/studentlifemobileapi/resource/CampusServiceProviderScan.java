package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** The result of checking in to a campus service provider. */
public class CampusServiceProviderScan extends AbstractResource {
	
	public CampusServiceProviderScan(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
