package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserInbox;

/** GET of the current user's inboxes (one per conversation): one by id, or items start..end of the list. */
public class UserInboxGetRequestParamSet extends AbstractGetRequestParamSet<UserInbox> {
	
	public UserInboxGetRequestParamSet() {
	}
}
