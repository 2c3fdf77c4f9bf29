/*
 * Reads one roster entry from JSON without any required getter. The names fall back to "", and
 * is_faculty comes from StringUtils.getBoolean.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A person on a course's roster. */
public class CourseRosterItem extends AbstractResource {
	
	public final String first_name;
	public final String last_name;
	public final boolean is_faculty;
	
	public CourseRosterItem(@NonNull JSONObject o) throws JSONException {
		super(o);
		first_name = StringUtils.getStringOrDefault(o, "first_name", "");
		last_name = StringUtils.getStringOrDefault(o, "last_name", "");
		is_faculty = StringUtils.getBoolean(o, "is_faculty");
	}
}
