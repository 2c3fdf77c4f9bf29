/*
 * Adds nothing to the GET base: unless setId, setRange or setFilter is called, no path or query
 * param carries a value.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;

/** GET /user_notification_category/: every notification category. */
public class UserNotificationCategoryGetRequestParamSet extends AbstractGetRequestParamSet<UserNotificationCategory> {
	
	public UserNotificationCategoryGetRequestParamSet() {
	}
}
