package com.jalladex.controller.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hides the notifications whose content a page shows (BasePage.getViewedNotification). */
public class ViewedNotifications {
	
	/** The kinds of notification a page can show the content of. */
	public enum ViewedNotification {
		NEW_CAMPUS_WALL_THREAD,
		NEW_CAMPUS_WALL_THREAD_LIKE,
		NEW_CAMPUS_WALL_COMMENT,
		NEW_CAMPUS_WALL_COMMENT_LIKE,
		NEW_SOCIAL_GROUP_THREAD,
		NEW_SOCIAL_GROUP_THREAD_LIKE,
		NEW_CHAT_MESSAGE
	}
	
	/**
	 * Removes the notification of that kind about that object.
	 *
	 * @param name the ViewedNotification's name
	 * @param id the object's id, null for a notification about no object
	 */
	public static void markAsViewed(@Nullable REService service, @NonNull String name, @Nullable Integer id) {
		if (service == null) {
			return;
		}
		service.getNotifier().cancel(name, id == null ? 0 : id);
	}
}
