/*
 * Copies one inbox record out of a JSON object into final public fields once the superclass
 * constructor has received the same object. The getInt, getLong and getString calls throw
 * JSONException on a missing or mistyped key, so construction fails rather than leaving defaults.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInbox extends AbstractResource {

    public final int     id;
    public final int     user_id;
    public final int     other_user_id;
    public final long    last_message_time;
    public final String  last_message;
    public final boolean last_message_is_image;
    public final int     num_unread;
    public final User    other_user;

    public UserInbox(JSONObject obj) throws JSONException {
        super(obj);

        this.id = obj.getInt("id");
        this.user_id = obj.getInt("user_id");
        this.other_user_id = obj.getInt("other_user_id");
        this.last_message_time = obj.getLong("last_message_time");
        this.last_message = obj.getString("last_message");
        this.last_message_is_image = StringUtils.getBoolean(obj, "last_message_is_image");
        this.num_unread = obj.getInt("num_unread");
        // The nested other user is built by ResourceFactory from the parent object and the key
        // other_user, with User.class given as the target type.
        this.other_user = ResourceFactory.createResourceFromJSON(User.class, obj, "other_user");
    }
}
