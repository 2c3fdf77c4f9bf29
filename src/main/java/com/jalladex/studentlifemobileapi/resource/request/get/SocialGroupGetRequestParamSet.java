package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;

/** GET of social groups: one by id, or items start..end of the groups, narrowed by search text or by group_type and related_obj_id (e.g. a store's club). */
public class SocialGroupGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroup> {
	
	public SocialGroupGetRequestParamSet() {
	}
}
