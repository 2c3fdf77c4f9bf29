/*
 * Parses one notification setting from JSON, where each setting may hold child settings of the
 * same class, forming a tree. id, name and rank are required and throw if missing; description and
 * img_url fall back to an empty string, and is_enabled may be null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationSetting extends AbstractResource {

    @NonNull public final  int                                  id;
    @NonNull public final  String                               name;
    @NonNull public final  String                               description;
    public final           int                                  rank;
    @NonNull public final  String                               img_url;
    @Nullable public final Boolean                              is_enabled;
    @NonNull public final List<UserNotificationSetting> sub_items;

    public UserNotificationSetting(JSONObject obj) throws JSONException {
        super(obj);

        this.id = obj.getInt("id");
        this.name = obj.getString("name");
        this.description = StringUtils.getStringOrDefault(obj, "description", "");
        this.rank = obj.getInt("rank");
        this.img_url = StringUtils.getStringOrDefault(obj, "img_url", "");
        // Null here means the JSON gave no usable boolean, as opposed to an explicit true or
        // false.
        this.is_enabled = StringUtils.getOptionalBoolean(obj, "is_enabled");
        // The same constructor runs for each child, so the tree is parsed recursively to any
        // depth.
        this.sub_items = ResourceFactory.createResourcesListFromJSON(UserNotificationSetting.class, obj, "sub_items");
    }
}
