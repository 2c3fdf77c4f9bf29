package com.jalladex.studentlifemobileapi.resource;

/** What the event views show of a campus event or a user event. */
public interface EventInterface {
	
	int getId();
	
	String getTitle();
	
	String getDescription();
	
	String getThumbImageUrl();
	
	long getStart();
	
	boolean isAllDay();
	
	String getLocation();
	
	String getRoom();
	
	String getAddress();
	
	int getUserFeedbackRatingPercent();
	
	String getUserFeedbackText();
}
