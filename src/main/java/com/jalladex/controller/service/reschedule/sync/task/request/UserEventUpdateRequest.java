package com.jalladex.controller.service.reschedule.sync.task.request;

/** New values for the fields set of one of the user's events. */
public class UserEventUpdateRequest extends UserEventRequest<UserEventUpdateRequest> {
	
	public final int userEventId;
	
	public UserEventUpdateRequest(int userEventId) {
		this.userEventId = userEventId;
	}
}
