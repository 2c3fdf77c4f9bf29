/*
 * A bare GET param set; the settings it fetches are those that
 * UserNotificationSettingPutRequestParamSet changes by category and id.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;

/** GET /user_notification_setting/: the current user's notification settings. */
public class UserNotificationSettingGetRequestParamSet extends AbstractGetRequestParamSet<UserNotificationSetting> {
	
	public UserNotificationSettingGetRequestParamSet() {
	}
}
