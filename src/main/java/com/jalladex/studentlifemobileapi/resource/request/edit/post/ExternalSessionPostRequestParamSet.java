package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.ExternalSession;

/** POST /external_session/ with an empty body: opens a session for an external web app for the current user; the answer (201) is the ExternalSession. */
public class ExternalSessionPostRequestParamSet extends AbstractPostRequestParamSet<ExternalSession> {
	
	public ExternalSessionPostRequestParamSet() {
	}
}
