package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.User;

/** GET of users; with no param set, the user of the current session (GET /user/). */
public class UserGetRequestParamSet extends AbstractGetRequestParamSet<User> {
	
	public UserGetRequestParamSet() {
	}
	
	/** True for the answer to a request about a group the current user is not a member of: 403 with the body "Forbidden". */
	public static boolean isNotMemberErrorResponse(int httpErrorCode, @Nullable String responseBody) {
		return httpErrorCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN && SLMAPIHTTPRequestResponse.HTTP_MESSAGE_BODY_FORBIDDEN.equals(responseBody);
	}
}
