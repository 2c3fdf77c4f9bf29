package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolPersona;

/** GET of the personas of a school (filter school_id). */
public class SchoolPersonaGetRequestParamSet extends AbstractGetRequestParamSet<SchoolPersona> {
	
	public SchoolPersonaGetRequestParamSet() {
	}
}
