package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** The id of a form response created for the user. */
public class FormResponseId extends AbstractResource {
	
	public final int id;
	
	public FormResponseId(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
	}
}
