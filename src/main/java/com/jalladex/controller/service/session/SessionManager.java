package com.jalladex.controller.service.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.session.listeners.SessionManagerListener;
import com.jalladex.core.AppSettings;
import com.jalladex.logging.Logger;
import com.jalladex.logging.Logger.LogCategory;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login session and its user, driven by the API bridge's callbacks.
 * States: 0 no session, 1 connecting (a session is open, its user is being loaded), 2 ready (session and user).
 * When a session opens the manager loads its user; ServerRequestController reloads it too (setUser).
 */
public class SessionManager implements SLMAPIBridge.SLMAPIBridgeCallback {
	
	private final List<SessionManagerListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Tokens held by changes of the user's data. This is a set, so a token acquired twice is
	 * released by a single releaseLock.
	 */
	private final Set<Object> locks = new HashSet<>();
	@Nullable
	private SLMAPIBridge api;
	@Nullable
	private Session session;
	@Nullable
	private User user;
	/**
	 * 0, 1 or 2 as getState documents; read and written only under this object's monitor.
	 */
	private byte state = 0;
	private boolean restricted = false;
	private int loginStatus = 0;
	
	/** The bridge whose callbacks drive this manager; it loads the user of each new session. */
	public void setApiBridge(@NonNull SLMAPIBridge api) {
		this.api = api;
	}
	
	/** @return 0 no session, 1 connecting, 2 ready */
	public synchronized byte getState() {
		return state;
	}
	
	@Nullable
	public synchronized User getUser() {
		return user;
	}
	
	@Nullable
	public synchronized Integer getUserId() {
		return user == null ? null : user.id;
	}
	
	/** @return the session's id when it is a number, else null */
	@Nullable
	public synchronized Integer getSessionId() {
		if (session == null) {
			return null;
		}
		try {
			// The id text is parsed: "123" gives 123, and a non-numeric id gives null.
			return Integer.valueOf(session.id);
		}
		catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Volatile and outside the monitor, so it is set and read from any thread without locking.
	 */
	@NonNull
	private volatile AppSettings appSettings = new AppSettings(null);
	
	/** The school's feature settings (from its app configuration, which the controller loads once the session is ready). */
	@NonNull
	public AppSettings getAppSettings() {
		return appSettings;
	}
	
	public void setAppSettings(@NonNull AppSettings appSettings) {
		this.appSettings = appSettings;
	}
	
	/** @return true when the server refused the user's request as restricted (403 user_restricted) in this session */
	public synchronized boolean isRestricted() {
		return restricted;
	}
	
	/** @return the HTTP status of the last log-in or of the load of its user (SLMAPIHTTPRequestResponse codes, -1 without network) */
	public synchronized int getLoginStatus() {
		return loginStatus;
	}
	
	/** @return true while connecting or while a change of the user's data holds a lock */
	public synchronized boolean isSessionChanging() {
		return state == 1 || !locks.isEmpty();
	}
	
	/** Holds the session as changing until releaseLock(token). */
	public synchronized void acquireLock(@NonNull Object token) {
		locks.add(token);
	}
	
	public synchronized void releaseLock(@NonNull Object token) {
		locks.remove(token);
	}
	
	/** The current user, loaded from the server: it makes a connecting session ready, else it updates the user. */
	public void setUser(@NonNull User user) {
		final boolean ready;
		synchronized (this) {
			// A user loaded after the session ended, e.g. by a logout, is dropped.
			if (session == null) {
				return;
			}
			this.user = user;
			// Only a connecting session becomes ready here; for a ready one the same call is an
			// update of its user.
			ready = state == 1;
			state = 2;
		}
		// Listeners are called after the monitor is released, so the manager is not held locked
		// while they run.
		for (SessionManagerListener listener : listeners) {
			if (ready) {
				listener.onSessionStateChanged();
			}
			else {
				listener.userInfoUpdated();
			}
		}
	}
	
	public void addListener(@NonNull SessionManagerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(@Nullable SessionManagerListener listener) {
		listeners.remove(listener);
	}
	
	private void notifyStateChanged() {
		for (SessionManagerListener listener : listeners) {
			listener.onSessionStateChanged();
		}
	}
	
	@Override
	public void sessionChanged(@Nullable Session newSession, int httpStatusCode) {
		final byte previous;
		final boolean loadUser;
		synchronized (this) {
			previous = state;
			session = newSession;
			// Every change sets the status, so a logout leaves 204 here.
			loginStatus = httpStatusCode;
			if (newSession == null) {
				user = null;
				restricted = false;
				state = 0;
			}
			else {
				// a new session of the same credentials keeps its user
				state = user == null ? (byte) 1 : (byte) 2;
			}
			// Only a move to connecting needs its user loaded; a session that kept its user is
			// ready at once.
			loadUser = state == 1;
		}
		// a failed login leaves the state at 0 but its waiters must hear of it
		if (previous != state || newSession == null) {
			notifyStateChanged();
		}
		// Without a bridge no user is loaded, and the session stays connecting until setUser.
		if (loadUser && api != null) {
			loadUser(newSession);
		}
	}
	
	private void loadUser(@NonNull final Session forSession) {
		api.getCurrentUser(new GetRequestCallBack<User>() {
			@Override
			protected void requestResult(@Nullable User result, int errorCode, String errorString) {
				if (result != null) {
					synchronized (SessionManager.this) {
						// the user of a session since replaced is not the new session's
						if (session != forSession) {
							return;
						}
					}
					setUser(result);
					return;
				}
				synchronized (SessionManager.this) {
					// a session whose user cannot be loaded is of no use: back to no session
					if (session != forSession || state != 1) {
						return;
					}
					// A session that setUser already made ready was left alone by the test above.
					// Here the session is dropped, and the load's error code becomes the login
					// status.
					session = null;
					state = 0;
					loginStatus = errorCode;
					// Restricted only when the error body is the user_restricted message.
					restricted = SLMAPIHTTPRequestResponse.HTTP_MESSAGE_BODY_USER_RESTRICTED.equals(errorString);
				}
				Logger.log(LogCategory.WS_API_CALLS, "the user of the new session could not be loaded: " + errorCode, true);
				// Notified after the monitor is released, as in sessionChanged.
				notifyStateChanged();
			}
		});
	}
	
	@Override
	public void userRestrictedErrorOccurred() {
		synchronized (this) {
			// The flag holds until the session ends: sessionChanged with a null session clears it.
			restricted = true;
		}
		for (SessionManagerListener listener : listeners) {
			listener.userRestrictedErrorOccurred();
		}
	}
	
	@Override
	public void userVerifyErrorOccurred() {
		Logger.log(LogCategory.WS_API_CALLS, "the user must verify their email address (user_verify)", true);
		for (SessionManagerListener listener : listeners) {
			listener.userVerifyErrorOccurred();
		}
	}
	
	@Override
	public void networkErrorOccurred() {
		Logger.log(LogCategory.WS_API_CALLS, "network error", true);
		for (SessionManagerListener listener : listeners) {
			listener.networkErrorOccurred();
		}
	}
}
