/*
 * Reads an advisor from its JSON. A missing id throws JSONException, while name and email fall
 * back to an empty string through StringUtils.getStringOrDefault.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An academic advisor (list of getAdvisors). */
public class Advisor extends AbstractResource {
	
	public final int id;
	public final String name;
	public final String email;
	
	public Advisor(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		name = StringUtils.getStringOrDefault(o, "name", "");
		email = StringUtils.getStringOrDefault(o, "email", "");
	}
}
