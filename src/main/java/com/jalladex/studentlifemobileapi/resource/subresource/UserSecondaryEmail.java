/*
 * Reads one extra email address of the user and its confirmation status from JSON.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An extra email address of the user. */
public class UserSecondaryEmail extends AbstractResource.AbstractSubResource {
	
	public final String secondary_email;
	/** 1 once the user confirmed it. */
	public final int status;
	
	public UserSecondaryEmail(@NonNull JSONObject o) throws JSONException {
		super(o);
		// The address is required: JSONObject.getString throws JSONException when the key is
		// missing. status defaults to 0, which is not the confirmed value 1.
		secondary_email = o.getString("secondary_email");
		status = StringUtils.getInt(o, "status", 0);
	}
}
