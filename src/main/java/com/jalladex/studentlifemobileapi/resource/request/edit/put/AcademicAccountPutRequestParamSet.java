/*
 * Builds the login call for an academic account. The constructor fixes the action to authenticate,
 * puts the account id in the path and the credentials in the body. The caller chooses whether the
 * request is sent without a session.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT /academic_account/{id} with {"action": "authenticate", "username": .. (optional), "password": ..}: logs in to an
 * academic account (without a session through /ns_academic_account/); the answer (200) is the AcademicAccount holding
 * the app account's email and a temporary password (MD5) to log in with.
 */
public class AcademicAccountPutRequestParamSet extends AbstractPutRequestParamSet<AcademicAccount> {
	
	public static final String ACTION_AUTHENTICATE = "authenticate";
	
	/**
	 * This param has no key, because its value goes into the URL path and not into the body.
	 */
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	private final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	private final HTTPRequestEditStringParam username = new HTTPRequestEditStringParam("username");
	private final HTTPRequestEditStringParam password = new HTTPRequestEditStringParam("password");
	
	public AcademicAccountPutRequestParamSet(int academic_account_id, @Nullable String username, @NonNull String password, boolean nsRequest) {
		this.id.setValue(academic_account_id);
		// The action is always authenticate, whatever the other arguments are.
		this.action.setValue(ACTION_AUTHENTICATE);
		// username may be null. It is stored as given, and the param is still listed in the body.
		this.username.setValue(username);
		this.password.setValue(password);
		// nsRequest is a field set by the caller, so one class serves both the session and the
		// no-session form of the call.
		this.nsRequest = nsRequest;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		// The path holds only the account id.
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// Body order is action, username, password.
		bodyParamsList.add(action);
		bodyParamsList.add(username);
		bodyParamsList.add(password);
	}
}
