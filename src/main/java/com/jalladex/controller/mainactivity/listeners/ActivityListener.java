package com.jalladex.controller.mainactivity.listeners;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.controller.mainactivity.actions.PendingAction;

/** Listens to MainActivity (register with addListener): its results, the user's login state and its resumed state; called on the UI thread. */
public interface ActivityListener extends AbstractMainActivity.Listener {
	
	/** A picture asked for with startCameraCapture/startImagePicker came back (delivered once the activity is resumed). */
	void onActivityResult(@NonNull PendingAction.ActivityResult result);
	
	/** The user logged in (true) or out (false). */
	void onLoginStateChanged(boolean isLoggedIn);
	
	/** The activity was resumed (true) or paused (false). */
	void onResumeStateChanged(boolean isResumed);
}
