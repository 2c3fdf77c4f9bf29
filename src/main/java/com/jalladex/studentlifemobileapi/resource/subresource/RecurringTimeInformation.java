/*
 * Wraps the JSON object of a user event's recurrence rule; the constructor reads no fields itself
 * and only passes the object to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/** A recurrence rule of a user event. */
public class RecurringTimeInformation extends AbstractResource.AbstractSubResource {
	
	public RecurringTimeInformation(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
