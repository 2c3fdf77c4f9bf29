package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;

/** GET of the replies to a group wall comment (group_comment_id): all of them, or items start..end. */
public class SocialGroupSubCommentGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupSubComment> {
	
	public SocialGroupSubCommentGetRequestParamSet() {
	}
}
