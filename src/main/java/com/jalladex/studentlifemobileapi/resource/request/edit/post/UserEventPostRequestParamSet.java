/*
 * Gathers the fields of a new user event into body params that the inherited printer turns into
 * one JSON object. Most params are public and set directly by callers. start, end and alert_time
 * are private and can be set only through setTimes, which converts milliseconds to the epoch
 * seconds the body carries. Any param left without a value is omitted from the body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * POST /user_event/: creates an event in a calendar of the current user; the answer (201) is the new UserEvent.
 * Times are sent as UserEvent has them: start, end and alert_time in epoch seconds.
 */
public class UserEventPostRequestParamSet extends AbstractPostRequestParamSet<UserEvent> {
	
	public final HTTPRequestEditIntegerParam calendar_id = new HTTPRequestEditIntegerParam("calendar_id");
	public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
	public final HTTPRequestEditStringParam title = new HTTPRequestEditStringParam("title");
	/**
	 * Anonymous subclass because the base param is abstract; with toJSONValue not overridden, the
	 * Long is put as a JSON number.
	 */
	private final AbstractHTTPRequestEditParam<Long> start = new AbstractHTTPRequestEditParam<Long>("start") {};
	private final AbstractHTTPRequestEditParam<Long> end = new AbstractHTTPRequestEditParam<Long>("end") {};
	public final AbstractHTTPRequestEditParam<Boolean> is_all_day = new AbstractHTTPRequestEditParam<Boolean>("is_all_day") {};
	public final HTTPRequestEditStringParam description = new HTTPRequestEditStringParam("description");
	public final HTTPRequestEditStringParam image_url = new HTTPRequestEditStringParam("image_url");
	public final HTTPRequestEditStringParam location = new HTTPRequestEditStringParam("location");
	public final AbstractHTTPRequestEditParam<Double> latitude = new AbstractHTTPRequestEditParam<Double>("latitude") {};
	public final AbstractHTTPRequestEditParam<Double> longitude = new AbstractHTTPRequestEditParam<Double>("longitude") {};
	public final HTTPRequestEditStringParam url = new HTTPRequestEditStringParam("url");
	public final HTTPRequestEditStringParam notes = new HTTPRequestEditStringParam("notes");
	private final AbstractHTTPRequestEditParam<Long> alert_time = new AbstractHTTPRequestEditParam<Long>("alert_time") {};
	/** The campus Event the user event was made from (0 for none). */
	public final HTTPRequestEditIntegerParam extra_id = new HTTPRequestEditIntegerParam("extra_id");
	public final HTTPRequestEditIntegerParam ref_id = new HTTPRequestEditIntegerParam("ref_id");
	
	/**
	 * Every param starts without a value, so a set with nothing assigned prints an empty JSON
	 * object.
	 */
	public UserEventPostRequestParamSet() {
	}
	
	/** Start and end (epoch ms, sent in seconds); the reminder minutes before the start give alert_time (-1: no reminder). */
	public void setTimes(long start_ms, long end_ms, int reminder_minutes) {
		// Integer division truncates, so the value is rounded down: for example, start_ms
		// 3_600_999 becomes 3600.
		start.setValue(start_ms / 1000);
		end.setValue(end_ms / 1000);
		// Multiplying by 60L makes the product long before it is subtracted. For example, start_ms
		// 3_600_000 with 15 minutes gives 3600 - 900 = 2700. Any negative reminder stores -1,
		// which is still a value and is therefore still sent.
		alert_time.setValue(reminder_minutes >= 0 ? start_ms / 1000 - reminder_minutes * 60L : -1L);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// A param reaches the body only if it is added here; one that is set but missing from this
		// list is never sent.
		bodyParamsList.add(calendar_id);
		bodyParamsList.add(type);
		bodyParamsList.add(title);
		bodyParamsList.add(start);
		bodyParamsList.add(end);
		bodyParamsList.add(is_all_day);
		bodyParamsList.add(description);
		bodyParamsList.add(image_url);
		bodyParamsList.add(location);
		bodyParamsList.add(latitude);
		bodyParamsList.add(longitude);
		bodyParamsList.add(url);
		bodyParamsList.add(notes);
		bodyParamsList.add(alert_time);
		bodyParamsList.add(extra_id);
		bodyParamsList.add(ref_id);
	}
}
