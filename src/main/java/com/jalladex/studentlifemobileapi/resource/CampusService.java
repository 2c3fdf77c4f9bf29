package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A campus service (the service side of a store). */
public class CampusService extends AbstractResource {
	
	public final int id;
	public final boolean has_service_provider_attendance_log;
	
	public CampusService(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		has_service_provider_attendance_log = StringUtils.getBoolean(o, "has_service_provider_attendance_log");
	}
}
