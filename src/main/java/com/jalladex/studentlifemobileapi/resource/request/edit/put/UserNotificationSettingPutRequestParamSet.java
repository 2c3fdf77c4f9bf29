/*
 * Builds the PUT request that switches one category's notification settings on or off for the
 * current user. The constructor alone fills all three params: the action constant, the category
 * id, and a JSON array it builds from NotificationSettingParamEntry values, one object per entry.
 * The params are private, so the request can't change once built; the fill override hands all
 * three to the base class as body params.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * PUT /user_notification_setting/ with {"action": "update_settings", "notification_category_id": n,
 * "settings": [{"id": .., "is_enabled": ..}, ...]}: turns the current user's notification settings of a category on or off;
 * the answer (200) is plain text.
 */
public class UserNotificationSettingPutRequestParamSet extends AbstractPutRequestParamSet<UserNotificationSetting> {
	
	public static final String ACTION_UPDATE_SETTINGS = "update_settings";
	
	/** The new state of one setting (UserNotificationSetting.id, or the id of one of its sub_items). */
	public static class NotificationSettingParamEntry {
		
		/**
		 * Both fields are final, so an entry holds the same id and state from construction on.
		 */
		public final int id;
		public final boolean is_enabled;
		
		public NotificationSettingParamEntry(int id, boolean is_enabled) {
			this.id = id;
			this.is_enabled = is_enabled;
		}
	}
	
	private final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	private final HTTPRequestEditIntegerParam notification_category_id = new HTTPRequestEditIntegerParam("notification_category_id");
	private final HTTPRequestEditArrayParam settings = new HTTPRequestEditArrayParam("settings");
	
	public UserNotificationSettingPutRequestParamSet(int notification_category_id, @NonNull List<NotificationSettingParamEntry> settingParams) {
		this.action.setValue(ACTION_UPDATE_SETTINGS);
		this.notification_category_id.setValue(notification_category_id);
		// Each entry becomes {"id": id, "is_enabled": flag}, in list order; e.g. entries (7, true)
		// and (9, false) give [{"id":7,"is_enabled":true},{"id":9,"is_enabled":false}]. An empty
		// list still sets the param, with nothing added to the array.
		PrimitiveObjectsArray value = new PrimitiveObjectsArray();
		for (NotificationSettingParamEntry entry : settingParams) {
			try {
				JSONObject setting = new JSONObject();
				setting.put("id", entry.id);
				setting.put("is_enabled", entry.is_enabled);
				value.addJSONObject(setting);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.settings.setValue(value);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(action);
		bodyParamsList.add(notification_category_id);
		bodyParamsList.add(settings);
	}
}
