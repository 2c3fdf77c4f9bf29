package com.jalladex.androidutils.app.controller;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** The app's single activity base: a lifecycle owner with a registry of activity listeners and styling hooks. */
public abstract class AbstractMainActivity extends ComponentActivity {
	
	/** What can listen to the activity; the app's listener type extends it with its callbacks, dispatched by the subclass. */
	public interface Listener {
	}
	
	private final List<Listener> listeners = new ArrayList<>();
	
	public void addListener(@NonNull Listener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) listeners.add(listener);
		}
	}
	
	public void removeListener(@NonNull Listener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/** A copy of the registered listeners, safe to walk while listeners come and go. */
	@NonNull
	protected List<Listener> getListeners() {
		synchronized (listeners) {
			return new ArrayList<>(listeners);
		}
	}
	
	/** Styles the view and its descendants; subclasses style the views they know and call super. */
	protected void styleView(@Nullable View view) {
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				styleView(group.getChildAt(i));
			}
		}
	}
	
	/** Styles the window's views again (after the colours change). */
	public void refreshStyle() {
		styleView(getWindow().getDecorView());
	}
	
	/** Called once the app's controller is started. */
	protected void onControllerStarted() {
	}
}
