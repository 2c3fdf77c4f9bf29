/*
 * Ties a delete request to CampusWallThread, passing the post id unchanged to
 * AbstractDeleteByIntIdRequestParamSet, which decides how it is used.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;

/** DELETE /campus_wall_thread/id; answered 204. */
public class CampusWallThreadDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<CampusWallThread> {
	
	public CampusWallThreadDeleteRequestParamSet(int id) {
		super(id);
	}
}
