package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A category (channel) of the campus wall; posts carry its id as post_type. */
public class SocialPostCategory extends AbstractResource {
	
	public final int id;
	public final String name;
	public final boolean is_postable;
	public final boolean is_integrated;
	
	public SocialPostCategory(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		name = o.getString("name");
		is_postable = StringUtils.getBoolean(o, "is_postable");
		is_integrated = StringUtils.getBoolean(o, "is_integrated");
	}
}
