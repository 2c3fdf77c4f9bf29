/*
 * Builds the password-reset request. The constructor fixes the action and stores an optional
 * client id and the email. The caller decides whether it is sent without a session.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * PUT /app_configuration/ with {"action": "request_reset_password", "client_id": .., "email": ..}: asks for a password
 * reset email for the account of that email (without a session through /ns_app_configuration/); the answer (200) is plain text.
 */
public class AppConfigurationPutRequestParamSet extends AbstractPutRequestParamSet<AppConfiguration> {
	
	public static final String ACTION_REQUEST_RESET_PASSWORD = "request_reset_password";
	
	private final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	private final HTTPRequestEditIntegerParam client_id = new HTTPRequestEditIntegerParam("client_id");
	private final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");
	
	public AppConfigurationPutRequestParamSet(@Nullable Integer client_id, @NonNull String email, boolean nsRequest) {
		// The action is always request_reset_password.
		this.action.setValue(ACTION_REQUEST_RESET_PASSWORD);
		// client_id may be null and is stored as given.
		this.client_id.setValue(client_id);
		this.email.setValue(email);
		// The caller chooses the session mode; for example, passing true sends the call with no
		// session.
		this.nsRequest = nsRequest;
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// All three params are listed, including client_id when it is null.
		bodyParamsList.add(action);
		bodyParamsList.add(client_id);
		bodyParamsList.add(email);
	}
}
