package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A request cycle read from an integration's configuration data. */
public class RequestCycleI extends AbstractResource.AbstractSubResource {
	
	/** The web page the cycle opens. */
	public final String url;
	
	public RequestCycleI(@NonNull JSONObject o) throws JSONException {
		super(o);
		url = StringUtils.getStringOrDefault(o, "url", "");
	}
}
