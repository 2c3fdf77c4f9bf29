package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/** An academic (school system) account; authenticating it gives the app account to log in with. */
public class AcademicAccount extends AbstractResource {
	
	public final String app_account_email;
	public final String temp_password;
	
	public AcademicAccount(@NonNull JSONObject o) throws JSONException {
		super(o);
		app_account_email = o.getString("app_account_email");
		temp_password = o.getString("temp_password");
	}
}
