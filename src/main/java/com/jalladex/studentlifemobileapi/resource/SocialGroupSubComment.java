package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** A reply to a comment of a group wall. */
public class SocialGroupSubComment extends AbstractResource {
	
	/**
	 * This class reads no fields of its own. All parsing is left to AbstractResource.
	 */
	public SocialGroupSubComment(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
