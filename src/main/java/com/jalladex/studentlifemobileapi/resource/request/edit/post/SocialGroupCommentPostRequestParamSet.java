/*
 * Builds the JSON body of a new group wall comment. The constructor sets four private params, and
 * fillListWithRequestEditParams gives them to the body printer inherited from
 * AbstractPostRequestParamSet.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.List;

/** New comment on a group wall post (POST /social_group_comment/): the group (if known), the post, text and image URLs; answered 201 with the comment. */
public class SocialGroupCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupComment> {
	
	private final HTTPRequestEditIntegerParam group_id = new HTTPRequestEditIntegerParam("group_id");
	private final HTTPRequestEditIntegerParam group_thread_id = new HTTPRequestEditIntegerParam("group_thread_id");
	private final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
	private final HTTPRequestEditArrayParam image_url_list = new HTTPRequestEditArrayParam("image_url_list");
	
	/**
	 * group_id is a nullable Integer while group_thread_id is a primitive int, so the thread is
	 * always sent and the group only when known.
	 */
	public SocialGroupCommentPostRequestParamSet(@Nullable Integer group_id, int group_thread_id, @NonNull String comment, @Nullable List<String> image_url_list) {
		// A null group_id keeps its param null and is left out: (null, 5, "ok", null) gives a body
		// with only the group_thread_id and comment keys.
		this.group_id.setValue(group_id);
		this.group_thread_id.setValue(group_thread_id);
		this.comment.setValue(comment);
		// Image URLs are wrapped in a PrimitiveObjectsArray, which HTTPRequestEditArrayParam
		// writes as a JSON array; a null list leaves the key out.
		this.image_url_list.setValue(image_url_list == null ? null : new PrimitiveObjectsArray(image_url_list));
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(group_id);
		bodyParamsList.add(group_thread_id);
		bodyParamsList.add(comment);
		bodyParamsList.add(image_url_list);
	}
}
