package com.jalladex.controller.service;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The app's system notifications. A notification is tagged with the name of its kind
 * (ViewedNotifications.ViewedNotification) and numbered with the id of the object it is about.
 */
public class Notifier {
	
	private final NotificationManager notificationManager;
	
	public Notifier(@NonNull Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/** Removes the notification of that kind about that object. */
	public void cancel(@NonNull String name, int id) {
		notificationManager.cancel(name, id);
	}
	
	/** Removes all the app's notifications. */
	public void clearNotifications() {
		notificationManager.cancelAll();
	}
}
