/*
 * An abstract tracker that the library's views and dialogs report user actions through. The app
 * installs one subclass object as the shared instance. The static helpers read it and do nothing
 * or return null while none is installed, so callers can pass a possibly null event straight to
 * trackEvent. The subclass supplies the event objects and does the dispatch, and the Activity
 * overloads add the target that resolveTarget finds for the activity.
 */
package com.jalladex.androidutils.app.controller.analytics.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;
import com.jalladex.utils.analytics.core.model.types.AnalyticsSession;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;

/** Where the library's views report what the user does; the app installs its tracker as {@link #instance}. */
public abstract class TrackingEvents {
	/**
	 * Null until the app installs a tracker. The static helpers copy it into a local first, so one
	 * value is used for both the check and the call.
	 */
	@Nullable
	public static TrackingEvents instance = null;
	
	@Nullable
	protected abstract AnalyticsSession resolveTarget(@NonNull Context context);
	
	protected abstract void dispatchAction(@NonNull Context context, @Nullable AnalyticsSession source, AnalyticsEvent evt, @Nullable AnalyticsSession target, Integer value);
	
	protected abstract void onTextLinkClick(@NonNull View view, @Nullable AnalyticsSession source, @Nullable String target, @Nullable LinkClickAnalytics info);
	
	protected abstract void dispatchOnUiThread(@NonNull View view, @Nullable AnalyticsSession session, @NonNull AnalyticsEvent evt, @Nullable AnalyticsSession target, @Nullable Integer value);
	
	protected abstract AnalyticsEvent getHorizontalScrollAction();
	
	protected abstract AnalyticsEvent getVerticalScrollAction();
	
	protected abstract AnalyticsEvent getPullToRefreshAction();
	
	protected abstract AnalyticsEvent getRowSelectionAction();
	
	@NonNull
	protected abstract AnalyticsEvent getTabChangedAction();
	
	@NonNull
	protected abstract AnalyticsEvent getSearchClearAction();
	
	@NonNull
	protected abstract AnalyticsEvent getDialogOkAction();
	
	@NonNull
	protected abstract AnalyticsEvent getDialogNoAction();
	
	@NonNull
	protected abstract AnalyticsEvent getDialogCancelAction();
	
	protected void trackEvent(@NonNull Activity activity, @NonNull AnalyticsEvent evt) {
		// An event without a source or value is tracked with a null source and null value.
		trackAction(activity, null, evt, null);
	}
	
	protected void trackAction(@NonNull Activity activity, @Nullable AnalyticsSession source, @NonNull AnalyticsEvent evt, @Nullable Integer value) {
		// The target is resolved from the activity on every call, then passed with the rest to
		// dispatchAction.
		dispatchAction(activity, source, evt, resolveTarget(activity), value);
	}
	
	public static void trackEvent(@NonNull View view, @Nullable AnalyticsEvent evt) {
		final TrackingEvents tracker = instance;
		// Nothing is sent without an installed tracker or with a null event. The source, target
		// and value are all null.
		if (tracker != null && evt != null) tracker.dispatchOnUiThread(view, null, evt, null, null);
	}
	
	public static void trackValueEvent(@NonNull View view, @Nullable AnalyticsEvent evt, int value) {
		final TrackingEvents tracker = instance;
		// Same as trackEvent, but the int is passed on as the value.
		if (tracker != null && evt != null) tracker.dispatchOnUiThread(view, null, evt, null, value);
	}
	
	public static void trackTextLinkClick(@NonNull View view, @Nullable String url, @Nullable LinkClickAnalytics info) {
		final TrackingEvents tracker = instance;
		// The link's URL and info go to the tracker's onTextLinkClick, with a null source.
		if (tracker != null) tracker.onTextLinkClick(view, null, url, info);
	}
	
	@Nullable
	public static AnalyticsEvent itemClickAction() {
		return instance == null ? null : instance.getRowSelectionAction();
	}
	
	@Nullable
	public static AnalyticsEvent retryAction() {
		// Returns the tracker's dialog OK event, the one dialogOkAction also returns; null with no
		// tracker.
		return instance == null ? null : instance.getDialogOkAction();
	}
	
	@Nullable
	public static AnalyticsEvent pullToRefreshEvent() {
		return instance == null ? null : instance.getPullToRefreshAction();
	}
	
	@Nullable
	public static AnalyticsEvent scrollXEvent() {
		return instance == null ? null : instance.getHorizontalScrollAction();
	}
	
	@Nullable
	public static AnalyticsEvent scrollYEvent() {
		return instance == null ? null : instance.getVerticalScrollAction();
	}
	
	@Nullable
	public static AnalyticsEvent dialogOkAction() {
		return instance == null ? null : instance.getDialogOkAction();
	}
	
	@Nullable
	public static AnalyticsEvent dialogNoAction() {
		return instance == null ? null : instance.getDialogNoAction();
	}
	
	@Nullable
	public static AnalyticsEvent dialogCancelAction() {
		return instance == null ? null : instance.getDialogCancelAction();
	}
}
