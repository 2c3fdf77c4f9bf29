package com.jalladex.studentlifemobileapi.resource;

/** What the user rows show of a user. */
public interface UserInterface {
	
	int getId();
	
	String getUserName();
	
	String getAvatarThumbUrl();
	
	boolean hasCCUserBadge();
}
