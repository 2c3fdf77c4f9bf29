package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;

/** GET of group wall comments: one by id, or items start..end of a post's comments (group_thread_id). */
public class SocialGroupCommentGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupComment> {
	
	public SocialGroupCommentGetRequestParamSet() {
	}
}
