/*
 * Builds the PUT request for one user calendar. The constructor puts the calendar id in the only
 * path param. The caller then fills the public string params: either action, with one of the two
 * constants, or the fields to change. Both fill overrides pass these to the base class, the id as
 * path and the five string params as body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/** PUT /user_calendar/<id>: the fields to change, or an action ("subscribe", "unsubscribe"); the answer is the updated UserCalendar. */
public class UserCalendarPutRequestParamSet extends AbstractPutRequestParamSet<UserCalendar> {
	
	/**
	 * Values for the action param, e.g. action.setValue(ACTION_SUBSCRIBE); with an action set, the
	 * other string params need not be filled.
	 */
	public static final String ACTION_SUBSCRIBE = "subscribe";
	public static final String ACTION_UNSUBSCRIBE = "unsubscribe";
	
	/**
	 * The field is public and final: the reference can't change, but its value can be reset after
	 * construction, which changes the path.
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	public final HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
	public final HTTPRequestEditStringParam color = new HTTPRequestEditStringParam("color");
	public final HTTPRequestEditStringParam description = new HTTPRequestEditStringParam("description");
	public final HTTPRequestEditStringParam url = new HTTPRequestEditStringParam("url");
	
	public UserCalendarPutRequestParamSet(int user_calendar_id) {
		id.setValue(user_calendar_id);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(action);
		bodyParamsList.add(name);
		bodyParamsList.add(color);
		bodyParamsList.add(description);
		bodyParamsList.add(url);
	}
}
