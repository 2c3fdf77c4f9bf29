/*
 * Gives ActivityListener's three callbacks empty bodies. ActionQueue calls onResumeStateChanged,
 * and calls onActivityResult through PendingAction.deliverTo.
 */
package com.jalladex.controller.mainactivity.listeners;

import androidx.annotation.NonNull;

import com.jalladex.controller.mainactivity.actions.PendingAction;

/** An ActivityListener that ignores everything: override what you need. */
public abstract class MainActivityListener implements ActivityListener {
	
	@Override
	public void onActivityResult(@NonNull PendingAction.ActivityResult result) {
	}
	
	@Override
	public void onLoginStateChanged(boolean isLoggedIn) {
	}
	
	@Override
	public void onResumeStateChanged(boolean isResumed) {
	}
}
