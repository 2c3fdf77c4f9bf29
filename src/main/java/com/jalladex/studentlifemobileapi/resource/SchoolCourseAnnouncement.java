/*
 * Reads a course announcement from JSON. id is required, title and message fall back to "" so
 * their @NonNull holds, and added_time uses -1 as its unknown mark.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An announcement of a school course. */
public class SchoolCourseAnnouncement extends AbstractResource {
	
	public final int id;
	@NonNull public final String title;
	@NonNull public final String message;
	/** When it was posted, in epoch seconds (-1: unknown). */
	public final long added_time;
	
	public SchoolCourseAnnouncement(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		title = StringUtils.getStringOrDefault(o, "title", "");
		message = StringUtils.getStringOrDefault(o, "message", "");
		added_time = StringUtils.optLong(o, "added_time", -1);
	}
}
