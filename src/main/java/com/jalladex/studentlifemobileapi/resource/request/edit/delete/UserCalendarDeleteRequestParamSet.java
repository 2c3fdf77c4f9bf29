/*
 * Ties a delete request to UserCalendar; the constructor hands user_calendar_id unchanged to
 * AbstractDeleteByIntIdRequestParamSet, which decides how it is used.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

/** DELETE /user_calendar/<id>: success is 204. */
public class UserCalendarDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserCalendar> {
	
	public UserCalendarDeleteRequestParamSet(int user_calendar_id) {
		super(user_calendar_id);
	}
}
