package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/** POST /friend_request/: the current user asks another user (to_user_id) to be his friend; the answer (201) is the new request. */
public class FriendRequestPostRequestParamSet extends AbstractPostRequestParamSet<FriendRequest> {
	
	private final HTTPRequestEditIntegerParam to_user_id = new HTTPRequestEditIntegerParam("to_user_id");
	
	public FriendRequestPostRequestParamSet(int to_user_id) {
		this.to_user_id.setValue(to_user_id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(to_user_id);
	}
}
