package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SimpleUser;

/** GET /user/ of the users who like a post or a comment (filter liked_<resource>_id), as SimpleUser: items start..end. */
public class SimpleUserGetRequestParamSet extends AbstractGetRequestParamSet<SimpleUser> {
	
	public SimpleUserGetRequestParamSet() {
	}
}
