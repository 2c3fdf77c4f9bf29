package com.jalladex.controller.service;

import androidx.annotation.NonNull;

/** Keeps the system notifications in step with the logged-in user. */
public class NotificationController {
	
	private final Notifier notifier;
	
	public NotificationController(@NonNull Notifier notifier) {
		this.notifier = notifier;
	}
	
	/** After a login: the notifications shown so far belong to the previous session, they go. */
	public void refresh() {
		notifier.clearNotifications();
	}
}
