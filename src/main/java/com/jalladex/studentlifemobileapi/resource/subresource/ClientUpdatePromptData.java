package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/** What the app shows when a client has an update (Client.update_prompt_data). */
public class ClientUpdatePromptData extends AbstractResource.AbstractSubResource {
	
	public ClientUpdatePromptData(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
