/*
 * Deletes one user event, whose integer id the constructor passes to
 * AbstractDeleteByIntIdRequestParamSet; no body params are added here.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

/** DELETE /user_event/<id>: success is 204. */
public class UserEventDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserEvent> {
	
	public UserEventDeleteRequestParamSet(int user_event_id) {
		super(user_event_id);
	}
}
