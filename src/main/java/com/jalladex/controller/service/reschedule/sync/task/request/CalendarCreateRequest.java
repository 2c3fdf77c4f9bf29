/*
 * Holds the values of a calendar to create, as a chainable request. The type and name are fixed by
 * the constructor, and the colour is set afterwards through setColor.
 */
package com.jalladex.controller.service.reschedule.sync.task.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

/** A new calendar of the user: its type (UserCalendar.CALENDAR_TYPE_*) and name, optionally its colour, description and feed URL. */
public class CalendarCreateRequest extends CallbackRequest<CalendarCreateRequest, UserCalendar> {
	
	public final int calendarType;
	@NonNull
	private final String name;
	@Nullable
	private String color;
	@Nullable
	private String description;
	@Nullable
	private String url;
	
	public CalendarCreateRequest(int calendarType, @NonNull String name) {
		this.calendarType = calendarType;
		this.name = name;
	}
	
	@NonNull
	public String getName() {
		return name;
	}
	
	@Nullable
	public String getColor() {
		return color;
	}
	
	/**
	 * Returns this, so the call chains with the inherited setCallback, whose return type is this
	 * class. Passing null sets the colour back to null.
	 */
	@NonNull
	public CalendarCreateRequest setColor(@Nullable String color) {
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
