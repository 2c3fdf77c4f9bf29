/*
 * Ties a delete request to CampusWallComment; the constructor hands the comment id unchanged to
 * AbstractDeleteByIntIdRequestParamSet, which owns its use.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;

/** DELETE /campus_wall_comment/id; answered 204. */
public class CampusWallCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<CampusWallComment> {
	
	public CampusWallCommentDeleteRequestParamSet(int id) {
		super(id);
	}
}
