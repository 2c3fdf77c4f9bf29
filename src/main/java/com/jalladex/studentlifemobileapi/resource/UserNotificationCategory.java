/*
 * Reads a notification category from JSON: name, rank, the two icon URLs and the notification type
 * ids that belong to it, all as required keys.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationCategory extends AbstractResource {
    public final String       name;
    public final int          rank;
    public final String       active_icon_url;
    public final String       inactive_icon_url;
    public final List<Integer> notification_types;

    public UserNotificationCategory(JSONObject obj) throws JSONException {
        super(obj);

        this.name = obj.getString("name");
        this.rank = obj.getInt("rank");
        this.active_icon_url = obj.getString("active_icon_url");
        this.inactive_icon_url = obj.getString("inactive_icon_url");
        // The type ids are read through StringUtils.getIntegerList rather than a throwing getter.
        this.notification_types = StringUtils.getIntegerList(obj, "notification_types");
    }
}
