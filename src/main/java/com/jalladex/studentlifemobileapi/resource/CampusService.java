/*
 * Reads one campus service from JSON into final fields. Only id uses a required getter, which
 * throws JSONException when the key is missing. The other fields go through StringUtils helpers,
 * each with its own fallback: "" for text, 0.0 for the coordinates and 0 for category_id.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A campus service (the service side of a store). */
public class CampusService extends AbstractResource {
	
	public final int id;
	public final boolean has_service_provider_attendance_log;
	public final String name;
	public final String description;
	public final String img_url;
	public final double latitude;
	public final double longitude;
	public final int category_id;
	
	public CampusService(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		has_service_provider_attendance_log = StringUtils.getBoolean(o, "has_service_provider_attendance_log");
		name = StringUtils.getStringOrDefault(o, "name", "");
		description = StringUtils.getStringOrDefault(o, "description", "");
		img_url = StringUtils.getStringOrDefault(o, "img_url", "");
		// The 0.0 literal gives the fallback as a double, the type these fields hold.
		latitude = StringUtils.getValueOrDefault(o, "latitude", 0.0);
		longitude = StringUtils.getValueOrDefault(o, "longitude", 0.0);
		category_id = StringUtils.getInt(o, "category_id", 0);
	}
}
