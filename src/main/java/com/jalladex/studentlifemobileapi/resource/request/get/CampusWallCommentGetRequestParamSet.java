package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;

/** GET of campus wall comments: one by id, or items start..end of a post's comments (campus_thread_id). */
public class CampusWallCommentGetRequestParamSet extends AbstractGetRequestParamSet<CampusWallComment> {
	
	public CampusWallCommentGetRequestParamSet() {
	}
}
