package com.jalladex.controller.service.session.listeners;

/** A session listener that does nothing: subclasses override the callbacks they need. */
public abstract class SessionListener implements SessionManagerListener {
	
	@Override
	public void onSessionStateChanged() {
	}
	
	@Override
	public void userInfoUpdated() {
	}
	
	@Override
	public void userVerifyErrorOccurred() {
	}
	
	@Override
	public void userRestrictedErrorOccurred() {
	}
	
	@Override
	public void networkErrorOccurred() {
	}
}
