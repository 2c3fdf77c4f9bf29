/*
 * Builds the JSON body of a new campus wall post. The constructor fills three private params, and
 * fillListWithRequestEditParams hands them to the body printer of AbstractPostRequestParamSet. The
 * values cannot change after construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.List;

/** New campus wall post (POST /campus_wall_thread/): its category (post_type), text and image URLs; answered 201 with the post. */
public class CampusWallThreadPostRequestParamSet extends AbstractPostRequestParamSet<CampusWallThread> {
	
	private final HTTPRequestEditIntegerParam post_type = new HTTPRequestEditIntegerParam("post_type");
	private final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
	private final HTTPRequestEditArrayParam image_url_list = new HTTPRequestEditArrayParam("image_url_list");
	
	/**
	 * post_type arrives as a primitive int and is boxed into its param, so the body always has a
	 * post_type key.
	 */
	public CampusWallThreadPostRequestParamSet(int post_type, @NonNull String message, @Nullable List<String> image_url_list) {
		this.post_type.setValue(post_type);
		this.message.setValue(message);
		// Without a list the image_url_list key is omitted; with one, e.g. ["a.jpg","b.jpg"], the
		// strings are wrapped so that HTTPRequestEditArrayParam writes them as a JSON array.
		this.image_url_list.setValue(image_url_list == null ? null : new PrimitiveObjectsArray(image_url_list));
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(post_type);
		bodyParamsList.add(message);
		bodyParamsList.add(image_url_list);
	}
}
