/*
 * Only the listener classes in this package create events, because the constructor is
 * package-private. Each event tracks its action through TrackingEvents at most once.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;

/** One user action on a view; the handler completes it once the action has been carried out, which tracks it. */
public final class ClickEvent {
	@NonNull
	private final View view;
	@Nullable
	private final AnalyticsEvent action;
	@Nullable
	private final Integer itemId;
	private boolean completed = false;
	
	ClickEvent(@NonNull View view, @Nullable AnalyticsEvent action, @Nullable Integer itemId) {
		this.view = view;
		this.action = action;
		this.itemId = itemId;
	}
	
	public void complete() {
		// An item id given at creation takes priority: complete then tracks a value event with
		// that id.
		if (itemId != null) {
			completeWithId(itemId);
			return;
		}
		// Both complete methods check this flag, so a second call, of either method, tracks
		// nothing.
		if (completed) return;
		completed = true;
		TrackingEvents.trackEvent(view, action);
	}
	
	public void completeWithId(int id) {
		if (completed) return;
		completed = true;
		TrackingEvents.trackValueEvent(view, action, id);
	}
	
	public void disableButton() {
		view.setEnabled(false);
	}
}
