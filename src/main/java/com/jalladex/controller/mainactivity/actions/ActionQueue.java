package com.jalladex.controller.mainactivity.actions;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.controller.mainactivity.listeners.ActivityListener;
import com.jalladex.utils.ListProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers the activity's pending actions to its listeners on the UI thread, holding them while the activity is paused;
 * tells the listeners when the activity is resumed or paused.
 */
public class ActionQueue {
	
	@NonNull
	private final ListProvider<AbstractMainActivity.Listener> listeners;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final List<PendingAction> pending = new ArrayList<>();
	private boolean resumed = false;
	
	public ActionQueue(@NonNull ListProvider<AbstractMainActivity.Listener> listeners) {
		this.listeners = listeners;
	}
	
	/** Delivers the action now if the activity is resumed, else once it is. */
	public void queueAction(@NonNull PendingAction action) {
		synchronized (pending) {
			pending.add(action);
		}
		uiHandler.post(this::flush);
	}
	
	/** Forgets the action if it is not delivered yet. */
	public void removeAction(@NonNull PendingAction action) {
		synchronized (pending) {
			pending.remove(action);
		}
	}
	
	/** Called on the UI thread when the activity is resumed or paused. */
	public void setResumed(boolean resumed) {
		if (this.resumed == resumed) {
			return;
		}
		this.resumed = resumed;
		for (ActivityListener listener : activityListeners()) {
			listener.onResumeStateChanged(resumed);
		}
		flush();
	}
	
	private void flush() {
		while (resumed) {
			final PendingAction action;
			synchronized (pending) {
				if (pending.isEmpty()) {
					return;
				}
				action = pending.remove(0);
			}
			for (ActivityListener listener : activityListeners()) {
				action.deliverTo(listener);
			}
		}
	}
	
	@NonNull
	private List<ActivityListener> activityListeners() {
		final List<ActivityListener> result = new ArrayList<>();
		for (AbstractMainActivity.Listener listener : listeners.getList()) {
			if (listener instanceof ActivityListener) {
				result.add((ActivityListener) listener);
			}
		}
		return result;
	}
}
