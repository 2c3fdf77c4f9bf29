/*
 * Holds the values for a request that creates a group wall post. The constructor sets the group,
 * the text and an optional image list, and fillListWithRequestEditParams hands the three params on
 * in that order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.List;

/** New group wall post (POST /social_group_thread/): the group, text and image URLs; answered 201 with the post. */
public class SocialGroupThreadPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupThread> {
	
	private final HTTPRequestEditIntegerParam group_id = new HTTPRequestEditIntegerParam("group_id");
	private final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
	private final HTTPRequestEditArrayParam image_url_list = new HTTPRequestEditArrayParam("image_url_list");
	
	public SocialGroupThreadPostRequestParamSet(int group_id, @NonNull String message, @Nullable List<String> image_url_list) {
		this.group_id.setValue(group_id);
		this.message.setValue(message);
		// A null list stays null and is not turned into an empty array, so "no list" and "empty
		// list" stay different values. A non-null list is wrapped in a PrimitiveObjectsArray.
		this.image_url_list.setValue(image_url_list == null ? null : new PrimitiveObjectsArray(image_url_list));
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// image_url_list is listed even when its value is null.
		bodyParamsList.add(group_id);
		bodyParamsList.add(message);
		bodyParamsList.add(image_url_list);
	}
}
