package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** An announcement of a school course. */
public class SchoolCourseAnnouncement extends AbstractResource {
	
	public final int id;
	
	public SchoolCourseAnnouncement(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
	}
}
