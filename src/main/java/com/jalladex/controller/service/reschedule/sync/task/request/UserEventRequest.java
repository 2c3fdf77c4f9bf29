/*
 * Gathers the user-event fields that create and update requests share, each one null until it is
 * set. The public fields are assigned directly, while description, image URL and location go
 * through setters. Each setter returns self(), the request typed as its subclass T, so a chain
 * keeps subclass methods such as setEventId.
 */
package com.jalladex.controller.service.reschedule.sync.task.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

/** The fields of a user event that a request sends; times in epoch ms. A field left null is not sent. */
public abstract class UserEventRequest<T extends UserEventRequest> extends CallbackRequest<T, UserEvent> {
	
	@Nullable
	public String title;
	@Nullable
	public Long startTime;
	@Nullable
	public Long endTime;
	@Nullable
	public Boolean allDay;
	@Nullable
	public Double latitude;
	@Nullable
	public Double longitude;
	@Nullable
	public String url;
	@Nullable
	public String notes;
	/** Minutes before the start to remind the user. */
	@Nullable
	public Integer reminderMinutes;
	@Nullable
	private String description;
	@Nullable
	private String imageUrl;
	@Nullable
	private String location;
	
	/**
	 * The unchecked cast holds when each subclass passes itself as T, as UserEventCreateRequest
	 * and UserEventUpdateRequest do.
	 */
	@NonNull
	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}
	
	/**
	 * Boxes the boolean, so after any call allDay is no longer null.
	 */
	@NonNull
	public T setAllDay(boolean allDay) {
		this.allDay = allDay;
		return self();
	}
	
	@NonNull
	public T setLatitude(@Nullable Double latitude) {
		this.latitude = latitude;
		return self();
	}
	
	@NonNull
	public T setLongitude(@Nullable Double longitude) {
		this.longitude = longitude;
		return self();
	}
	
	@Nullable
	public String getDescription() {
		return description;
	}
	
	@NonNull
	public T setDescription(@Nullable String description) {
		this.description = description;
		return self();
	}
	
	@Nullable
	public String getImageUrl() {
		return imageUrl;
	}
	
	@NonNull
	public T setImageUrl(@Nullable String imageUrl) {
		this.imageUrl = imageUrl;
		return self();
	}
	
	@Nullable
	public String getLocation() {
		return location;
	}
	
	@NonNull
	public T setLocation(@Nullable String location) {
		this.location = location;
		return self();
	}
}
