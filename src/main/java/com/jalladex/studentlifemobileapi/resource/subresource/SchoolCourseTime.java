package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A weekly time slot of a school course; calendar_id is the user calendar it was added to, if any. */
public class SchoolCourseTime extends AbstractResource.AbstractSubResource {
	
	public final int id;
	@Nullable public final Integer calendar_id;
	/** 1 (Monday) to 7 (Sunday), -1 for an on-going course. */
	public final int day_of_week;
	/** The times of day ("10:00") and the room; null when not given. */
	@Nullable public final String start_time;
	@Nullable public final String end_time;
	@Nullable public final String location;
	
	public SchoolCourseTime(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		calendar_id = StringUtils.getOptionalInteger(o, "calendar_id");
		day_of_week = StringUtils.getInt(o, "day_of_week", -1);
		start_time = StringUtils.getOptionalString(o, "start_time");
		end_time = StringUtils.getOptionalString(o, "end_time");
		location = StringUtils.getOptionalString(o, "location");
	}
}
