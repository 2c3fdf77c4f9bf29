package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Search;

/** GET /search/ (/ns_search/ without a session): the results holding the search text, of the kinds obj_type (comma-joined Search.OBJ_TYPE_*). */
public class SearchGetRequestParamSet extends AbstractGetRequestParamSet<Search> {
	
	public SearchGetRequestParamSet() {
	}
}
