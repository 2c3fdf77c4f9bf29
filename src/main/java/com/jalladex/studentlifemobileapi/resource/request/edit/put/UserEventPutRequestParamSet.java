/*
 * Collects the values of one PUT on a user event and hands them to the base param set as one path
 * param and a list of body params. Callers set the public fields directly, but start, end and
 * alert_time are written only through setTimes. setTimes turns millisecond times into seconds and
 * derives the reminder time from the start. The same object serves the field edit and the feedback
 * and check-in actions, depending on which fields and action a caller sets.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT of user events; the answer is the UserEvent. PUT /user_event/<id> with the fields to change (times in epoch seconds,
 * as UserEvent has them) or the "feedback" action (review_feedback, review_text); PUT /user_event/ with the "check_in"
 * action (attendance_method, barcode: the barcode names the user event).
 */
public class UserEventPutRequestParamSet extends AbstractPutRequestParamSet<UserEvent> {
	
	public static final String ACTION_CHECK_IN = "check_in";
	public static final String ACTION_FEEDBACK = "feedback";
	
	/**
	 * Left unset for the check-in PUT, which goes to /user_event/ with no id; unset, its
	 * paramToString gives null.
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	public final HTTPRequestEditStringParam title = new HTTPRequestEditStringParam("title");
	/**
	 * Private, so their second-based values can only come from setTimes.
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
	public final HTTPRequestEditIntegerParam extra_id = new HTTPRequestEditIntegerParam("extra_id");
	public final HTTPRequestEditIntegerParam ref_id = new HTTPRequestEditIntegerParam("ref_id");
	/** An AttendanceEntryInterface.AttendanceMethod code. */
	public final HTTPRequestEditIntegerParam attendance_method = new HTTPRequestEditIntegerParam("attendance_method");
	public final HTTPRequestEditStringParam barcode = new HTTPRequestEditStringParam("barcode");
	public final HTTPRequestEditIntegerParam review_feedback = new HTTPRequestEditIntegerParam("review_feedback");
	public final HTTPRequestEditStringParam review_text = new HTTPRequestEditStringParam("review_text");
	
	public UserEventPutRequestParamSet() {
	}
	
	/**
	 * The new start and end (epoch ms, sent in seconds; null: unchanged) and reminder minutes before the start (alert_time,
	 * -1 for no reminder; left unchanged when null, or when a reminder is set without a start).
	 */
	public void setTimes(@Nullable Long start_ms, @Nullable Long end_ms, @Nullable Integer reminder_minutes) {
		// Integer division drops the sub-second part: 90500 ms is sent as 90.
		start.setValue(start_ms == null ? null : start_ms / 1000);
		end.setValue(end_ms == null ? null : end_ms / 1000);
		// A negative count means no reminder and is sent as -1, even without a start. When neither
		// branch runs (null count, or no start), alert_time keeps what an earlier call set,
		// whereas start and end are overwritten, even with null, on every call.
		if (reminder_minutes != null && reminder_minutes < 0) {
			alert_time.setValue(-1L);
		} else if (reminder_minutes != null && start_ms != null) {
			// 60L makes the product a long, so a large minute count cannot overflow an int; e.g. a
			// start of 7200000 ms with 15 minutes gives 7200 - 900 = 6300.
			alert_time.setValue(start_ms / 1000 - reminder_minutes * 60L);
		}
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		// The id is the only path param of this set.
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// Every body field is added, set or not, in this fixed order.
		bodyParamsList.add(action);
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
		bodyParamsList.add(attendance_method);
		bodyParamsList.add(barcode);
		bodyParamsList.add(review_feedback);
		bodyParamsList.add(review_text);
	}
}
