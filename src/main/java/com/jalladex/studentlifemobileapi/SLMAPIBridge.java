package com.jalladex.studentlifemobileapi;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.WhiteLabelConfig;
import com.jalladex.androidutils.CredentialStore;
import com.jalladex.logging.Logger;
import com.jalladex.logging.Logger.LogCategory;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.LinkVisitLog;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SessionDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.LinkVisitLogPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SessionPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.executor.NetworkActionsExecutor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The app's client of the campus API: holds the session and runs every request (through SLMAPIRequestProcess,
 * on networkActionsExecutor). Base URL, API key and client id come from the white-label config.
 * The login credentials (user name and MD5 password) of the last successful login are kept for re-logins
 * (user name and ids in the "SLMAPIBridge" preferences, password in CredentialStore); logout forgets them.
 */
public final class SLMAPIBridge {
	
	/** Retries of a request that failed for lack of network, before networkErrorOccurred. */
	static final int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 3;
	
	/** Notifications of the bridge; called on network threads. */
	public interface SLMAPIBridgeCallback {
		/** A request was refused with 403 "user_verify". */
		void userVerifyErrorOccurred();
		
		/** A request was refused with 403 "user_restricted". */
		void userRestrictedErrorOccurred();
		
		/** A request failed for lack of network after all its retries. */
		void networkErrorOccurred();
		
		/**
		 * The session changed: after connect/connectMD5 (the new session, or null with the failure status), after logout
		 * (null, 204) and when a re-login from the cached credentials changed it (null when it failed).
		 */
		void sessionChanged(@Nullable Session session, int httpStatusCode);
	}
	
	private static final String PREFERENCES_FILE = "SLMAPIBridge";
	private static final String PREFERENCE_USERNAME = "username";
	private static final String PREFERENCE_CLIENT_ID = "client_id";
	private static final String PREFERENCE_SCHOOL_ID = "school_id";
	private static final String PREFERENCE_PERSONA_ID = "persona_id";
	
	@Nullable
	volatile Session currentSession = null;
	@NonNull
	final SLMAPIBridgeCallback callback;
	@NonNull
	final NetworkActionsExecutor networkActionsExecutor = new NetworkActionsExecutor();
	
	@NonNull
	private final Context context;
	@Nullable
	private final Integer clientId;
	@NonNull
	private final SLMAPIWebServiceCaller webServiceCaller;
	@NonNull
	private final Object sessionLock = new Object();
	
	public SLMAPIBridge(@NonNull Context context, @NonNull SLMAPIBridgeCallback callback) {
		this.context = context;
		this.callback = callback;
		this.clientId = WhiteLabelConfig.getClientId(context);
		this.webServiceCaller = new SLMAPIWebServiceCaller(WhiteLabelConfig.getApiUrl(context), WhiteLabelConfig.getApiKey(context));
	}
	
	//////////////////////////////////////
	////////////// SESSION ///////////////
	//////////////////////////////////////
	
	/** Logs in with the password in clear (sent as its MD5); see connectMD5. */
	public void connect(@Nullable Integer opt_client_id, @Nullable Integer opt_school_id, @Nullable Integer opt_persona_id, @NonNull String username, @NonNull String password) {
		connectMD5(opt_client_id, opt_school_id, opt_persona_id, username, md5(password));
	}
	
