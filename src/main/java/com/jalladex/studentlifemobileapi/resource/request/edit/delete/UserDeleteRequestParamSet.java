/*
 * Parameters of a request that deletes a User: one body parameter named reason, set through the
 * public field, and no path parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserDeleteRequestParamSet extends AbstractDeleteRequestParamSet<User> {

	public final HTTPRequestEditStringParam reason = new HTTPRequestEditStringParam("reason");

	public UserDeleteRequestParamSet() {
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(reason);
	}

	/**
	 * Adds nothing, so this set contributes no path parameters to the request.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
	}
}
