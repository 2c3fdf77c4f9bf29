/*
 * Builds a change to a group wall comment. The constructor puts the comment id in the path.
 * setContent sets the text and images, and setUserLike sets the like value. All three body params
 * are listed whichever setter was used.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/** Change of a group wall comment (PUT /social_group_comment/id): new text and images, or the user's like; answered 200 with the updated SocialGroupComment. */
public class SocialGroupCommentPutRequestParamSet extends AbstractPutRequestParamSet<SocialGroupComment> {
	
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	private final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
	private final HTTPRequestEditArrayParam image_url_list = new HTTPRequestEditArrayParam("image_url_list");
	private final HTTPRequestEditIntegerParam user_like = new HTTPRequestEditIntegerParam("user_like");
	
	/**
	 * Only the path id is set here. The body params stay unset until setContent or setUserLike is
	 * called.
	 */
	public SocialGroupCommentPutRequestParamSet(int id) {
		this.id.setValue(id);
	}
	
	public void setContent(@NonNull String comment, @Nullable List<String> image_url_list) {
		this.comment.setValue(comment);
		// A null list stays null and is not turned into an empty array. A non-null list is wrapped
		// in a PrimitiveObjectsArray.
		this.image_url_list.setValue(image_url_list == null ? null : new PrimitiveObjectsArray(image_url_list));
	}
	
	/** Sent as user_like 1 (like, true), 0 (unlike, null) or -1 (flag, false). */
	public void setUserLike(@Nullable Boolean is_like) {
		// The null test must come first: unboxing a null Boolean in the inner condition would
		// throw NullPointerException.
		user_like.setValue(is_like == null ? 0 : is_like ? 1 : -1);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// All three params are listed, including any that neither setter filled.
		bodyParamsList.add(comment);
		bodyParamsList.add(image_url_list);
		bodyParamsList.add(user_like);
	}
}
