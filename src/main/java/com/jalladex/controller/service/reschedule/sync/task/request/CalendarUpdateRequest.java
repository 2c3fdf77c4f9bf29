package com.jalladex.controller.service.reschedule.sync.task.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

/**
 * A change of one of the user's calendars: subscribing to it or unsubscribing from it (subscribe set), or else new values
 * for the fields set (the others stay as they are).
 */
public class CalendarUpdateRequest extends CallbackRequest<CalendarUpdateRequest, UserCalendar> {
	
	public final int calendarId;
	/** True to subscribe, false to unsubscribe, null to change the fields. */
	@Nullable
	public Boolean subscribe;
	@Nullable
	private String name;
	@Nullable
	private String color;
	@Nullable
	private String description;
	@Nullable
	private String url;
	
	public CalendarUpdateRequest(int calendarId) {
		this.calendarId = calendarId;
	}
	
	@NonNull
	public CalendarUpdateRequest setSubscribed(boolean subscribe) {
		this.subscribe = subscribe;
		return this;
	}
	
	@Nullable
	public String getName() {
		return name;
	}
	
	@NonNull
	public CalendarUpdateRequest setName(@Nullable String name) {
		this.name = name;
		return this;
	}
	
	@Nullable
	public String getColor() {
		return color;
	}
	
	@NonNull
	public CalendarUpdateRequest setColor(@Nullable String color) {
		this.color = color;
		return this;
	}
	
	@Nullable
	public String getDescription() {
		return description;
	}
	
	@Nullable
	public String getUrl() {
		return url;
	}
}
