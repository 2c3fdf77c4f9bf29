package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Registration: POST /ns_user/ (no session) with the new user's school, persona, either an academic account or a name and
 * email, the user name and the password's MD5 (lowercase hex, as for the login); the answer (201) is the new User.
 * Params without value are left out.
 */
public class UserPostRequestParamSet extends AbstractPostRequestParamSet<User> {
	
	public final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
	public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
	public final HTTPRequestEditIntegerParam academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
	public final HTTPRequestEditStringParam username = new HTTPRequestEditStringParam("username");
	public final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");
	public final HTTPRequestEditStringParam firstname = new HTTPRequestEditStringParam(User.FIRST_NAME_FIELD_NAME);
	public final HTTPRequestEditStringParam lastname = new HTTPRequestEditStringParam(User.LAST_NAME_FIELD_NAME);
	public final HTTPRequestEditStringParam password = new HTTPRequestEditStringParam(User.PASSWORD_FIELD_NAME);
	
	public UserPostRequestParamSet() {
		this.nsRequest = true;
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(school_id);
		bodyParamsList.add(school_persona_id);
		bodyParamsList.add(academic_account_id);
		bodyParamsList.add(username);
		bodyParamsList.add(email);
		bodyParamsList.add(firstname);
		bodyParamsList.add(lastname);
		bodyParamsList.add(password);
	}
}
