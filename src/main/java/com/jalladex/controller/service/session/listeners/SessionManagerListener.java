package com.jalladex.controller.service.session.listeners;

/** Listens to the session manager. Called on the thread that made the change, often a network thread. */
public interface SessionManagerListener {
	
	/** The session state (SessionManager.getState()) changed, or a login attempt failed. */
	void onSessionStateChanged();
	
	/** The current user was updated while the session stays ready. */
	void userInfoUpdated();
}
