/*
 * Holds the values for a request that creates a reply under a group wall comment. The constructor
 * fills three params, and fillListWithRequestEditParams passes them on in a fixed order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/** New reply to a group wall comment (POST /social_group_sub_comment/): the group (if known), the comment and text; answered 201 with the reply. */
public class SocialGroupSubCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupSubComment> {
	
	private final HTTPRequestEditIntegerParam group_id = new HTTPRequestEditIntegerParam("group_id");
	private final HTTPRequestEditIntegerParam group_comment_id = new HTTPRequestEditIntegerParam("group_comment_id");
	private final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
	
	public SocialGroupSubCommentPostRequestParamSet(@Nullable Integer group_id, int group_comment_id, @NonNull String comment) {
		// group_id is a nullable Integer and is stored as given. When the caller does not know the
		// group, the param holds null, and how null is written is up to the param class.
		this.group_id.setValue(group_id);
		this.group_comment_id.setValue(group_comment_id);
		this.comment.setValue(comment);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// All three params are listed every time, including a group_id whose value is null.
		bodyParamsList.add(group_id);
		bodyParamsList.add(group_comment_id);
		bodyParamsList.add(comment);
	}
}
