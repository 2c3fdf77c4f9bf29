package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/** Logout: DELETE /session/ with the session to close in the session header; success is 204. */
public class SessionDeleteRequestParamSet extends AbstractDeleteRequestParamSet<Session> {
	
	public SessionDeleteRequestParamSet() {
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
	}
}
