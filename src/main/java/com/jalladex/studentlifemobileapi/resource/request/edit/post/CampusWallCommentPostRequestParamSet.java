/*
 * Builds the JSON body of a new campus wall comment from three private params. Only the
 * constructor sets them, and fillListWithRequestEditParams lists them for the body.
 * AbstractPostRequestParamSet then turns them into the request body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.List;

/** New comment on a campus wall post (POST /campus_wall_comment/): the post, text and image URLs; answered 201 with the comment. */
public class CampusWallCommentPostRequestParamSet extends AbstractPostRequestParamSet<CampusWallComment> {
	
	private final HTTPRequestEditIntegerParam campus_thread_id = new HTTPRequestEditIntegerParam("campus_thread_id");
	private final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
	private final HTTPRequestEditArrayParam image_url_list = new HTTPRequestEditArrayParam("image_url_list");
	
	/**
	 * campus_thread_id is a primitive int, so its param always has a value and its key is always
	 * sent.
	 */
	public CampusWallCommentPostRequestParamSet(int campus_thread_id, @NonNull String comment, @Nullable List<String> image_url_list) {
		this.campus_thread_id.setValue(campus_thread_id);
		this.comment.setValue(comment);
		// A null list leaves the param null and its key out of the body; otherwise the strings are
		// wrapped in a PrimitiveObjectsArray, e.g. ["x.png"] becomes "image_url_list": ["x.png"].
		this.image_url_list.setValue(image_url_list == null ? null : new PrimitiveObjectsArray(image_url_list));
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(campus_thread_id);
		bodyParamsList.add(comment);
		bodyParamsList.add(image_url_list);
	}
}
