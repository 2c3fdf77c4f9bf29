/*
 * One param set for two actions on events. The caller picks the action and sets the fields it
 * needs through the public params. fillListWithRequestEditParams always lists all five body
 * params, and the id goes in the path.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT of campus events, by action; the answer is the Event. PUT /event/<id> with the "feedback" action (review_feedback,
 * review_text); PUT /event/ with the "check_in" action (attendance_method, barcode: the barcode names the event).
 */
public class EventPutRequestParamSet extends AbstractPutRequestParamSet<Event> {
	
	/**
	 * check_in is sent to /event/ without an id, and the event is found from the barcode.
	 */
	public static final String ACTION_CHECK_IN = "check_in";
	/**
	 * feedback needs id and uses review_feedback and review_text.
	 */
	public static final String ACTION_FEEDBACK = "feedback";
	
	/**
	 * The caller sets id for feedback and leaves it unset for check_in.
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	/** An AttendanceEntryInterface.AttendanceMethod code. */
	public final HTTPRequestEditIntegerParam attendance_method = new HTTPRequestEditIntegerParam("attendance_method");
	public final HTTPRequestEditStringParam barcode = new HTTPRequestEditStringParam("barcode");
	public final HTTPRequestEditIntegerParam review_feedback = new HTTPRequestEditIntegerParam("review_feedback");
	public final HTTPRequestEditStringParam review_text = new HTTPRequestEditStringParam("review_text");
	
	/**
	 * Sets nothing, so the action and every value come from the caller.
	 */
	public EventPutRequestParamSet() {
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		// id is listed even when the caller left it unset.
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// The same five params are listed for both actions. The ones the action does not use keep
		// whatever value they have.
		bodyParamsList.add(action);
		bodyParamsList.add(attendance_method);
		bodyParamsList.add(barcode);
		bodyParamsList.add(review_feedback);
		bodyParamsList.add(review_text);
	}
}
