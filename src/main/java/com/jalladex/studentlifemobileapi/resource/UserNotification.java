/*
 * Builds an immutable notification from JSON, given either as raw text or as a parsed JSONObject;
 * the string constructor parses and then delegates. Each scalar is read with a throwing getter, so
 * a missing or mistyped key aborts construction with JSONException. The text map, the metadata
 * list and the image list are built by StringUtils, ResourceFactory and WallImage helpers.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserNotification extends AbstractResource {

    public final int                       id;
    public final int                       notification_type;
    public final int                       related_obj_id;
    public final int                       extra_obj_id;
    @NonNull public final String           display_text;
    @NonNull public final Map<String, String> display_text_data;
    @NonNull public final List<MetadataInformation> metadata;
    @NonNull public final List<WallImage>           image_list;

    public final long content_updated_time_epoch;
    public final long read_at_epoch;

    /**
     * Throws JSONException if the text is not a single JSON object.
     */
    public UserNotification(String sourceJson)  throws JSONException {
        this(new JSONObject(sourceJson));
    }

    public UserNotification(JSONObject obj) throws JSONException {
        super(obj);

        this.id = obj.getInt("id");
        this.notification_type = obj.getInt("notification_type");
        this.related_obj_id = obj.getInt("related_obj_id");
        this.extra_obj_id = obj.getInt("extra_obj_id");
        this.display_text = obj.getString("display_text");
        this.display_text_data = StringUtils.getStringMap(obj, "display_text_data");
        this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, obj, "metadata");
        // getJSONArray throws if "image_list" is missing or not an array, so the key is required.
        this.image_list = WallImage.createListFromJSON(obj.getJSONArray("image_list"));
        // Both times are read as long, so values beyond int range are kept.
        this.content_updated_time_epoch = obj.getLong("content_updated_time_epoch");
        this.read_at_epoch = obj.getLong("read_at_epoch");

    }
}
