package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * PUT /user/ (no id): changes the current user, by plain fields (names, pictures, school, persona, terms of use) or by an
 * action with its params (block, unblock or unfriend user_id; change_password; add or remove a secondary email;
 * send a verification link to email, also without a session, through /ns_user/). Params without value are left out;
 * passwords are sent as their MD5 (lowercase hex). The answer (200) is the updated User (plain text for send_verification_link).
 */
public class UserPutRequestParamSet extends AbstractPutRequestParamSet<User> {
	
	public static final String ACTION_BLOCK = "block";
	public static final String ACTION_UNBLOCK = "unblock";
	public static final String ACTION_UNFRIEND = "unfriend";
	public static final String ACTION_CHANGE_PASSWORD = "change_password";
	public static final String ACTION_ADD_SECONDARY_EMAIL = "add_secondary_email";
	public static final String ACTION_REMOVE_SECONDARY_EMAIL = "remove_secondary_email";
	public static final String ACTION_SEND_VERIFICATION_LINK = "send_verification_link";
	
	public final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	/** The other user of block, unblock and unfriend. */
	public final HTTPRequestEditIntegerParam user_id = new HTTPRequestEditIntegerParam("user_id");
	public final HTTPRequestEditStringParam firstname = new HTTPRequestEditStringParam(User.FIRST_NAME_FIELD_NAME);
	public final HTTPRequestEditStringParam lastname = new HTTPRequestEditStringParam(User.LAST_NAME_FIELD_NAME);
	public final HTTPRequestEditStringParam looking_for = new HTTPRequestEditStringParam("looking_for");
	public final HTTPRequestEditStringParam avatar_url = new HTTPRequestEditStringParam("avatar_url");
	public final HTTPRequestEditStringParam avatar_thumb_url = new HTTPRequestEditStringParam("avatar_thumb_url");
	public final HTTPRequestEditStringParam cover_photo_url = new HTTPRequestEditStringParam("cover_photo_url");
	public final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
	public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
	/** When the user accepted the terms of use. */
	public final AbstractHTTPRequestEditParam<Long> user_tou_accepted = new AbstractHTTPRequestEditParam<Long>("user_tou_accepted") {};
	public final HTTPRequestEditStringParam old_password = new HTTPRequestEditStringParam("old_password");
	public final HTTPRequestEditStringParam new_password = new HTTPRequestEditStringParam("new_password");
	public final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");
	
	public UserPutRequestParamSet(boolean nsRequest) {
		this.nsRequest = nsRequest;
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(action);
		bodyParamsList.add(user_id);
		bodyParamsList.add(firstname);
		bodyParamsList.add(lastname);
		bodyParamsList.add(looking_for);
		bodyParamsList.add(avatar_url);
		bodyParamsList.add(avatar_thumb_url);
		bodyParamsList.add(cover_photo_url);
		bodyParamsList.add(school_id);
		bodyParamsList.add(school_persona_id);
		bodyParamsList.add(user_tou_accepted);
		bodyParamsList.add(old_password);
		bodyParamsList.add(new_password);
		bodyParamsList.add(email);
	}
}
