/*
 * Holds one analytics event, either built field by field on the device or read back from JSON.
 * Both constructors fill the same eight final fields. The JSON path requires time and the three
 * context and action ids, and lets the client, school and user ids be null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An analytics record of one user action, built on the device and posted in batches. */
public class AppEvent extends AbstractResource {
	
	@Nullable public final Integer client_id;
	@Nullable public final Integer school_id;
	@Nullable public final Integer user_id;
	public final long time;
	public final int current_context_id;
	public final int action_id;
	public final int next_context_id;
	public final int extra_int;
	
	/**
	 * Builds the event from values already at hand and reads no JSON, so null client, school or
	 * user ids are kept as given.
	 */
	public AppEvent(@Nullable Integer client_id, @Nullable Integer school_id, @Nullable Integer user_id, long time, int current_context_id, int action_id, int next_context_id, int extra_int) {
		this.client_id = client_id;
		this.school_id = school_id;
		this.user_id = user_id;
		this.time = time;
		this.current_context_id = current_context_id;
		this.action_id = action_id;
		this.next_context_id = next_context_id;
		this.extra_int = extra_int;
	}
	
	/**
	 * getLong and getInt throw JSONException when time, current_context_id, action_id or
	 * next_context_id is missing or not numeric; extra_int alone falls back to 0.
	 */
	public AppEvent(@NonNull JSONObject o) throws JSONException {
		super(o);
		client_id = StringUtils.getOptionalInteger(o, "client_id");
		school_id = StringUtils.getOptionalInteger(o, "school_id");
		user_id = StringUtils.getOptionalInteger(o, "user_id");
		time = o.getLong("time");
		current_context_id = o.getInt("current_context_id");
		action_id = o.getInt("action_id");
		next_context_id = o.getInt("next_context_id");
		extra_int = StringUtils.getInt(o, "extra_int", 0);
	}
}
