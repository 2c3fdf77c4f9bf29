package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.School;

/** GET of schools: one by id, or the list of those matching a search text. */
public class SchoolGetRequestParamSet extends AbstractGetRequestParamSet<School> {
	
	public SchoolGetRequestParamSet() {
	}
}
