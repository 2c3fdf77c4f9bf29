package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;

/** GET of chat messages: items start..end of the current user's chat with another user (filter chat_with_user_id). */
public class UserChatMessageGetRequestParamSet extends AbstractGetRequestParamSet<UserChatMessage> {
	
	public UserChatMessageGetRequestParamSet() {
	}
}
