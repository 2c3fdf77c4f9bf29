/*
 * Builds a delete of UserChatMessage from two params that are set separately. The id goes into the
 * path list and chat_with_user_id into the body list. The request therefore carries whichever of
 * them the caller has set before the request is built.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * DELETE of chat messages: one by id (/user_chat_message/12/), or the whole conversation of the current user with
 * another user (/user_chat_message/ with body {"chat_with_user_id": n}); success is 204.
 */
public class UserChatMessageDeleteRequestParamSet extends AbstractDeleteRequestParamSet<UserChatMessage> {
	
	/**
	 * Public, and left as created by the constructor; the caller sets it to target a single
	 * message.
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	/**
	 * Starts with a null value, so it stays out of the JSON body until the caller sets it.
	 */
	public final HTTPRequestEditIntegerParam chat_with_user_id = new HTTPRequestEditIntegerParam("chat_with_user_id");
	
	public UserChatMessageDeleteRequestParamSet() {
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(chat_with_user_id);
	}
}
