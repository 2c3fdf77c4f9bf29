package com.jalladex.controller.service.session.listeners;

/** Listens to the session manager. Called on the thread that made the change, often a network thread. */
public interface SessionManagerListener {
	
	/** The session state (SessionManager.getState()) changed, or a login attempt failed. */
	void onSessionStateChanged();
	
	/** The current user was updated while the session stays ready. */
	void userInfoUpdated();
	
	/** A request was refused: the user must verify their email address (SLMAPIBridgeCallback's, on a network thread). */
	void userVerifyErrorOccurred();
	
	/** A request was refused: the user is restricted. */
	void userRestrictedErrorOccurred();
	
	/** A request failed for lack of network after all its retries. */
	void networkErrorOccurred();
}