	/** Logs in, in the background: the outcome goes to callback.sessionChanged; on success the credentials are kept for re-logins. */
	public void connectMD5(@Nullable final Integer opt_client_id, @Nullable final Integer opt_school_id, @Nullable final Integer opt_persona_id, @NonNull final String username, @NonNull final String passwordMD5) {
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (sessionLock) {
					SLMAPIHTTPRequestResponse response = openSession(opt_client_id, opt_school_id, opt_persona_id, username, passwordMD5);
					if (currentSession != null) {
						storeCredentials(opt_client_id, opt_school_id, opt_persona_id, username, passwordMD5);
					}
					callback.sessionChanged(currentSession, response.responseCode);
				}
			}
		});
	}
	
	/** Logs in again with the kept credentials, blocking; the session obtained (null without credentials or on failure) becomes the current one. */
	@Nullable
	public Session connectFromCachedCredentialsBlocking() {
		synchronized (sessionLock) {
			final Session previousSession = currentSession;
			final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
			final String username = preferences.getString(PREFERENCE_USERNAME, null);
			final String passwordMD5 = username == null ? null : CredentialStore.getStoredPassword(context, username);
			
			int responseCode = SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED;
			if (passwordMD5 == null) {
				currentSession = null;
			} else {
				responseCode = openSession(getInteger(preferences, PREFERENCE_CLIENT_ID), getInteger(preferences, PREFERENCE_SCHOOL_ID), getInteger(preferences, PREFERENCE_PERSONA_ID), username, passwordMD5).responseCode;
			}
			
			final Session session = currentSession;
			if (session != previousSession) {
				callback.sessionChanged(session, responseCode);
			}
			return session;
		}
	}
	
	public boolean isSessionValid() {
		return currentSession != null;
	}
	
	/** Forgets the session and the kept credentials at once, then closes the session on the server in the background. */
	public void logout() {
		final Session session;
		synchronized (sessionLock) {
			session = currentSession;
			currentSession = null;
			context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit().clear().apply();
			CredentialStore.clearAllPasswords(context);
		}
		callback.sessionChanged(null, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NO_CONTENT);
		
		if (session != null) {
			networkActionsExecutor.execute(new Runnable() {
				@Override
				public void run() {
					SessionDeleteRequestParamSet params = new SessionDeleteRequestParamSet();
					SLMAPIHTTPRequestResponse response = webServiceCaller.performRequest(Session.class, Session.class, params, session.id).rawHttpResponse;
					Logger.log(LogCategory.WS_API_CALLS, "[" + response.responseCode + "] DELETE " + response.initialQueryURL, response.responseCode != params.getExpectedHttpResponseCodeForSuccess());
				}
			});
		}
	}
	
	/** Shuts the bridge down: the requests in flight are cancelled and later ones fail as network errors. */
	public void kill() {
		webServiceCaller.kill();
	}
	
	/** POST /session/ (blocking); the session obtained, or null, becomes the current one. Called with sessionLock held. */
	@NonNull
	private SLMAPIHTTPRequestResponse openSession(@Nullable Integer opt_client_id, @Nullable Integer opt_school_id, @Nullable Integer opt_persona_id, @NonNull String username, @NonNull String passwordMD5) {
		SessionPostRequestParamSet params = new SessionPostRequestParamSet(opt_client_id != null ? opt_client_id : clientId, opt_school_id, opt_persona_id, username, passwordMD5);
		SLMAPIWebServiceCaller.SLMAPIRequestResponse<Session> response = webServiceCaller.performRequest(Session.class, Session.class, params, null);
		currentSession = response.resource;
		// the body (the password) is not logged
		Logger.log(LogCategory.WS_API_CALLS, "[" + response.rawHttpResponse.responseCode + "] POST " + response.rawHttpResponse.initialQueryURL, response.resource == null);
		return response.rawHttpResponse;
	}
	
	private void storeCredentials(@Nullable Integer opt_client_id, @Nullable Integer opt_school_id, @Nullable Integer opt_persona_id, @NonNull String username, @NonNull String passwordMD5) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit().clear();
		editor.putString(PREFERENCE_USERNAME, username);
		putInteger(editor, PREFERENCE_CLIENT_ID, opt_client_id);
		putInteger(editor, PREFERENCE_SCHOOL_ID, opt_school_id);
		putInteger(editor, PREFERENCE_PERSONA_ID, opt_persona_id);
		editor.apply();
		CredentialStore.storePassword(context, username, passwordMD5);
	}
	
	private static void putInteger(@NonNull SharedPreferences.Editor editor, @NonNull String key, @Nullable Integer value) {
		if (value != null) {
			editor.putInt(key, value);
		}
	}
	
	@Nullable
	private static Integer getInteger(@NonNull SharedPreferences preferences, @NonNull String key) {
		return preferences.contains(key) ? preferences.getInt(key, 0) : null;
	}
	
	/** The MD5 of the text, in lowercase hex. */
	@NonNull
	private static String md5(@NonNull String text) {
		try {
			StringBuilder result = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				result.append(String.format("%02x", b));
			}
			return result.toString();
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
	
	//////////////////////////////////////
	////////////// REQUESTS //////////////
	//////////////////////////////////////
	
	/** GET /user/ with the session: the current user. */
	@SafeVarargs
	public final void getCurrentUser(GetRequestCallBack<User>... callbacks) {
		runGetRequest(User.class, User.class, new UserGetRequestParamSet(), callbacks);
	}
	
	/** POST /app_event/ (API key only): a batch of app events sharing client, school and user. */
	@SafeVarargs
	public final void postAppEvents(@NonNull AppEventPostRequestParamSet.AppEventPostBatchedParams batchedParams, @Nullable Integer deviceIdentifier, @NonNull List<AppEvent> appEvents, PostRequestCallBack<AppEvent>... callbacks) {
		AppEventPostRequestParamSet params = new AppEventPostRequestParamSet(batchedParams);
		params.device_identifier.setValue(deviceIdentifier);
		params.setAppEventsList(appEvents);
		runPostRequest(AppEvent.class, AppEvent.class, params, callbacks);
	}
	
	/** POST /link_visit_log/ (/ns_link_visit_log/ without a session): a link the user opened; answered 204. */
	@SafeVarargs
	public final void postLinkVisitLog(@NonNull LinkVisitLogPostRequestParamSet.LinkVisitorLogInfo linkVisitorLogInfo, PostRequestCallBack<LinkVisitLog>... callbacks) {
		runPostRequest(LinkVisitLog.class, LinkVisitLog.class, new LinkVisitLogPostRequestParamSet(linkVisitorLogInfo, !isSessionValid()), callbacks);
	}
	
	// targetClass is the param set's resource (for a list, its element class); returnClass is what the callbacks get
	
	@SafeVarargs
	private final <T extends AbstractResource, R extends AbstractResource> void runGetRequest(@NonNull Class<T> targetClass, @NonNull Class<R> returnClass, @NonNull AbstractGetRequestParamSet<T> params, GetRequestCallBack<R>... callbacks) {
		runRequest(targetClass, returnClass, params, new RequestBatchCallBack<R>(callbacks));
	}
	
	@SafeVarargs
	private final <T extends AbstractResource, R extends AbstractResource> void runPostRequest(@NonNull Class<T> targetClass, @NonNull Class<R> returnClass, @NonNull AbstractPostRequestParamSet<T> params, PostRequestCallBack<R>... callbacks) {
		runRequest(targetClass, returnClass, params, new RequestBatchCallBack<R>(callbacks));
	}
	
	@SafeVarargs
	private final <T extends AbstractResource, R extends AbstractResource> void runPutRequest(@NonNull Class<T> targetClass, @NonNull Class<R> returnClass, @NonNull AbstractPutRequestParamSet<T> params, PutRequestCallBack<R>... callbacks) {
		runRequest(targetClass, returnClass, params, new RequestBatchCallBack<R>(callbacks));
	}
	
	@SafeVarargs
	private final <T extends AbstractResource, R extends AbstractResource> void runDeleteRequest(@NonNull Class<T> targetClass, @NonNull Class<R> returnClass, @NonNull AbstractDeleteRequestParamSet<T> params, DeleteRequestCallBack<R>... callbacks) {
		runRequest(targetClass, returnClass, params, new RequestBatchCallBack<R>(callbacks));
	}
	
	private <T extends AbstractResource, R extends AbstractResource> void runRequest(@NonNull final Class<T> targetClass, @NonNull final Class<R> returnClass, @NonNull final AbstractHTTPRequestParamSet<T> params, @NonNull final AbstractRequestCallBack<R> callback) {
		final SLMAPIRequestProcess<T, R> process = new SLMAPIRequestProcess<T, R>(this) {
			@NonNull
			@Override
			protected SLMAPIWebServiceCaller.SLMAPIRequestResponse<R> performRequest(String sessionAuthenticationKey, Class<R> _returnClass) {
				return webServiceCaller.performRequest(targetClass, _returnClass, params, sessionAuthenticationKey);
			}
		};
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				process.runRequestProcess(targetClass, returnClass, params, callback);
			}
		});
	}
}
