/*
 * Reads a school's branding from JSON. name is required and throws JSONException when missing,
 * logo_url falls back to "", and branding_color is read as optional and may be null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The branding of a school of a client's school group. */
public class SimpleSchool extends AbstractResource {
	
	public final String name;
	public final String logo_url;
	@Nullable public final String branding_color;
	
	public SimpleSchool(@NonNull JSONObject o) throws JSONException {
		super(o);
		name = o.getString("name");
		logo_url = StringUtils.getStringOrDefault(o, "logo_url", "");
		branding_color = StringUtils.getOptionalString(o, "branding_color");
	}
}
