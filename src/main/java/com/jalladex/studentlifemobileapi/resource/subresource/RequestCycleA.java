/*
 * Wraps the JSON object of an integration's client-side authentication step; no fields are read
 * here, and the object only goes to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/** A client-side authentication step of an integration (IntegrationData.client_auth). */
public class RequestCycleA extends AbstractResource.AbstractSubResource {
	
	public RequestCycleA(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
