package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;

/** GET of the categories of campus wall posts: items start..end. */
public class SocialPostCategoryGetRequestParamSet extends AbstractGetRequestParamSet<SocialPostCategory> {
	
	public SocialPostCategoryGetRequestParamSet() {
	}
}
