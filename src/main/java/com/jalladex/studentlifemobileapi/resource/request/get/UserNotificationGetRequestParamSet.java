/*
 * Adds nothing to the GET base; the id, range and filters come only from the base class's setters.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotification;

/** GET /user_notification/: the current user's notifications. */
public class UserNotificationGetRequestParamSet extends AbstractGetRequestParamSet<UserNotification> {
	
	public UserNotificationGetRequestParamSet() {
	}
}
