package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;

/** GET of the friend requests the current user received (filter from_user_id: those sent by one user). */
public class FriendRequestGetRequestParamSet extends AbstractGetRequestParamSet<FriendRequest> {
	
	public FriendRequestGetRequestParamSet() {
	}
}
