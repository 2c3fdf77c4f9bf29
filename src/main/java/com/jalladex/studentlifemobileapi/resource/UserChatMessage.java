/*
 * Holds one chat message, either parsed from a server JSON object or assembled from values by the
 * second constructor. In the JSON path every field except is_read is read with a throwing getter,
 * so a missing key aborts with JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserChatMessage extends AbstractResource {

    public final int id;
    @Nullable
    public String message_ref_id;
    public final int from_user_id;
    public final String message;
    public final long time;
    public final String image_url;
    public final boolean is_read;

    public UserChatMessage(JSONObject json_object) throws JSONException {
        super(json_object);
        id = json_object.getInt("id");
        message_ref_id = json_object.getString("message_ref_id");
        from_user_id = json_object.getInt("from_user_id");
        message = json_object.getString("message");
        time = json_object.getLong("time");
        image_url = json_object.getString("image_url");
        is_read = StringUtils.getBoolean(json_object, "is_read");
    }

    public UserChatMessage(int id, @Nullable String message_ref_id, int from_user_id, int to_user_id, String message, long time,
                           boolean is_from_you, String image_url, boolean is_read) {

        this.id = id;
        this.message_ref_id = message_ref_id;
        this.from_user_id = from_user_id;
        this.message = message;
        this.time = time;
        this.image_url = image_url;
        this.is_read = is_read;
    }
}
