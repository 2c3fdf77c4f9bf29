/*
 * Builds the answer to a friend request. The constructor puts the request id in the path and turns
 * a boolean into one of two action strings.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/** PUT /friend_request/{id} with {"action": "accept"} or {"action": "decline"}: answers a friend request the current user received; the answer (200) is plain text. */
public class FriendRequestPutRequestParamSet extends AbstractPutRequestParamSet<FriendRequest> {
	
	public static final String ACTION_ACCEPT = "accept";
	public static final String ACTION_DECLINE = "decline";
	
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	private final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	
	public FriendRequestPutRequestParamSet(int friend_request_id, boolean accept) {
		this.id.setValue(friend_request_id);
		// true gives "accept" and false gives "decline". No other action can be produced by this
		// class.
		this.action.setValue(accept ? ACTION_ACCEPT : ACTION_DECLINE);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		// The friend request id is the only path param.
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// The action is the whole body.
		bodyParamsList.add(action);
	}
}
