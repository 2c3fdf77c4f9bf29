package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/** A calendar entry that takes place somewhere (campus events, user events). */
public abstract class AbstractResourceWithLocation extends AbstractResource {
	
	protected AbstractResourceWithLocation() {
	}
	
	protected AbstractResourceWithLocation(@NonNull JSONObject o) {
		super(o);
	}
}
