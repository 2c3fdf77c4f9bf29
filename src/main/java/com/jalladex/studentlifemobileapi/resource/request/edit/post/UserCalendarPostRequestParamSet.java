package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/** POST /user_calendar/: creates a calendar of the current user; the answer (201) is the new UserCalendar. */
public class UserCalendarPostRequestParamSet extends AbstractPostRequestParamSet<UserCalendar> {
	
	/** One of UserCalendar.CALENDAR_TYPE_*. */
	public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
	public final HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
	public final HTTPRequestEditStringParam color = new HTTPRequestEditStringParam("color");
	public final HTTPRequestEditStringParam description = new HTTPRequestEditStringParam("description");
	/** The address of the calendar's feed, for a calendar that follows one. */
	public final HTTPRequestEditStringParam url = new HTTPRequestEditStringParam("url");
	
	public UserCalendarPostRequestParamSet() {
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(type);
		bodyParamsList.add(name);
		bodyParamsList.add(color);
		bodyParamsList.add(description);
		bodyParamsList.add(url);
	}
}
