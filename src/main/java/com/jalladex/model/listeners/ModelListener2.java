package com.jalladex.model.listeners;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.ServiceEvent;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

/**
 * Listens to the app's model (AppCore) and to the wall changes the campus wall cache reports.
 * Called on the thread that made the change, often a network thread.
 */
public interface ModelListener2 {
	
	/** Something in the model changed: configuration, favourites, notifications or read status. */
	void onModelChanged();
	
	/** The social groups of the user changed (joined, left, reloaded). */
	void onSocialGroupsChanged();
	
	/** The unread counts changed. */
	void onUnreadCountsChanged();
	
	/** The post categories of the campus wall changed. */
	void onSocialPostCategoriesChanged();
	
	void onCampusWallThreadCreated(@NonNull CampusWallThread thread);
	
	void onCampusWallThreadUpdated(@NonNull CampusWallThread thread);
	
	void onCampusWallThreadDeleted(int threadId);
	
	/** Something in the thread changed (its comments), without the new thread at hand. */
	void onCampusWallThreadChanged(int threadId);
	
	void onCampusWallCommentAdded(@NonNull CampusWallComment comment);
	
	void onCampusWallCommentUpdated(@NonNull CampusWallComment comment);
	
	void onSocialGroupThreadCreated(@NonNull SocialGroupThread thread);
	
	void onSocialGroupThreadUpdated(@NonNull SocialGroupThread thread);
	
	void onSocialGroupThreadDeleted(int threadId);
	
	/** Something in the thread changed (its comments), without the new thread at hand. */
	void onSocialGroupThreadChanged(int threadId);
	
	void onSocialGroupCommentUpdated(@NonNull SocialGroupComment comment);
	
	/**
	 * An event from outside the app (a notification) that pages may handle.
	 *
	 * @return true if the event is consumed: the listeners after this one do not get it
	 */
	boolean onServiceEvent(@NonNull ServiceEvent event);
}
