package com.jalladex.controller.service.reschedule.sync.task.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A new user event of a type (UserEvent.UserEventType); to-dos go to the user's to-do calendar, the others to the default
 * one. eventId is the campus event it is made of, if any.
 */
public class UserEventCreateRequest extends UserEventRequest<UserEventCreateRequest> {
	
	private final int type;
	@Nullable
	public Integer eventId;
	
	public UserEventCreateRequest(int type, @NonNull String title, long startMillis, long endMillis) {
		this.type = type;
		this.title = title;
		this.startTime = startMillis;
		this.endTime = endMillis;
	}
	
	public int getType() {
		return type;
	}
	
	@NonNull
	public UserEventCreateRequest setEventId(int eventId) {
		this.eventId = eventId;
		return this;
	}
}
