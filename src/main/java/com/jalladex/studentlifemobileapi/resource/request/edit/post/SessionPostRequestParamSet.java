/*
 * Builds the login body from five private params filled by the constructor. username and password
 * are always sent; client_id, school_id and persona_id are sent only when non-null, because null
 * values are left out of the JSON. It also overrides the authentication type that the request asks
 * for.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/** Login: POST /session/ with the API key only; the answer (201) is the new Session. The password is sent as its MD5 (lowercase hex). */
public class SessionPostRequestParamSet extends AbstractPostRequestParamSet<Session> {
	
	private final HTTPRequestEditStringParam username = new HTTPRequestEditStringParam("username");
	private final HTTPRequestEditStringParam password = new HTTPRequestEditStringParam("password");
	private final HTTPRequestEditIntegerParam client_id = new HTTPRequestEditIntegerParam("client_id");
	private final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
	private final HTTPRequestEditIntegerParam persona_id = new HTTPRequestEditIntegerParam("persona_id");
	
	/**
	 * passwordMD5 is put under the key password exactly as given; this constructor does no
	 * hashing, so the caller must pass the digest.
	 */
	public SessionPostRequestParamSet(@Nullable Integer client_id, @Nullable Integer school_id, @Nullable Integer persona_id, @NonNull String username, @NonNull String passwordMD5) {
		this.username.setValue(username);
		this.password.setValue(passwordMD5);
		// These are boxed Integers, so null here means the key is absent, e.g. a null school_id
		// sends no school_id.
		this.client_id.setValue(client_id);
		this.school_id.setValue(school_id);
		this.persona_id.setValue(persona_id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(username);
		bodyParamsList.add(password);
		bodyParamsList.add(client_id);
		bodyParamsList.add(school_id);
		bodyParamsList.add(persona_id);
	}
	
	/**
	 * Returns TOKEN in place of the inherited type; how that type shapes the request is up to the
	 * code that reads getAuthenticationType.
	 */
	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}
}
