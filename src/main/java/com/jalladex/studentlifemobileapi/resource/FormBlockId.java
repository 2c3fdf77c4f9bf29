package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** The id of the next form block (answer of the next-block lookups). */
public class FormBlockId extends AbstractResource {
	
	public final int id;
	
	public FormBlockId(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
	}
}
