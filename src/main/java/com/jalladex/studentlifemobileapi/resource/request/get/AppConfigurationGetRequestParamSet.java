package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;

/** GET /app_configuration/: the app's configuration for a client and school (filters client_id, school_id), one object. */
public class AppConfigurationGetRequestParamSet extends AbstractGetRequestParamSet<AppConfiguration> {
	
	public AppConfigurationGetRequestParamSet() {
	}
}
