package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's configuration for a client and school. */
public class AppConfiguration extends AbstractResource {
	
	public final boolean is_home_default_tab;
	
	public AppConfiguration(@NonNull JSONObject o) throws JSONException {
		super(o);
		is_home_default_tab = StringUtils.getBoolean(o, "is_home_default_tab");
	}
}
