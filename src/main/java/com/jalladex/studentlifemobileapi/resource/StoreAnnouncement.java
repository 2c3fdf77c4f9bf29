/*
 * Wraps a store announcement JSON object, passing it to AbstractResource without reading any field
 * itself.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** An announcement of a store. */
public class StoreAnnouncement extends AbstractResource {
	
	public StoreAnnouncement(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
