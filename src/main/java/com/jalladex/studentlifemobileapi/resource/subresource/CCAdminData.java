package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The campus administrator data of a user; show_badge marks the user with the administrator badge. */
public class CCAdminData extends AbstractResource.AbstractSubResource {
	
	public final boolean show_badge;
	
	public CCAdminData(@NonNull JSONObject o) throws JSONException {
		super(o);
		show_badge = StringUtils.getBoolean(o, "show_badge");
	}
}
