/*
 * Parses a store deal JSON node. The id, store_id, texts, image URLs, start, expiration and like
 * counts are all required and throw JSONException when missing. The code and the current user's
 * like are optional and may end up null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Deal extends AbstractResource
{
    public final int     id;
    public final int     store_id;
    public final String title;
    public final String description;
    public final String  image_thumb_url;
    public final String  image_url;
    public final int     start;
    public final long    expiration;
    public final int     likes;
    public final int     dislikes;
    @Nullable public final String  code;
    @Nullable public final Integer user_like;
    
    public Deal(final String resourceNodeJson) throws JSONException { this(new JSONObject(resourceNodeJson)); }
    
    public Deal(final JSONObject o) throws JSONException
    {
        super(o);
        
        id               = o.getInt("id");
        store_id         = o.getInt("store_id");
        title            = o.getString("title");
        description      = o.getString("description");
        image_thumb_url  = o.getString("image_thumb_url");
        image_url        = o.getString("image_url");
        start            = o.getInt("start");
        // expiration is read as a long, unlike start, which is an int.
        expiration       = o.getLong("expiration");
        likes            = o.getInt("likes");
        dislikes         = o.getInt("dislikes");
        // These two come from StringUtils optional readers and are annotated nullable, so callers
        // must check them before use.
        code             = StringUtils.getOptionalString(o, "code");
        user_like        = StringUtils.getOptionalInteger(o, "user_like");
    }
}
