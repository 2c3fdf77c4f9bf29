/*
 * Ties a delete request to SocialGroupComment; the constructor passes the comment id unchanged to
 * AbstractDeleteByIntIdRequestParamSet, which owns its use.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;

/** DELETE /social_group_comment/id; answered 204. */
public class SocialGroupCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<SocialGroupComment> {
	
	public SocialGroupCommentDeleteRequestParamSet(int id) {
		super(id);
	}
}
