package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;

/** GET of the integrations of a school group (filter school_group_id). */
public class IntegrationDataGetRequestParamSet extends AbstractGetRequestParamSet<IntegrationData> {
	
	public IntegrationDataGetRequestParamSet() {
	}
}
