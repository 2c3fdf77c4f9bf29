package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;

/** GET of campus wall posts: one by id, or items start..end of the posts, narrowed by categories (post_type), search text and mine=1 (the current user's posts only). */
public class CampusWallThreadGetRequestParamSet extends AbstractGetRequestParamSet<CampusWallThread> {
	
	public CampusWallThreadGetRequestParamSet() {
	}
}
