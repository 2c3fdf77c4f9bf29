package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

/** GET of group wall posts: one by id, or items start..end of a group's posts (group_id), narrowed by search text. */
public class SocialGroupThreadGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupThread> {
	
	public SocialGroupThreadGetRequestParamSet() {
	}
}
