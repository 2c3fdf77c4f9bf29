package com.jalladex.controller.service.events;

import androidx.annotation.Nullable;

/** An event from outside the app (e.g. a notification), handed to the model listeners. */
public class ServiceEvent {
	
	/** The kind of event (its notification type). */
	public final int type;
	/** The object the event is about, if any. */
	@Nullable
	public final Integer resourceId;
	/** The user the event comes from, if any. */
	@Nullable
	public final Integer userId;
	/** What else came with the event. */
	@Nullable
	public final Object data;
	
	public ServiceEvent(int type, @Nullable Integer resourceId, @Nullable Integer userId, @Nullable Object data) {
		this.type = type;
		this.resourceId = resourceId;
		this.userId = userId;
		this.data = data;
	}
}
