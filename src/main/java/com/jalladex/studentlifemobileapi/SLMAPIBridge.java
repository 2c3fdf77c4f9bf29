package com.jalladex.studentlifemobileapi;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SchoolTerm;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.CampusWallCommentDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.CampusWallThreadDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SocialGroupCommentDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SocialGroupThreadDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserCalendarDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserChatMessageDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserEventDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserFavoriteDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.CampusWallCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.CampusWallThreadPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ExternalSessionPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FormResponsePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FriendRequestPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupSubCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupThreadPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UploadedImagePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserCalendarPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserChatMessagePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserFavoritePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AcademicAccountPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AppConfigurationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderScanPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusWallCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusWallThreadPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.EventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.FriendRequestPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SchoolCoursePutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupThreadPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserCalendarPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserEventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserFavoritePutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AppConfigurationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusWallCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusWallThreadGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ClientGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FriendRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.IntegrationDataGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolPersonaGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SearchGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SimpleUserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupSubCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupThreadGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialPostCategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserChatMessageGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCurriculumGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFavoriteGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFinanceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserInboxGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationCategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationSettingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.tuple.Pair;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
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
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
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
import com.jalladex.studentlifemobileapi.resource.request.edit.post.DeviceIdentifierPostRequestParamSet;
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
		 * The session changed: after connectMD5 (the new session, or null with the failure status), after logout
		 * (null, 204) and when a re-login from the cached credentials changed it (null when it failed).
		 */
		void sessionChanged(@Nullable Session session, int httpStatusCode);
	}
	
	/**
	 * The credentials of the last successful login. Ids are written only when given, so an absent
	 * key reads back as null.
	 */
	private static final String PREFERENCES_FILE = "SLMAPIBridge";
	private static final String PREFERENCE_USERNAME = "username";
	private static final String PREFERENCE_CLIENT_ID = "client_id";
	private static final String PREFERENCE_SCHOOL_ID = "school_id";
	private static final String PREFERENCE_PERSONA_ID = "persona_id";
	
	/**
	 * Written under sessionLock and read without it (isSessionValid, request threads), hence
	 * volatile.
	 */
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
	/**
	 * Serialises login, re-login and logout, so currentSession and the kept credentials change
	 * together. sessionChanged notices then follow the order of the changes.
	 */
	@NonNull
	private final Object sessionLock = new Object();
	
	public SLMAPIBridge(@NonNull Context context, @NonNull SLMAPIBridgeCallback callback) {
		this.context = context;
		this.callback = callback;
		// May be null; openSession then sends only a client id given to the login itself.
		this.clientId = WhiteLabelConfig.getClientId(context);
		this.webServiceCaller = new SLMAPIWebServiceCaller(WhiteLabelConfig.getApiUrl(context), WhiteLabelConfig.getApiKey(context));
	}
	
	//////////////////////////////////////
	////////////// SESSION ///////////////
	//////////////////////////////////////
	
	/** Logs in, in the background: the outcome goes to callback.sessionChanged; on success the credentials are kept for re-logins. */
	public void connectMD5(@Nullable final Integer opt_client_id, @Nullable final Integer opt_school_id, @Nullable final Integer opt_persona_id, @NonNull final String username, @NonNull final String passwordMD5) {
		// The POST blocks, so it runs on the executor and the caller returns at once.
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The callback is called with sessionLock held. A concurrent re-login or logout
				// therefore waits until the listeners have heard of this login.
				synchronized (sessionLock) {
					SLMAPIHTTPRequestResponse response = openSession(opt_client_id, opt_school_id, opt_persona_id, username, passwordMD5);
					// A failed login drops the current session, since openSession sets it to null,
					// but leaves the previously kept credentials as they were.
					if (currentSession != null) {
						storeCredentials(opt_client_id, opt_school_id, opt_persona_id, username, passwordMD5);
					}
					// Called on success and on failure alike, with the POST's HTTP status.
					callback.sessionChanged(currentSession, response.responseCode);
				}
			}
		});
	}
	
	/** Logs in again with the kept credentials, blocking; the session obtained (null without credentials or on failure) becomes the current one. */
	@Nullable
	public Session connectFromCachedCredentialsBlocking() {
		// Blocks the caller for the whole POST, after waiting for any login or logout that holds
		// sessionLock.
		synchronized (sessionLock) {
			// Kept to tell whether this call changed the session.
			final Session previousSession = currentSession;
			final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
			final String username = preferences.getString(PREFERENCE_USERNAME, null);
			// With no stored user name, there is no password lookup and so no credentials.
			final String passwordMD5 = username == null ? null : CredentialStore.getStoredPassword(context, username);
			
			// The reported status when there are no credentials; it is sent only if a session was
			// dropped.
			int responseCode = SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED;
			if (passwordMD5 == null) {
				// Without credentials, any current session is dropped too.
				currentSession = null;
			} else {
				responseCode = openSession(getInteger(preferences, PREFERENCE_CLIENT_ID), getInteger(preferences, PREFERENCE_SCHOOL_ID), getInteger(preferences, PREFERENCE_PERSONA_ID), username, passwordMD5).responseCode;
			}
			
			final Session session = currentSession;
			// Compared by reference, so there is no notice when there was no session before and
			// none after.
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
		// The session and the credentials go under sessionLock, so a login in progress finishes
		// first and its credentials are then cleared.
		synchronized (sessionLock) {
			// Captured before currentSession is cleared, so the DELETE below can still name it.
			session = currentSession;
			currentSession = null;
			// Clears every key of the file, the ids as well as the user name.
			context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit().clear().apply();
			// Every stored password goes, not only the one of this user.
			CredentialStore.clearAllPasswords(context);
		}
		// Sent outside sessionLock, always with 204, even when there was no session.
		callback.sessionChanged(null, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NO_CONTENT);
		
		// With no session there is nothing to close on the server.
		if (session != null) {
			networkActionsExecutor.execute(new Runnable() {
				@Override
				public void run() {
					SessionDeleteRequestParamSet params = new SessionDeleteRequestParamSet();
					// The captured session's id goes as the authentication key, since
					// currentSession is already null.
					SLMAPIHTTPRequestResponse response = webServiceCaller.performRequest(Session.class, Session.class, params, session.id).rawHttpResponse;
					// Logged as an error when the status is not the DELETE's expected success
					// code.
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
		// A login without its own client id uses the white-label one. No session key is sent
		// (null), since there is none yet.
		SessionPostRequestParamSet params = new SessionPostRequestParamSet(opt_client_id != null ? opt_client_id : clientId, opt_school_id, opt_persona_id, username, passwordMD5);
		SLMAPIWebServiceCaller.SLMAPIRequestResponse<Session> response = webServiceCaller.performRequest(Session.class, Session.class, params, null);
		// Replaced on every login, so a failed one leaves no session.
		currentSession = response.resource;
		// the body (the password) is not logged
		Logger.log(LogCategory.WS_API_CALLS, "[" + response.rawHttpResponse.responseCode + "] POST " + response.rawHttpResponse.initialQueryURL, response.resource == null);
		return response.rawHttpResponse;
	}
	
	private void storeCredentials(@Nullable Integer opt_client_id, @Nullable Integer opt_school_id, @Nullable Integer opt_persona_id, @NonNull String username, @NonNull String passwordMD5) {
		// clear() comes first, so an id absent from this login is not left over from an earlier
		// one.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit().clear();
		editor.putString(PREFERENCE_USERNAME, username);
		putInteger(editor, PREFERENCE_CLIENT_ID, opt_client_id);
		putInteger(editor, PREFERENCE_SCHOOL_ID, opt_school_id);
		putInteger(editor, PREFERENCE_PERSONA_ID, opt_persona_id);
		editor.apply();
		// The password is kept per user name, the key connectFromCachedCredentialsBlocking looks
		// it up with.
		CredentialStore.storePassword(context, username, passwordMD5);
	}
	
	private static void putInteger(@NonNull SharedPreferences.Editor editor, @NonNull String key, @Nullable Integer value) {
		if (value != null) {
			editor.putInt(key, value);
		}
	}
	
	@Nullable
	private static Integer getInteger(@NonNull SharedPreferences preferences, @NonNull String key) {
		// contains() tells a stored 0, read back as 0, from an absent key, read back as null.
		return preferences.contains(key) ? preferences.getInt(key, 0) : null;
	}
	
	/** The MD5 of the text, in lowercase hex. */
	@NonNull
	private static String md5(@NonNull String text) {
		try {
			StringBuilder result = new StringBuilder();
			// %02x on a byte gives its unsigned value in two digits: 10 gives "0a" and -1 gives
			// "ff". The 16 bytes of the digest make 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				result.append(String.format("%02x", b));
			}
			return result.toString();
		}
		catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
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
		// The ns path is chosen from the session when the call is made, not when the request runs;
		// the same holds for every !isSessionValid() below.
		runPostRequest(LinkVisitLog.class, LinkVisitLog.class, new LinkVisitLogPostRequestParamSet(linkVisitorLogInfo, !isSessionValid()), callbacks);
	}
	
	//////////////////////////////////////
	////////////// ACCOUNT ///////////////
	//////////////////////////////////////
	
	/** DELETE /user/ with {"reason": ..}: closes the current user's account (204). */
	@SafeVarargs
	public final void deleteCurrentUser(@NonNull String reason, DeleteRequestCallBack<User>... callbacks) {
		UserDeleteRequestParamSet params = new UserDeleteRequestParamSet();
		params.reason.setValue(reason);
		runDeleteRequest(User.class, User.class, params, callbacks);
	}
	
	/** GET /user/?blocked_by_current_user=true: the users the current user blocked. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCurrentUserBlockList(GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		// ResourcesListResource.class is raw; the cast through Class<?> gives it the parameterised
		// type. The element type comes from targetClass, and the same cast recurs in every list
		// request.
		runGetRequest(User.class, (Class<ResourcesListResource<User>>) (Class<?>) ResourcesListResource.class, new UserGetRequestParamSet().setFilter("blocked_by_current_user", true), callbacks);
	}
	
	/** GET /user_inbox/{user_inbox_id}: one of the current user's inboxes. */
	@SafeVarargs
	public final void getCurrentUserInboxById(int user_inbox_id, GetRequestCallBack<UserInbox>... callbacks) {
		runGetRequest(UserInbox.class, UserInbox.class, new UserInboxGetRequestParamSet().setId(user_inbox_id), callbacks);
	}
	
	/** GET /user_inbox/?start=&end=: the current user's inboxes start..end (1-based, inclusive). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCurrentUserInboxList(int start, int end, GetRequestCallBack<ResourcesListResource<UserInbox>>... callbacks) {
		runGetRequest(UserInbox.class, (Class<ResourcesListResource<UserInbox>>) (Class<?>) ResourcesListResource.class, new UserInboxGetRequestParamSet().setRange(start, end), callbacks);
	}
	
	/** GET /user_chat_message/?chat_with_user_id=&start=&end=: messages start..end of the current user's chat with another user. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserChatMessages(int chat_with_user_id, int start, int end, GetRequestCallBack<ResourcesListResource<UserChatMessage>>... callbacks) {
		AbstractGetRequestParamSet<UserChatMessage> params = new UserChatMessageGetRequestParamSet().setRange(start, end).setFilter("chat_with_user_id", chat_with_user_id);
		runGetRequest(UserChatMessage.class, (Class<ResourcesListResource<UserChatMessage>>) (Class<?>) ResourcesListResource.class, params, callbacks);
	}
	
	/** DELETE /user_chat_message/{user_chat_message_id}: one chat message (204). */
	@SafeVarargs
	public final void deleteChatMessage(int user_chat_message_id, DeleteRequestCallBack<UserChatMessage>... callbacks) {
		UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		params.id.setValue(user_chat_message_id);
		runDeleteRequest(UserChatMessage.class, UserChatMessage.class, params, callbacks);
	}
	
	/** DELETE /user_chat_message/ with {"chat_with_user_id": ..}: the current user's whole conversation with another user (204). */
	@SafeVarargs
	public final void deleteChatMessageBulk(int chat_with_user_id, DeleteRequestCallBack<UserChatMessage>... callbacks) {
		UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		params.chat_with_user_id.setValue(chat_with_user_id);
		runDeleteRequest(UserChatMessage.class, UserChatMessage.class, params, callbacks);
	}
	
	/** POST /user_chat_message/ with {"to_user_id", "message", "image_url", "message_ref_id"}: the current user's message to another user (201, the message). */
	@SafeVarargs
	public final void postUserChatMessage(int to_user_id, @NonNull String message, @Nullable String image_url, PostRequestCallBack<UserChatMessage>... callbacks) {
		runPostRequest(UserChatMessage.class, UserChatMessage.class, new UserChatMessagePostRequestParamSet(to_user_id, message, image_url), callbacks);
	}
	
	/** GET /friend_request/?from_user_id=: the friend requests the current user received from that user. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getFriendRequestIncoming(int from_user_id, GetRequestCallBack<ResourcesListResource<FriendRequest>>... callbacks) {
		runGetRequest(FriendRequest.class, (Class<ResourcesListResource<FriendRequest>>) (Class<?>) ResourcesListResource.class, new FriendRequestGetRequestParamSet().setFilter("from_user_id", from_user_id), callbacks);
	}
	
	/** POST /friend_request/ with {"to_user_id": ..}: the current user asks another user to be his friend (201). */
	@SafeVarargs
	public final void postFriendRequest(int friend_user_id, PostRequestCallBack<FriendRequest>... callbacks) {
		runPostRequest(FriendRequest.class, FriendRequest.class, new FriendRequestPostRequestParamSet(friend_user_id), callbacks);
	}
	
	/** PUT /friend_request/{friend_request_id} with {"action": "accept"|"decline"}: answers a friend request the current user received (200, plain text). */
	@SafeVarargs
	public final void putFriendRequest(int friend_request_id, boolean is_accept, PutRequestCallBack<PlainTextResource>... callbacks) {
		runPutRequest(FriendRequest.class, PlainTextResource.class, new FriendRequestPutRequestParamSet(friend_request_id, is_accept), callbacks);
	}
	
	/** GET /user/?friend_of_user_id=&start=&end=: friends start..end of a user; viewer_user_id (the current user at NewMessagePage, the only caller) is not sent. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserFriends(int user_id, int viewer_user_id, int start, int end, GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		AbstractGetRequestParamSet<User> params = new UserGetRequestParamSet().setRange(start, end).setFilter("friend_of_user_id", user_id);
		runGetRequest(User.class, (Class<ResourcesListResource<User>>) (Class<?>) ResourcesListResource.class, params, callbacks);
	}
	
	/** GET /user/{user_id}: one user. */
	@SafeVarargs
	public final void getUserFromId(int user_id, GetRequestCallBack<User>... callbacks) {
		runGetRequest(User.class, User.class, new UserGetRequestParamSet().setId(user_id), callbacks);
	}
	
	/** GET /user/?search=&start=1&end=count: the first count users matching a name. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserListFromName(@NonNull String name, int count, GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		// Always from the first match: items 1..count.
		runGetRequest(User.class, (Class<ResourcesListResource<User>>) (Class<?>) ResourcesListResource.class, new UserGetRequestParamSet().setRange(1, count).setSearch(name), callbacks);
	}
	
	/** GET /user_curriculum/?user_id=&start=&end=: a user's curriculums start..end. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserCurriculum(int user_id, int start, int end, GetRequestCallBack<ResourcesListResource<UserCurriculum>>... callbacks) {
		AbstractGetRequestParamSet<UserCurriculum> params = new UserCurriculumGetRequestParamSet().setRange(start, end).setFilter("user_id", user_id);
		runGetRequest(UserCurriculum.class, (Class<ResourcesListResource<UserCurriculum>>) (Class<?>) ResourcesListResource.class, params, callbacks);
	}
	
	/** GET /user_finance/: the current user's financial data (one object). */
	@SafeVarargs
	public final void getUserFinance(GetRequestCallBack<UserFinance>... callbacks) {
		runGetRequest(UserFinance.class, UserFinance.class, new UserFinanceGetRequestParamSet(), callbacks);
	}
	
	/** GET /user_favorite/?client_requested_reorder=: the current user's favourites. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserFavorites(boolean clientRequestedReorder, GetRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		runGetRequest(UserFavorite.class, (Class<ResourcesListResource<UserFavorite>>) (Class<?>) ResourcesListResource.class, new UserFavoriteGetRequestParamSet().setFilter("client_requested_reorder", clientRequestedReorder), callbacks);
	}
	
	/** POST /user_favorite/ with {"user_favorites": [{"obj_type", "obj_id"}, ...]}: adds favourites from (obj_type, obj_id) pairs; 201 with the array created. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void postUserFavorite(@NonNull List<Pair<Integer, Integer>> favoriteKeys, PostRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		runPostRequest(UserFavorite.class, (Class<ResourcesListResource<UserFavorite>>) (Class<?>) ResourcesListResource.class, new UserFavoritePostRequestParamSet(favoriteKeys), callbacks);
	}
	
	/** DELETE /user_favorite/{favorite_id}: one of the current user's favourites (204). */
	@SafeVarargs
	public final void deleteUserFavorite(int favorite_id, DeleteRequestCallBack<UserFavorite>... callbacks) {
		runDeleteRequest(UserFavorite.class, UserFavorite.class, new UserFavoriteDeleteRequestParamSet(favorite_id), callbacks);
	}
	
	/** PUT /user_favorite/ with {"action": "reorder", "user_favorite_ids": [...]}: orders the current user's favourites; 200 with the array in its new order. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void putUserFavoritesOrder(@NonNull List<Integer> userFavoriteIds, PutRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		runPutRequest(UserFavorite.class, (Class<ResourcesListResource<UserFavorite>>) (Class<?>) ResourcesListResource.class, new UserFavoritePutRequestParamSet(userFavoriteIds), callbacks);
	}
	
	/** GET /user_notification/: the current user's notifications. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserNotifications(GetRequestCallBack<ResourcesListResource<UserNotification>>... callbacks) {
		runGetRequest(UserNotification.class, (Class<ResourcesListResource<UserNotification>>) (Class<?>) ResourcesListResource.class, new UserNotificationGetRequestParamSet(), callbacks);
	}
	
	/** GET /user_notification_category/: every notification category. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserNotificationCategories(GetRequestCallBack<ResourcesListResource<UserNotificationCategory>>... callbacks) {
		runGetRequest(UserNotificationCategory.class, (Class<ResourcesListResource<UserNotificationCategory>>) (Class<?>) ResourcesListResource.class, new UserNotificationCategoryGetRequestParamSet(), callbacks);
	}
	
	/** GET /user_notification_setting/: the current user's notification settings. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserNotificationSettings(GetRequestCallBack<ResourcesListResource<UserNotificationSetting>>... callbacks) {
		runGetRequest(UserNotificationSetting.class, (Class<ResourcesListResource<UserNotificationSetting>>) (Class<?>) ResourcesListResource.class, new UserNotificationSettingGetRequestParamSet(), callbacks);
	}
	
	/** PUT /user_notification_setting/ with {"action": "update_settings", "notification_category_id", "settings": [{"id", "is_enabled"}, ...]} (200, plain text). */
	@SafeVarargs
	public final void putUserNotificationSettings(int notification_category_id, @NonNull List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> settingParams, PutRequestCallBack<PlainTextResource>... callbacks) {
		runPutRequest(UserNotificationSetting.class, PlainTextResource.class, new UserNotificationSettingPutRequestParamSet(notification_category_id, settingParams), callbacks);
	}
	
	/** POST /ns_user/ with {school_id, school_persona_id, academic_account_id, username, password (MD5)}: registers through an academic account (201). */
	@SafeVarargs
	public final void postUser(int school_id, @Nullable Integer school_persona_id, int academic_account_id, @NonNull String username, @NonNull String password, PostRequestCallBack<User>... callbacks) {
		UserPostRequestParamSet params = new UserPostRequestParamSet();
		params.school_id.setValue(school_id);
		params.school_persona_id.setValue(school_persona_id);
		params.academic_account_id.setValue(academic_account_id);
		params.username.setValue(username);
		// Plain password in, MD5 out. Unlike connectMD5, callers here pass the password itself.
		params.password.setValue(md5(password));
		runPostRequest(User.class, User.class, params, callbacks);
	}
	
	/** POST /ns_user/ with {school_id, school_persona_id, firstname, lastname, username and email (the email), password (MD5)}: registers with an email (201). */
	@SafeVarargs
	public final void postUser(int school_id, @Nullable Integer school_persona_id, @NonNull String firstname, @NonNull String lastname, @NonNull String email, @NonNull String password, PostRequestCallBack<User>... callbacks) {
		UserPostRequestParamSet params = new UserPostRequestParamSet();
		params.school_id.setValue(school_id);
		params.school_persona_id.setValue(school_persona_id);
		params.firstname.setValue(firstname);
		params.lastname.setValue(lastname);
		// The email doubles as the user name.
		params.username.setValue(email);
		params.email.setValue(email);
		params.password.setValue(md5(password));
		runPostRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"action": "block", "user_id": ..}: the current user blocks another user (200, the current user). */
	@SafeVarargs
	public final void putUserBlock(int user_id, PutRequestCallBack<User>... callbacks) {
		// false means a request of the session's user on /user/; true gives /ns_user/, as in
		// putSendVerificationLinkRequest.
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.action.setValue(UserPutRequestParamSet.ACTION_BLOCK);
		params.user_id.setValue(user_id);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"action": "unblock", "user_id": ..}: the current user unblocks another user (200, the current user). */
	@SafeVarargs
	public final void putUserUnblock(int user_id, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.action.setValue(UserPutRequestParamSet.ACTION_UNBLOCK);
		params.user_id.setValue(user_id);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"action": "unfriend", "user_id": ..}: the current user ends a friendship (200, the current user). */
	@SafeVarargs
	public final void putUserUnfriend(int user_id, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.action.setValue(UserPutRequestParamSet.ACTION_UNFRIEND);
		params.user_id.setValue(user_id);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"cover_photo_url": ..}: the current user's cover picture (200). */
	@SafeVarargs
	public final void putUserCoverPicture(@NonNull String cover_photo_url, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.cover_photo_url.setValue(cover_photo_url);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"avatar_url": .., "avatar_thumb_url": ..}: the current user's profile picture (200). */
	@SafeVarargs
	public final void putUserProfilePicture(@NonNull String avatar_url, @NonNull String avatar_thumb_url, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.avatar_url.setValue(avatar_url);
		params.avatar_thumb_url.setValue(avatar_thumb_url);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"firstname": ..}: the current user's first name (200). */
	@SafeVarargs
	public final void putUserFirstName(@NonNull String firstname, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.firstname.setValue(firstname);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"lastname": ..}: the current user's last name (200). */
	@SafeVarargs
	public final void putUserLastName(@NonNull String lastname, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.lastname.setValue(lastname);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"looking_for": ..}: what the current user is looking for (200). */
	@SafeVarargs
	public final void putUserLookingFor(@NonNull String looking_for, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.looking_for.setValue(looking_for);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"action": "change_password", "old_password", "new_password"} (both as MD5): 200, or an error when old_password is wrong. */
	@SafeVarargs
	public final void putUserPassword(@NonNull String old_password, @NonNull String new_password, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.action.setValue(UserPutRequestParamSet.ACTION_CHANGE_PASSWORD);
		// Both passwords are hashed here from plain text.
		params.old_password.setValue(md5(old_password));
		params.new_password.setValue(md5(new_password));
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"school_id": .., "school_persona_id": ..}: the current user's school and persona (200). */
	@SafeVarargs
	public final void putUserSchoolId(int school_id, int school_persona_id, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.school_id.setValue(school_id);
		params.school_persona_id.setValue(school_persona_id);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"school_persona_id": ..}: the current user's persona (200). */
	@SafeVarargs
	public final void putUserSchoolPersonaId(int school_persona_id, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.school_persona_id.setValue(school_persona_id);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"user_tou_accepted": ..}: the current user accepted the terms of use (200). */
	@SafeVarargs
	public final void putUserTOUAccepted(long user_tou_accepted, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.user_tou_accepted.setValue(user_tou_accepted);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"action": "add_secondary_email", "email": ..}: adds a secondary email to the current user (200). */
	@SafeVarargs
	public final void putCurrentUserSecondaryEmailAdd(@NonNull String email, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.action.setValue(UserPutRequestParamSet.ACTION_ADD_SECONDARY_EMAIL);
		params.email.setValue(email);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ with {"action": "remove_secondary_email", "email": ..}: removes a secondary email of the current user (200). */
	@SafeVarargs
	public final void putCurrentUserSecondaryEmailRemove(@NonNull String email, PutRequestCallBack<User>... callbacks) {
		UserPutRequestParamSet params = new UserPutRequestParamSet(false);
		params.action.setValue(UserPutRequestParamSet.ACTION_REMOVE_SECONDARY_EMAIL);
		params.email.setValue(email);
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** PUT /user/ (/ns_user/ when sessionId is null) with {"action": "send_verification_link", "email": ..}: emails a verification link (200, plain text). sessionId is not sent. */
	@SafeVarargs
	public final void putSendVerificationLinkRequest(@Nullable Integer sessionId, @NonNull String email, PutRequestCallBack<PlainTextResource>... callbacks) {
		// sessionId is only tested for null: it picks the path.
		UserPutRequestParamSet params = new UserPutRequestParamSet(sessionId == null);
		params.action.setValue(UserPutRequestParamSet.ACTION_SEND_VERIFICATION_LINK);
		params.email.setValue(email);
		runPutRequest(User.class, PlainTextResource.class, params, callbacks);
	}
	
	/** PUT /academic_account/{academicAccountId} (/ns_ without a session) with {"action": "authenticate", "username", "password"}: 200 with the app account's email and temporary password (MD5). */
	@SafeVarargs
	public final void putAcademicAccountForAuth(int academicAccountId, @Nullable String optUserName, @NonNull String password, PutRequestCallBack<AcademicAccount>... callbacks) {
		runPutRequest(AcademicAccount.class, AcademicAccount.class, new AcademicAccountPutRequestParamSet(academicAccountId, optUserName, password, !isSessionValid()), callbacks);
	}
	
	/** PUT /app_configuration/ (/ns_ without a session) with {"action": "request_reset_password", "client_id", "email"}: asks for a password reset email (200, plain text). */
	@SafeVarargs
	public final void putAppConfigurationRequestResetPassword(@Nullable Integer client_id, @NonNull String email, PutRequestCallBack<PlainTextResource>... callbacks) {
		runPutRequest(AppConfiguration.class, PlainTextResource.class, new AppConfigurationPutRequestParamSet(client_id, email, !isSessionValid()), callbacks);
	}
	
	/** GET /app_configuration/?client_id=&school_id= (/ns_ without a session): the app's configuration for that client and school (one object). */
	@SafeVarargs
	public final void getAppConfiguration(@Nullable Integer client_id, @Nullable Integer school_id, GetRequestCallBack<AppConfiguration>... callbacks) {
		AbstractGetRequestParamSet<AppConfiguration> params = new AppConfigurationGetRequestParamSet().setNsRequest(!isSessionValid()).setFilter("client_id", client_id).setFilter("school_id", school_id);
		runGetRequest(AppConfiguration.class, AppConfiguration.class, params, callbacks);
	}
	
	/** GET /client/{client_id} (/ns_ without a session): one client. */
	@SafeVarargs
	public final void getClient(int client_id, GetRequestCallBack<Client>... callbacks) {
		runGetRequest(Client.class, Client.class, new ClientGetRequestParamSet().setNsRequest(!isSessionValid()).setId(client_id), callbacks);
	}
	
	/** GET /school/{school_id} (/ns_ without a session): one school. */
	@SafeVarargs
	public final void getSchool(int school_id, GetRequestCallBack<School>... callbacks) {
		runGetRequest(School.class, School.class, new SchoolGetRequestParamSet().setNsRequest(!isSessionValid()).setId(school_id), callbacks);
	}
	
	/** GET /school/?search= (/ns_ without a session): the schools matching a name. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchool(@NonNull String name, GetRequestCallBack<ResourcesListResource<School>>... callbacks) {
		runGetRequest(School.class, (Class<ResourcesListResource<School>>) (Class<?>) ResourcesListResource.class, new SchoolGetRequestParamSet().setNsRequest(!isSessionValid()).setSearch(name), callbacks);
	}
	
	/** GET {envUrl}/ns_school/{id} with the API key apiKey: one school of another API environment (a white-label override's api_env_url and api_key). */
	@SafeVarargs
	public final void getSchoolOnOtherEnv(@NonNull String apiKey, @NonNull String envUrl, int id, GetRequestCallBack<School>... callbacks) {
		// Always ns, since the other environment holds no session of this bridge. The URL and API
		// key overrides belong to this param set only.
		AbstractGetRequestParamSet<School> params = new SchoolGetRequestParamSet().setNsRequest(true).setId(id);
		params.setWSURLOverride(envUrl);
		params.setAPIKeyOverride(apiKey);
		runGetRequest(School.class, School.class, params, callbacks);
	}
	
	/** GET /school_persona/?school_id= (/ns_ without a session): the personas of a school. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllSchoolPersonas(int school_id, GetRequestCallBack<ResourcesListResource<SchoolPersona>>... callbacks) {
		runGetRequest(SchoolPersona.class, (Class<ResourcesListResource<SchoolPersona>>) (Class<?>) ResourcesListResource.class, new SchoolPersonaGetRequestParamSet().setNsRequest(!isSessionValid()).setFilter("school_id", school_id), callbacks);
	}
	
	/** GET /integration_data/?school_group_id= (/ns_ without a session): the integrations of a school group. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllIntegrationData(int school_group_id, GetRequestCallBack<ResourcesListResource<IntegrationData>>... callbacks) {
		runGetRequest(IntegrationData.class, (Class<ResourcesListResource<IntegrationData>>) (Class<?>) ResourcesListResource.class, new IntegrationDataGetRequestParamSet().setNsRequest(!isSessionValid()).setFilter("school_group_id", school_group_id), callbacks);
	}
	
	/** POST /uploaded_image/ with {"file_type": n, "data": the file in base64} (201); requestProgress gets 0 at the start and 100 once stored (before the result); an unreadable file gives status -1. */
	@SafeVarargs
	public final void postImage(@NonNull File imgFile, int file_type, final PostRequestCallBack<UploadedImage>... callbacks) {
		final UploadedImagePostRequestParamSet params;
		try {
			// The file is read here, on the caller's thread.
			params = new UploadedImagePostRequestParamSet(file_type, imgFile);
		}
		catch (IOException e) {
			e.printStackTrace();
			// An unreadable file completes the callbacks at once, on the caller's thread, and no
			// request is sent.
			RequestBatchCallBack.callRequestCompletedOnCallbacks(null, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK, null, callbacks);
			return;
		}
		// Progress 0 goes out on the caller's thread, before the request is queued.
		for (PostRequestCallBack<UploadedImage> callback : callbacks) {
			if (callback != null) {
				callback.requestProgress(0);
			}
		}
		// A single inner callback reports 100 only on success. It then hands the result to each
		// caller callback itself, skipping null ones.
		runPostRequest(UploadedImage.class, UploadedImage.class, params, new PostRequestCallBack<UploadedImage>() {
			@Override
			protected void requestResult(@Nullable UploadedImage image, int httpErrorCode, String responseBody) {
				for (PostRequestCallBack<UploadedImage> callback : callbacks) {
					if (callback != null) {
						if (image != null) {
							callback.requestProgress(100);
						}
						callback.requestCompleted(image, httpErrorCode, responseBody);
					}
				}
			}
		});
	}
	
	/** POST /external_session/ with an empty body: a session for an external web app (201). */
	@SafeVarargs
	public final void postExternalSession(PostRequestCallBack<ExternalSession>... callbacks) {
		runPostRequest(ExternalSession.class, ExternalSession.class, new ExternalSessionPostRequestParamSet(), callbacks);
	}
	

	//////////////////////////////////////
	////////////// CAMPUS ////////////////
	//////////////////////////////////////
	
	// Requests with a current_user_id argument do not send it: without a user (null) they go to /ns_<resource>/ without a session.
	// Paging pairs are 1-based inclusive item ranges, sent as start/end.
	
	/** DELETE /user_calendar/<id>: deletes a calendar of the current user (204). */
	@SafeVarargs
	public final void deleteUserCalendar(int user_calendar_id, DeleteRequestCallBack<UserCalendar>... callbacks) {
		runDeleteRequest(UserCalendar.class, UserCalendar.class, new UserCalendarDeleteRequestParamSet(user_calendar_id), callbacks);
	}
	
	/** DELETE /user_event/<id>: deletes an event of the current user (204). */
	@SafeVarargs
	public final void deleteUserEvent(int user_event_id, DeleteRequestCallBack<UserEvent>... callbacks) {
		runDeleteRequest(UserEvent.class, UserEvent.class, new UserEventDeleteRequestParamSet(user_event_id), callbacks);
	}
	
	/** GET /advisor/?start&end&school_course_id: advisors, items start..end, optionally of one course. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAdvisors(int start, int end, @Nullable Integer opt_course_id, GetRequestCallBack<ResourcesListResource<Advisor>>... callbacks) {
		runGetRequest(Advisor.class, (Class<ResourcesListResource<Advisor>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<Advisor>() {}.setRange(start, end).setFilter("school_course_id", opt_course_id), callbacks);
	}
	
	/** GET /unified_attendance_log/?store_id: the attendance log entries of a store's events. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllAttendedEventsForStoreId(int store_id, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... callbacks) {
		runGetRequest(UnifiedAttendanceLog.class, (Class<ResourcesListResource<UnifiedAttendanceLog>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UnifiedAttendanceLog>() {}.setFilter("store_id", store_id), callbacks);
	}
	
	/** GET /campus_service_provider/?campus_service_id&attended=true: the providers of a service the current user attended. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllAttendedServiceProvidersByServiceId(int campus_service_id, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>... callbacks) {
		runGetRequest(CampusServiceProvider.class, (Class<ResourcesListResource<CampusServiceProvider>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusServiceProvider>() {}.setFilter("campus_service_id", campus_service_id).setFilter("attended", true), callbacks);
	}
	
	/** GET /user_event/?calendar_id&attended=true: the attended events of a calendar. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllAttendedUserEventsForCalendar(@Nullable Integer current_user_id, int user_calendar_id, GetRequestCallBack<ResourcesListResource<UserEvent>>... callbacks) {
		runGetRequest(UserEvent.class, (Class<ResourcesListResource<UserEvent>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UserEvent>() {}.setFilter("calendar_id", user_calendar_id).setFilter("attended", true).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_poi/: every point of interest of the campus map. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllCampusPOIs(@Nullable Integer current_user_id, GetRequestCallBack<ResourcesListResource<CampusPOI>>... callbacks) {
		runGetRequest(CampusPOI.class, (Class<ResourcesListResource<CampusPOI>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusPOI>() {}.setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /grade/?course_id=a,b: the current user's grades in the courses. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllGrades(@NonNull Set<Integer> school_course_ids, GetRequestCallBack<ResourcesListResource<Grade>>... callbacks) {
		// The set of course ids goes as one filter of comma-joined ids.
		runGetRequest(Grade.class, (Class<ResourcesListResource<Grade>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<Grade>() {}.setFilter("course_id", school_course_ids), callbacks);
	}
	
	/** GET /campus_service_provider/?attended=true&rated=false: the providers the current user attended and has not rated yet. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllServiceProviderFeedbackNotRated(GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>... callbacks) {
		runGetRequest(CampusServiceProvider.class, (Class<ResourcesListResource<CampusServiceProvider>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusServiceProvider>() {}.setFilter("attended", true).setFilter("rated", false), callbacks);
	}
	
	/** GET /user_calendar/: the current user's calendars. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllUserCalendars(GetRequestCallBack<ResourcesListResource<UserCalendar>>... callbacks) {
		runGetRequest(UserCalendar.class, (Class<ResourcesListResource<UserCalendar>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UserCalendar>() {}, callbacks);
	}
	
	/** GET /user_event/: the current user's events. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllUserEvents(GetRequestCallBack<ResourcesListResource<UserEvent>>... callbacks) {
		runGetRequest(UserEvent.class, (Class<ResourcesListResource<UserEvent>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UserEvent>() {}, callbacks);
	}
	
	/** GET /user_event/?calendar_id: the events of a calendar. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllUserEventsForCalendarId(@Nullable Integer current_user_id, int user_calendar_id, GetRequestCallBack<ResourcesListResource<UserEvent>>... callbacks) {
		runGetRequest(UserEvent.class, (Class<ResourcesListResource<UserEvent>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UserEvent>() {}.setFilter("calendar_id", user_calendar_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /event/?start&end&category_id: campus events, items start..end, optionally of one category. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusEvents(@Nullable Integer current_user_id, int start, int end, @Nullable String category_id, GetRequestCallBack<ResourcesListResource<Event>>... callbacks) {
		runGetRequest(Event.class, (Class<ResourcesListResource<Event>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<Event>() {}.setRange(start, end).setFilter("category_id", category_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_link/<id>. */
	@SafeVarargs
	public final void getCampusLink(@Nullable Integer current_user_id, int campus_link_id, GetRequestCallBack<CampusLink>... callbacks) {
		runGetRequest(CampusLink.class, CampusLink.class, new AbstractGetRequestParamSet<CampusLink>() {}.setId(campus_link_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_link/?deep_link&single=true: the campus link a deep link opens (one object). */
	@SafeVarargs
	public final void getCampusLinkFromDeepLink(@Nullable Integer current_user_id, @NonNull String deep_link, GetRequestCallBack<CampusLink>... callbacks) {
		runGetRequest(CampusLink.class, CampusLink.class,
				new AbstractGetRequestParamSet<CampusLink>() {}.setFilter("deep_link", deep_link).setFilter("single", true).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_link/?start&end&category_id=a,b: campus links, items start..end, optionally of some categories. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusLinks(@Nullable Integer current_user_id, int start, int end, @Nullable List<Integer> category_ids, GetRequestCallBack<ResourcesListResource<CampusLink>>... callbacks) {
		runGetRequest(CampusLink.class, (Class<ResourcesListResource<CampusLink>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusLink>() {}.setRange(start, end).setFilter("category_id", category_ids).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_poi/<id>?user_id. */
	@SafeVarargs
	public final void getCampusPOI(@Nullable Integer current_user_id, int poi_id, @Nullable Integer opt_user_id, GetRequestCallBack<CampusPOI>... callbacks) {
		runGetRequest(CampusPOI.class, CampusPOI.class,
				new AbstractGetRequestParamSet<CampusPOI>() {}.setId(poi_id).setFilter("user_id", opt_user_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_poi_category/. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusPOICategories(@Nullable Integer current_user_id, GetRequestCallBack<ResourcesListResource<CampusPOICategory>>... callbacks) {
		runGetRequest(CampusPOICategory.class, (Class<ResourcesListResource<CampusPOICategory>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusPOICategory>() {}.setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_poi/?start&end&search: points of interest, items start..end, optionally matching a text. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusPOIs(@Nullable Integer current_user_id, int start, int end, @Nullable String search, GetRequestCallBack<ResourcesListResource<CampusPOI>>... callbacks) {
		runGetRequest(CampusPOI.class, (Class<ResourcesListResource<CampusPOI>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusPOI>() {}.setRange(start, end).setSearch(search).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_service/<id>. */
	@SafeVarargs
	public final void getCampusService(@Nullable Integer current_user_id, int campus_service_id, GetRequestCallBack<CampusService>... callbacks) {
		runGetRequest(CampusService.class, CampusService.class, new AbstractGetRequestParamSet<CampusService>() {}.setId(campus_service_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_service/?store_id&single=true: the campus service of a store (one object). */
	@SafeVarargs
	public final void getCampusServiceByStoreId(@Nullable Integer current_user_id, int store_id, GetRequestCallBack<CampusService>... callbacks) {
		runGetRequest(CampusService.class, CampusService.class,
				new AbstractGetRequestParamSet<CampusService>() {}.setFilter("store_id", store_id).setFilter("single", true).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_service/?lat&lng&order_by&start&end: campus services, items start..end, in the given order (from the school's position). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusServices(@Nullable Integer current_user_id, @Nullable String lat, @Nullable String lng, @Nullable String order_by, int start, int end, GetRequestCallBack<ResourcesListResource<CampusService>>... callbacks) {
		runGetRequest(CampusService.class, (Class<ResourcesListResource<CampusService>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusService>() {}.setFilter("lat", lat).setFilter("lng", lng).setFilter("order_by", order_by).setRange(start, end).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_service_category/. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusServicesCategories(@Nullable Integer current_user_id, GetRequestCallBack<ResourcesListResource<CampusServiceCategory>>... callbacks) {
		runGetRequest(CampusServiceCategory.class, (Class<ResourcesListResource<CampusServiceCategory>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusServiceCategory>() {}.setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_tour/<id>. */
	@SafeVarargs
	public final void getCampusTour(@Nullable Integer current_user_id, int campus_tour_id, GetRequestCallBack<CampusTour>... callbacks) {
		runGetRequest(CampusTour.class, CampusTour.class, new AbstractGetRequestParamSet<CampusTour>() {}.setId(campus_tour_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /campus_tour/?start&end. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusTours(@Nullable Integer current_user_id, int start, int end, GetRequestCallBack<ResourcesListResource<CampusTour>>... callbacks) {
		runGetRequest(CampusTour.class, (Class<ResourcesListResource<CampusTour>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CampusTour>() {}.setRange(start, end).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /form_response/?start&end&form_id&form_type=a,b: the current user's responses, items start..end, optionally to one form / forms of some types. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCompletedFormResponses(@Nullable Integer form_id, int start, int end, @Nullable Collection<Integer> form_types, GetRequestCallBack<ResourcesListResource<FormResponse>>... callbacks) {
		runGetRequest(FormResponse.class, (Class<ResourcesListResource<FormResponse>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<FormResponse>() {}.setRange(start, end).setFilter("form_id", form_id).setFilter("form_type", form_types), callbacks);
	}
	
	/** GET /form/?form_type=a,b: the forms of some types. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCompletedForms(@Nullable Collection<Integer> form_types, GetRequestCallBack<ResourcesListResource<Form>>... callbacks) {
		runGetRequest(Form.class, (Class<ResourcesListResource<Form>>) (Class<?>) ResourcesListResource.class,
				new FormGetRequestParamSet().setFilter("form_type", form_types), callbacks);
	}
	
	/** GET /course_quiz/<id>. */
	@SafeVarargs
	public final void getCourseQuiz(int course_quiz_id, GetRequestCallBack<CourseQuiz>... callbacks) {
		runGetRequest(CourseQuiz.class, CourseQuiz.class, new AbstractGetRequestParamSet<CourseQuiz>() {}.setId(course_quiz_id), callbacks);
	}
	
	/** GET /school_course/?is_enrolled=true: the current user's courses. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCurrentUserSchoolCourses(GetRequestCallBack<ResourcesListResource<SchoolCourse>>... callbacks) {
		runGetRequest(SchoolCourse.class, (Class<ResourcesListResource<SchoolCourse>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolCourse>() {}.setFilter("is_enrolled", true), callbacks);
	}
	
	/** GET /deal/<id>. */
	@SafeVarargs
	public final void getDealById(@Nullable Integer current_user_id, int deal_id, GetRequestCallBack<Deal>... callbacks) {
		runGetRequest(Deal.class, Deal.class, new AbstractGetRequestParamSet<Deal>() {}.setId(deal_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /deal/?store_id&start&end: deals, items start..end, optionally of one store. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getDeals(@Nullable Integer current_user_id, @Nullable Integer opt_store_id, int start, int end, GetRequestCallBack<ResourcesListResource<Deal>>... callbacks) {
		runGetRequest(Deal.class, (Class<ResourcesListResource<Deal>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<Deal>() {}.setFilter("store_id", opt_store_id).setRange(start, end).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /event/<id>. */
	@SafeVarargs
	public final void getEvent(@Nullable Integer current_user_id, int event_id, GetRequestCallBack<Event>... callbacks) {
		runGetRequest(Event.class, Event.class, new AbstractGetRequestParamSet<Event>() {}.setId(event_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /event/?attended=true&start&end: the campus events the current user attended, items start..end. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getEventVerifiedAttended(int start, int end, GetRequestCallBack<ResourcesListResource<Event>>... callbacks) {
		runGetRequest(Event.class, (Class<ResourcesListResource<Event>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<Event>() {}.setFilter("attended", true).setRange(start, end), callbacks);
	}
	
	/** GET /event/?store_id&start&end: the events of a store, items start..end. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getEventsForStoreId(@Nullable Integer current_user_id, int store_id, int start, int end, GetRequestCallBack<ResourcesListResource<Event>>... callbacks) {
		runGetRequest(Event.class, (Class<ResourcesListResource<Event>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<Event>() {}.setFilter("store_id", store_id).setRange(start, end).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /follett_bookstore/<id>. */
	@SafeVarargs
	public final void getFollettBookstore(int follett_bookstore_id, GetRequestCallBack<FollettBookstore>... callbacks) {
		runGetRequest(FollettBookstore.class, FollettBookstore.class, new AbstractGetRequestParamSet<FollettBookstore>() {}.setId(follett_bookstore_id), callbacks);
	}
	
	/** GET /form/<id> (the id as the callers have it, text). */
	@SafeVarargs
	public final void getForm(@NonNull String form_id, GetRequestCallBack<Form>... callbacks) {
		runGetRequest(Form.class, Form.class, new FormGetRequestParamSet().setId(form_id), callbacks);
	}
	
	/** GET /form_block/?form_id: the blocks of a form. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getFormBlocks(int form_id, GetRequestCallBack<ResourcesListResource<FormBlock>>... callbacks) {
		runGetRequest(FormBlock.class, (Class<ResourcesListResource<FormBlock>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<FormBlock>() {}.setFilter("form_id", form_id), callbacks);
	}
	
	/** GET /form_response/<id>. */
	@SafeVarargs
	public final void getFormResponse(int form_response_id, GetRequestCallBack<FormResponse>... callbacks) {
		runGetRequest(FormResponse.class, FormResponse.class, new AbstractGetRequestParamSet<FormResponse>() {}.setId(form_response_id), callbacks);
	}
	
	/** GET /health_pass/?single=true: the current user's health pass (one object). */
	@SafeVarargs
	public final void getHealthPass(GetRequestCallBack<HealthPass>... callbacks) {
		runGetRequest(HealthPass.class, HealthPass.class, new AbstractGetRequestParamSet<HealthPass>() {}.setFilter("single", true), callbacks);
	}
	
	/** GET /job_listing/<id>: one job listing (ServerRequestController calls it under this name). */
	@SafeVarargs
	public final void getJobListings(int job_listing_id, GetRequestCallBack<JobListing>... callbacks) {
		runGetRequest(JobListing.class, JobListing.class, new AbstractGetRequestParamSet<JobListing>() {}.setId(job_listing_id), callbacks);
	}
	
	/** GET /job_listing/?start&end&search: job listings, items start..end, optionally matching a key word. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getJobListings(int start, int end, @Nullable String key_word, GetRequestCallBack<ResourcesListResource<JobListing>>... callbacks) {
		runGetRequest(JobListing.class, (Class<ResourcesListResource<JobListing>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<JobListing>() {}.setRange(start, end).setSearch(key_word), callbacks);
	}
	
	/** GET /form_block/?action=next&form_response_id&form_block_id&response_data: the id of the block that follows an answered block. */
	@SafeVarargs
	public final void getNextFormBlock(int form_response_id, int form_block_id, @Nullable String response_data, GetRequestCallBack<FormBlockId>... callbacks) {
		// The path comes from FormBlock, but the reply is parsed as FormBlockId: only the id of
		// the next block.
		runGetRequest(FormBlock.class, FormBlockId.class, new AbstractGetRequestParamSet<FormBlock>() {}.setFilter("action", "next")
				.setFilter("form_response_id", form_response_id).setFilter("form_block_id", form_block_id).setFilter("response_data", response_data), callbacks);
	}
	
	/** GET /form_block/?action=next&form_block_content_id&form_response_id&response_form_block_content_ids=a,b: the id of the block that follows the chosen contents. */
	@SafeVarargs
	public final void getNextFormBlockByBlockContentId(int form_block_content_id, int form_response_id, @Nullable Collection<Integer> choice_ids, GetRequestCallBack<FormBlockId>... callbacks) {
		runGetRequest(FormBlock.class, FormBlockId.class, new AbstractGetRequestParamSet<FormBlock>() {}.setFilter("action", "next")
				.setFilter("form_block_content_id", form_block_content_id).setFilter("form_response_id", form_response_id).setFilter("response_form_block_content_ids", choice_ids), callbacks);
	}
	
	/** GET /user_calendar/?school_id&start&end: a school's calendars, items start..end. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCalendars(@Nullable Integer current_user_id, int school_id, int start, int end, GetRequestCallBack<ResourcesListResource<UserCalendar>>... callbacks) {
		runGetRequest(UserCalendar.class, (Class<ResourcesListResource<UserCalendar>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UserCalendar>() {}.setFilter("school_id", school_id).setRange(start, end).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /school_campaign/<id>. */
	@SafeVarargs
	public final void getSchoolCampaign(@Nullable Integer current_user_id, int school_campaign_id, GetRequestCallBack<SchoolCampaign>... callbacks) {
		runGetRequest(SchoolCampaign.class, SchoolCampaign.class, new AbstractGetRequestParamSet<SchoolCampaign>() {}.setId(school_campaign_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /school_campaign/?school_id&page: a school's campaigns (page: a query-only option). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCampaigns(@Nullable Integer current_user_id, int school_id, int page, GetRequestCallBack<ResourcesListResource<SchoolCampaign>>... callbacks) {
		// page goes as a plain filter, not as a start..end range.
		runGetRequest(SchoolCampaign.class, (Class<ResourcesListResource<SchoolCampaign>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolCampaign>() {}.setFilter("school_id", school_id).setFilter("page", page).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /school_course_announcement/<id>. */
	@SafeVarargs
	public final void getSchoolCourseAnnouncement(int school_course_announcement_id, GetRequestCallBack<SchoolCourseAnnouncement>... callbacks) {
		runGetRequest(SchoolCourseAnnouncement.class, SchoolCourseAnnouncement.class, new AbstractGetRequestParamSet<SchoolCourseAnnouncement>() {}.setId(school_course_announcement_id), callbacks);
	}
	
	/** GET /school_course_announcement/?school_course_id&start&end: a course's announcements, items start..end. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCourseAnnouncements(int school_course_id, int start, int end, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>>... callbacks) {
		runGetRequest(SchoolCourseAnnouncement.class, (Class<ResourcesListResource<SchoolCourseAnnouncement>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolCourseAnnouncement>() {}.setFilter("school_course_id", school_course_id).setRange(start, end), callbacks);
	}
	
	/** GET /school_course_announcement/?school_course_id=a,b&start&end: the announcements of some courses, items start..end. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCourseAnnouncements(@NonNull Set<Integer> school_course_ids, int start, int end, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>>... callbacks) {
		runGetRequest(SchoolCourseAnnouncement.class, (Class<ResourcesListResource<SchoolCourseAnnouncement>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolCourseAnnouncement>() {}.setFilter("school_course_id", school_course_ids).setRange(start, end), callbacks);
	}
	
	/** GET /school_course_exam_time/?school_course_id=a,b: the exam times of some courses. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCourseExamTimes(@Nullable Integer current_user_id, @NonNull Set<Integer> school_course_ids, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>>... callbacks) {
		runGetRequest(SchoolCourseExamTime.class, (Class<ResourcesListResource<SchoolCourseExamTime>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolCourseExamTime>() {}.setFilter("school_course_id", school_course_ids).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /school_course_exam_time/?search: the exam times matching a course name. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCourseExamTimes(@Nullable Integer current_user_id, @Nullable String course_name, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>>... callbacks) {
		runGetRequest(SchoolCourseExamTime.class, (Class<ResourcesListResource<SchoolCourseExamTime>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolCourseExamTime>() {}.setSearch(course_name).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /school_course_material/?course_code=a,b&session_id: the materials of some courses (by course code). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCourseMaterial(@Nullable Integer current_user_id, @Nullable Integer session_id, @NonNull Set<String> course_codes, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>>... callbacks) {
		runGetRequest(SchoolCourseMaterial.class, (Class<ResourcesListResource<SchoolCourseMaterial>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolCourseMaterial>() {}.setFilter("course_code", course_codes).setFilter("session_id", session_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /course_roster_item/?school_course_id: a course's roster. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCourseRoster(int school_course_id, GetRequestCallBack<ResourcesListResource<CourseRosterItem>>... callbacks) {
		runGetRequest(CourseRosterItem.class, (Class<ResourcesListResource<CourseRosterItem>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<CourseRosterItem>() {}.setFilter("school_course_id", school_course_id), callbacks);
	}
	
	/** GET /school_course/<id>: the whole course (with time_info). */
	@SafeVarargs
	public final void getSchoolCoursesById(int school_course_id, GetRequestCallBack<SchoolCourse>... callbacks) {
		runGetRequest(SchoolCourse.class, SchoolCourse.class, new AbstractGetRequestParamSet<SchoolCourse>() {}.setId(school_course_id), callbacks);
	}
	
	/** GET /school_course/?search: the courses matching a name (all without one). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolCoursesByName(@Nullable String opt_name, GetRequestCallBack<ResourcesListResource<SchoolCourse>>... callbacks) {
		runGetRequest(SchoolCourse.class, (Class<ResourcesListResource<SchoolCourse>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolCourse>() {}.setSearch(opt_name), callbacks);
	}
	
	/** GET /school_term/. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSchoolTerms(GetRequestCallBack<ResourcesListResource<SchoolTerm>>... callbacks) {
		runGetRequest(SchoolTerm.class, (Class<ResourcesListResource<SchoolTerm>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<SchoolTerm>() {}, callbacks);
	}
	
	/** GET /store/<id>. */
	@SafeVarargs
	public final void getStore(@Nullable Integer current_user_id, int store_id, GetRequestCallBack<Store>... callbacks) {
		runGetRequest(Store.class, Store.class, new AbstractGetRequestParamSet<Store>() {}.setId(store_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /store_announcement/?store_id&page: a store's announcements (page: a query-only option). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getStoreAnnouncements(@Nullable Integer current_user_id, int store_id, int page, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>>... callbacks) {
		runGetRequest(StoreAnnouncement.class, (Class<ResourcesListResource<StoreAnnouncement>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<StoreAnnouncement>() {}.setFilter("store_id", store_id).setFilter("page", page).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /store/?category_id&lat&lon&start&end&search: stores, items start..end, optionally of one category and matching a text (lat/lon: the position to sort by distance from). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getStores(@Nullable Integer current_user_id, @Nullable Integer category_id, @Nullable Double lat, @Nullable Double lon, int start, int end, @Nullable String search, GetRequestCallBack<ResourcesListResource<Store>>... callbacks) {
		runGetRequest(Store.class, (Class<ResourcesListResource<Store>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<Store>() {}.setFilter("category_id", category_id).setFilter("lat", lat).setFilter("lon", lon)
						.setRange(start, end).setSearch(search).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /unified_attendance_log/?type&entry_id&attendee_type&start_time_min&start_time_max: the current user's attendance log entries. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUnifiedAttendanceLog(@Nullable UnifiedAttendanceLog.UnifiedAttendanceLogType type, @Nullable Integer opt_entry_id, @Nullable String attendee_types, int start_time_min, int start_time_max, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... callbacks) {
		// The server gets type.code; a null type gives a null filter value.
		runGetRequest(UnifiedAttendanceLog.class, (Class<ResourcesListResource<UnifiedAttendanceLog>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UnifiedAttendanceLog>() {}.setFilter("type", type == null ? null : type.code).setFilter("entry_id", opt_entry_id)
						.setFilter("attendee_type", attendee_types).setFilter("start_time_min", start_time_min).setFilter("start_time_max", start_time_max), callbacks);
	}
	
	/** GET /user_calendar/<id>. */
	@SafeVarargs
	public final void getUserCalendar(@Nullable Integer current_user_id, int user_calendar_id, GetRequestCallBack<UserCalendar>... callbacks) {
		runGetRequest(UserCalendar.class, UserCalendar.class, new AbstractGetRequestParamSet<UserCalendar>() {}.setId(user_calendar_id).setNsRequest(current_user_id == null), callbacks);
	}
	
	/** GET /user_calendar/?type: the current user's calendars of one type (UserCalendar.CALENDAR_TYPE_*). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserCalendarsByType(int type, GetRequestCallBack<ResourcesListResource<UserCalendar>>... callbacks) {
		runGetRequest(UserCalendar.class, (Class<ResourcesListResource<UserCalendar>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UserCalendar>() {}.setFilter("type", type), callbacks);
	}
	
	/** GET /user_event/<id> (/ns_user_event/<id> when not logged in). */
	@SafeVarargs
	public final void getUserEvent(boolean is_logged_in, int user_event_id, GetRequestCallBack<UserEvent>... callbacks) {
		// The path is picked by the caller's flag, not by the bridge's session.
		runGetRequest(UserEvent.class, UserEvent.class, new AbstractGetRequestParamSet<UserEvent>() {}.setId(user_event_id).setNsRequest(!is_logged_in), callbacks);
	}
	
	/** GET /user_event/?attended=true&start&end: the current user's attended events, items start..end. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUserEventVerifiedAttended(int start, int end, GetRequestCallBack<ResourcesListResource<UserEvent>>... callbacks) {
		runGetRequest(UserEvent.class, (Class<ResourcesListResource<UserEvent>>) (Class<?>) ResourcesListResource.class,
				new AbstractGetRequestParamSet<UserEvent>() {}.setFilter("attended", true).setRange(start, end), callbacks);
	}
	
	/** POST /form_response/<id>: submits the answers of a form response (201, raw text answer). */
	@SafeVarargs
	public final void postFormBlockResponses(int form_response_id, @NonNull List<FormBlockResponse> form_block_responses, PostRequestCallBack<PlainTextResource>... callbacks) {
		FormResponsePostRequestParamSet params = new FormResponsePostRequestParamSet();
		params.id.setValue(form_response_id);
		params.setFormBlockResponses(form_block_responses);
		// The answer body is kept as plain text, not parsed as a FormResponse.
		runPostRequest(FormResponse.class, PlainTextResource.class, params, callbacks);
	}
	
	/** POST /form_response/: opens a response of the current user to a form (201, the new response's id). */
	@SafeVarargs
	public final void postFormResponse(int form_id, PostRequestCallBack<FormResponseId>... callbacks) {
		FormResponsePostRequestParamSet params = new FormResponsePostRequestParamSet();
		// Same param set as postFormBlockResponses, but with form_id set and no id.
		params.form_id.setValue(form_id);
		runPostRequest(FormResponse.class, FormResponseId.class, params, callbacks);
	}
	
	/** POST /user_calendar/: creates a calendar of the current user (201). */
	@SafeVarargs
	public final void postUserCalendar(int type, @Nullable String name, @Nullable String color, @Nullable String description, @Nullable String url, PostRequestCallBack<UserCalendar>... callbacks) {
		UserCalendarPostRequestParamSet params = new UserCalendarPostRequestParamSet();
		params.type.setValue(type);
		params.name.setValue(name);
		params.color.setValue(color);
		params.description.setValue(description);
		params.url.setValue(url);
		runPostRequest(UserCalendar.class, UserCalendar.class, params, callbacks);
	}
	
	/** POST /user_event/: creates an event in a calendar of the current user (201); times in epoch ms, extra_id: the campus event it comes from. */
	@SafeVarargs
	public final void postUserEvent(int user_calendar_id, int type, @Nullable String title, long start_ms, long end_ms, boolean is_all_day, @Nullable String description, @Nullable String image_url,
			@Nullable String location, @Nullable Double latitude, @Nullable Double longitude, @Nullable String url, @Nullable String notes, int reminder_minutes, int extra_id, int ref_id,
			PostRequestCallBack<UserEvent>... callbacks) {
		UserEventPostRequestParamSet params = new UserEventPostRequestParamSet();
		params.calendar_id.setValue(user_calendar_id);
		params.type.setValue(type);
		params.title.setValue(title);
		params.setTimes(start_ms, end_ms, reminder_minutes);
		params.is_all_day.setValue(is_all_day);
		params.description.setValue(description);
		params.image_url.setValue(image_url);
		params.location.setValue(location);
		params.latitude.setValue(latitude);
		params.longitude.setValue(longitude);
		params.url.setValue(url);
		params.notes.setValue(notes);
		params.extra_id.setValue(extra_id);
		params.ref_id.setValue(ref_id);
		runPostRequest(UserEvent.class, UserEvent.class, params, callbacks);
	}
	
	/** PUT /user_calendar/<id> {"action": "subscribe"}: subscribes the current user to a calendar. */
	@SafeVarargs
	public final void putCalendarSubscribe(int user_calendar_id, PutRequestCallBack<UserCalendar>... callbacks) {
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(user_calendar_id);
		params.action.setValue(UserCalendarPutRequestParamSet.ACTION_SUBSCRIBE);
		runPutRequest(UserCalendar.class, UserCalendar.class, params, callbacks);
	}
	
	/** PUT /user_calendar/<id> {"action": "unsubscribe"}: unsubscribes the current user from a calendar. */
	@SafeVarargs
	public final void putCalendarUnSubscribe(int user_calendar_id, PutRequestCallBack<UserCalendar>... callbacks) {
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(user_calendar_id);
		params.action.setValue(UserCalendarPutRequestParamSet.ACTION_UNSUBSCRIBE);
		runPutRequest(UserCalendar.class, UserCalendar.class, params, callbacks);
	}
	
	/** PUT /campus_service_provider_scan/ {"action": "check_in", attendance_method, barcode}: checks the current user in to the provider the barcode names. */
	@SafeVarargs
	public final void putCampusServiceProviderAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendance_method, @Nullable String barcode, PutRequestCallBack<CampusServiceProviderScan>... callbacks) {
		CampusServiceProviderScanPutRequestParamSet params = new CampusServiceProviderScanPutRequestParamSet();
		params.action.setValue(CampusServiceProviderScanPutRequestParamSet.ACTION_CHECK_IN);
		params.attendance_method.setValue(attendance_method.code);
		params.barcode.setValue(barcode);
		runPutRequest(CampusServiceProviderScan.class, CampusServiceProviderScan.class, params, callbacks);
	}
	
	/** PUT /campus_service_provider/<provider id> {"action": "feedback", campus_service_id, review_feedback, review_text}. */
	@SafeVarargs
	public final void putCampusServiceProviderFeedback(int campus_service_id, int campus_service_provider_id, int review_feedback, @Nullable String review_text, PutRequestCallBack<CampusServiceProvider>... callbacks) {
		CampusServiceProviderPutRequestParamSet params = new CampusServiceProviderPutRequestParamSet(campus_service_provider_id);
		params.action.setValue(CampusServiceProviderPutRequestParamSet.ACTION_FEEDBACK);
		params.campus_service_id.setValue(campus_service_id);
		params.review_feedback.setValue(review_feedback);
		params.review_text.setValue(review_text);
		runPutRequest(CampusServiceProvider.class, CampusServiceProvider.class, params, callbacks);
	}
	
	/** PUT /event/ {"action": "check_in", attendance_method, barcode}: checks the current user in to the campus event the barcode names. */
	@SafeVarargs
	public final void putEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendance_method, @Nullable String barcode, PutRequestCallBack<Event>... callbacks) {
		EventPutRequestParamSet params = new EventPutRequestParamSet();
		params.action.setValue(EventPutRequestParamSet.ACTION_CHECK_IN);
		params.attendance_method.setValue(attendance_method.code);
		params.barcode.setValue(barcode);
		runPutRequest(Event.class, Event.class, params, callbacks);
	}
	
	/** PUT /event/<id> {"action": "feedback", review_feedback, review_text}. */
	@SafeVarargs
	public final void putEventBasicFeedback(int event_id, int review_feedback, @Nullable String review_text, PutRequestCallBack<Event>... callbacks) {
		EventPutRequestParamSet params = new EventPutRequestParamSet();
		params.id.setValue(event_id);
		params.action.setValue(EventPutRequestParamSet.ACTION_FEEDBACK);
		params.review_feedback.setValue(review_feedback);
		params.review_text.setValue(review_text);
		runPutRequest(Event.class, Event.class, params, callbacks);
	}
	
	/** PUT /school_course/<id> {"action": "add_times", user_calendar_id, time_info}: adds course times to a user calendar. */
	@SafeVarargs
	public final void putSchoolCourseAddTimes(@Nullable Integer user_calendar_id, int school_course_id, @NonNull Set<SchoolCourseTime> times, PutRequestCallBack<SchoolCourse>... callbacks) {
		SchoolCoursePutRequestParamSet params = new SchoolCoursePutRequestParamSet(school_course_id);
		params.action.setValue(SchoolCoursePutRequestParamSet.ACTION_ADD_TIMES);
		params.user_calendar_id.setValue(user_calendar_id);
		params.setTimes(times);
		runPutRequest(SchoolCourse.class, SchoolCourse.class, params, callbacks);
	}
	
	/** PUT /school_course/<id> {"action": "remove_times", user_calendar_id, school_course_time_ids}: takes course times out of a user calendar. */
	@SafeVarargs
	public final void putSchoolCourseRemoveTimes(@Nullable Integer user_calendar_id, int school_course_id, @NonNull Set<Integer> school_course_time_ids, PutRequestCallBack<SchoolCourse>... callbacks) {
		SchoolCoursePutRequestParamSet params = new SchoolCoursePutRequestParamSet(school_course_id);
		params.action.setValue(SchoolCoursePutRequestParamSet.ACTION_REMOVE_TIMES);
		params.user_calendar_id.setValue(user_calendar_id);
		params.setTimeIds(school_course_time_ids);
		runPutRequest(SchoolCourse.class, SchoolCourse.class, params, callbacks);
	}
	
	/** PUT /user_calendar/<id> {name, color, description, url}: the fields given (non-null) are changed. */
	@SafeVarargs
	public final void putUserCalendar(int user_calendar_id, @Nullable String name, @Nullable String color, @Nullable String description, @Nullable String url, PutRequestCallBack<UserCalendar>... callbacks) {
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(user_calendar_id);
		params.name.setValue(name);
		params.color.setValue(color);
		params.description.setValue(description);
		params.url.setValue(url);
		runPutRequest(UserCalendar.class, UserCalendar.class, params, callbacks);
	}
	
	/** PUT /user_event/<id> with the fields given (non-null); times in epoch ms. */
	@SafeVarargs
	public final void putUserEvent(int user_event_id, @Nullable String title, @Nullable Long start_ms, @Nullable Long end_ms, @Nullable Boolean is_all_day, @Nullable String description,
			@Nullable String image_url, @Nullable String location, @Nullable Double latitude, @Nullable Double longitude, @Nullable String url, @Nullable String notes,
			@Nullable Integer reminder_minutes, @Nullable Integer extra_id, @Nullable Integer ref_id, PutRequestCallBack<UserEvent>... callbacks) {
		UserEventPutRequestParamSet params = new UserEventPutRequestParamSet();
		params.id.setValue(user_event_id);
		params.title.setValue(title);
		params.setTimes(start_ms, end_ms, reminder_minutes);
		params.is_all_day.setValue(is_all_day);
		params.description.setValue(description);
		params.image_url.setValue(image_url);
		params.location.setValue(location);
		params.latitude.setValue(latitude);
		params.longitude.setValue(longitude);
		params.url.setValue(url);
		params.notes.setValue(notes);
		params.extra_id.setValue(extra_id);
		params.ref_id.setValue(ref_id);
		runPutRequest(UserEvent.class, UserEvent.class, params, callbacks);
	}
	
	/** PUT /user_event/ {"action": "check_in", attendance_method, barcode}: checks the current user in to the user event the barcode names. */
	@SafeVarargs
	public final void putUserEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendance_method, @Nullable String barcode, PutRequestCallBack<UserEvent>... callbacks) {
		UserEventPutRequestParamSet params = new UserEventPutRequestParamSet();
		params.action.setValue(UserEventPutRequestParamSet.ACTION_CHECK_IN);
		params.attendance_method.setValue(attendance_method.code);
		params.barcode.setValue(barcode);
		runPutRequest(UserEvent.class, UserEvent.class, params, callbacks);
	}
	
	/** PUT /user_event/<id> {"action": "feedback", review_feedback, review_text}. */
	@SafeVarargs
	public final void putUserEventBasicFeedback(int user_event_id, int review_feedback, @Nullable String review_text, PutRequestCallBack<UserEvent>... callbacks) {
		UserEventPutRequestParamSet params = new UserEventPutRequestParamSet();
		params.id.setValue(user_event_id);
		params.action.setValue(UserEventPutRequestParamSet.ACTION_FEEDBACK);
		params.review_feedback.setValue(review_feedback);
		params.review_text.setValue(review_text);
		runPutRequest(UserEvent.class, UserEvent.class, params, callbacks);
	}
	

	//////////////////////////////////////
	////////////// SOCIAL ////////////////
	//////////////////////////////////////
	
	/** Items asked of a FullResourceListFetcher at a time. */
	private static final int FULL_RESOURCE_LIST_PAGE_SIZE = 100;
	
	/** Gives one page of a list: items start..end (1-based, inclusive), to pageCallBack. */
	public interface FullResourceListFetcher<T extends AbstractResource> {
		void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<T>> pageCallBack);
	}
	
	/** No request of its own: asks the fetcher for items 1..100, 101..200, ... until a page is not full; the callbacks get the merged list (null with the failed page's code and body). */
	@SafeVarargs
	public final <T extends AbstractResource> void getFullResourceList(@NonNull FullResourceListFetcher<T> fetcher, GetRequestCallBack<ResourcesListResource<T>>... callbacks) {
		// The pages accumulate in this one list, shared by every following page request.
		// RequestBatchCallBack hands the final result to all the callbacks.
		fetchFullResourceListPage(fetcher, new ArrayList<T>(), new RequestBatchCallBack<ResourcesListResource<T>>(callbacks));
	}
	
	private <T extends AbstractResource> void fetchFullResourceListPage(@NonNull final FullResourceListFetcher<T> fetcher, @NonNull final List<T> items, @NonNull final RequestBatchCallBack<ResourcesListResource<T>> callback) {
		// The range starts after what has been fetched so far: with 200 items, the next page asks
		// for 201..300.
		fetcher.getResourceList(items.size() + 1, items.size() + FULL_RESOURCE_LIST_PAGE_SIZE, new GetRequestCallBack<ResourcesListResource<T>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<T> page, int httpCode, String responseBody) {
				// A failed page discards the items already fetched; the callbacks get only the
				// failure.
				if (page == null) {
					callback.requestCompleted(null, httpCode, responseBody);
					return;
				}
				items.addAll(page.resourcesList);
				// Only a full page of 100 asks for more. 250 items take 3 requests, and exactly
				// 200 take 3 too, the last one coming back empty.
				if (page.resourcesList.size() == FULL_RESOURCE_LIST_PAGE_SIZE) {
					fetchFullResourceListPage(fetcher, items, callback);
				} else {
					// The status and body passed on are those of the last page.
					callback.requestCompleted(new ResourcesListResource<T>(items), httpCode, responseBody);
				}
			}
		});
	}
	
	/** GET /campus_wall_thread/{id}: one campus wall post. */
	@SafeVarargs
	public final void getCampusWallThread(int campus_wall_thread_id, GetRequestCallBack<CampusWallThread>... callbacks) {
		runGetRequest(CampusWallThread.class, CampusWallThread.class, new CampusWallThreadGetRequestParamSet().setId(campus_wall_thread_id), callbacks);
	}
	
	/** GET /campus_wall_thread/?start=&end=&post_type=&search=&mine=1: posts start..end of the categories post_types (comma-joined ids) holding search; only_mine: the current user's. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusWallThreads(int start, int end, @Nullable String post_types, @Nullable String search, boolean only_mine, GetRequestCallBack<ResourcesListResource<CampusWallThread>>... callbacks) {
		// mine is 1 only for only_mine.
		AbstractGetRequestParamSet<CampusWallThread> params = new CampusWallThreadGetRequestParamSet().setRange(start, end).setFilter("post_type", post_types).setSearch(search).setFilter("mine", only_mine ? 1 : null);
		runGetRequest(CampusWallThread.class, (Class<ResourcesListResource<CampusWallThread>>) (Class<?>) ResourcesListResource.class, params, callbacks);
	}
	
	/** GET /user/?liked_campus_wall_thread_id=&start=&end=: who likes a campus wall post. */
	@SafeVarargs
	public final void getCampusWallThreadLikes(int campus_wall_thread_id, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>>... callbacks) {
		getLikers("liked_campus_wall_thread_id", campus_wall_thread_id, start, end, callbacks);
	}
	
	/** POST /campus_wall_thread/ with {post_type, message, image_url_list}: a new campus wall post in a category (201). */
	@SafeVarargs
	public final void postCampusWallThread(int post_type, @NonNull String message, @Nullable List<String> optUploadedImgUrls, PostRequestCallBack<CampusWallThread>... callbacks) {
		runPostRequest(CampusWallThread.class, CampusWallThread.class, new CampusWallThreadPostRequestParamSet(post_type, message, optUploadedImgUrls), callbacks);
	}
	
	/** PUT /campus_wall_thread/{id} with {message, image_url_list}: new text and images of a campus wall post. */
	@SafeVarargs
	public final void putCampusWallThreadContent(int campus_wall_thread_id, @NonNull String message, @Nullable List<String> uploadedImgUrls, PutRequestCallBack<CampusWallThread>... callbacks) {
		CampusWallThreadPutRequestParamSet params = new CampusWallThreadPutRequestParamSet(campus_wall_thread_id);
		params.setContent(message, uploadedImgUrls);
		runPutRequest(CampusWallThread.class, CampusWallThread.class, params, callbacks);
	}
	
	/** PUT /campus_wall_thread/{id} with {user_like: 1|0|-1}: likes, unlikes or flags a campus wall post. */
	@SafeVarargs
	public final void putCampusWallThreadLike(int campus_wall_thread_id, @Nullable Boolean is_like, PutRequestCallBack<CampusWallThread>... callbacks) {
		CampusWallThreadPutRequestParamSet params = new CampusWallThreadPutRequestParamSet(campus_wall_thread_id);
		params.setUserLike(is_like);
		runPutRequest(CampusWallThread.class, CampusWallThread.class, params, callbacks);
	}
	
	/** DELETE /campus_wall_thread/{id}: deletes a campus wall post (204). */
	@SafeVarargs
	public final void deleteCampusWallThread(int campus_wall_thread_id, DeleteRequestCallBack<CampusWallThread>... callbacks) {
		runDeleteRequest(CampusWallThread.class, CampusWallThread.class, new CampusWallThreadDeleteRequestParamSet(campus_wall_thread_id), callbacks);
	}
	
	/** GET /campus_wall_comment/{id}: one campus wall comment. */
	@SafeVarargs
	public final void getCampusWallComment(int campus_wall_comment_id, GetRequestCallBack<CampusWallComment>... callbacks) {
		runGetRequest(CampusWallComment.class, CampusWallComment.class, new CampusWallCommentGetRequestParamSet().setId(campus_wall_comment_id), callbacks);
	}
	
	/** GET /campus_wall_comment/?campus_thread_id=&start=&end=: comments start..end (1-based, inclusive) of a campus wall post. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getCampusWallComments(int campus_wall_thread_id, int start, int end, GetRequestCallBack<ResourcesListResource<CampusWallComment>>... callbacks) {
		runGetRequest(CampusWallComment.class, (Class<ResourcesListResource<CampusWallComment>>) (Class<?>) ResourcesListResource.class, new CampusWallCommentGetRequestParamSet().setFilter("campus_thread_id", campus_wall_thread_id).setRange(start, end), callbacks);
	}
	
	/** GET /user/?liked_campus_wall_comment_id=&start=&end=: who likes a campus wall comment. */
	@SafeVarargs
	public final void getCampusWallCommentLikes(int campus_wall_comment_id, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>>... callbacks) {
		getLikers("liked_campus_wall_comment_id", campus_wall_comment_id, start, end, callbacks);
	}
	
	/** POST /campus_wall_comment/ with {campus_thread_id, comment, image_url_list}: a new comment on a campus wall post (201). */
	@SafeVarargs
	public final void postCampusWallComment(int campus_wall_thread_id, @NonNull String comment, @Nullable List<String> optUploadedImgUrls, PostRequestCallBack<CampusWallComment>... callbacks) {
		runPostRequest(CampusWallComment.class, CampusWallComment.class, new CampusWallCommentPostRequestParamSet(campus_wall_thread_id, comment, optUploadedImgUrls), callbacks);
	}
	
	/** PUT /campus_wall_comment/{id} with {comment, image_url_list}: new text and images of a campus wall comment. */
	@SafeVarargs
	public final void putCampusWallThreadComment(int campus_wall_comment_id, @NonNull String comment, @Nullable List<String> uploadedImgUrls, PutRequestCallBack<CampusWallComment>... callbacks) {
		CampusWallCommentPutRequestParamSet params = new CampusWallCommentPutRequestParamSet(campus_wall_comment_id);
		params.setContent(comment, uploadedImgUrls);
		runPutRequest(CampusWallComment.class, CampusWallComment.class, params, callbacks);
	}
	
	/** PUT /campus_wall_comment/{id} with {user_like: 1|0|-1}: likes, unlikes or flags a campus wall comment. */
	@SafeVarargs
	public final void putCampusWallThreadCommentLike(int campus_wall_comment_id, @Nullable Boolean is_like, PutRequestCallBack<CampusWallComment>... callbacks) {
		CampusWallCommentPutRequestParamSet params = new CampusWallCommentPutRequestParamSet(campus_wall_comment_id);
		params.setUserLike(is_like);
		runPutRequest(CampusWallComment.class, CampusWallComment.class, params, callbacks);
	}
	
	/** DELETE /campus_wall_comment/{id}: deletes a campus wall comment (204). */
	@SafeVarargs
	public final void deleteCampusWallComment(int campus_wall_comment_id, DeleteRequestCallBack<CampusWallComment>... callbacks) {
		runDeleteRequest(CampusWallComment.class, CampusWallComment.class, new CampusWallCommentDeleteRequestParamSet(campus_wall_comment_id), callbacks);
	}
	
	/** GET /social_post_category/?start=&end=: the categories start..end (1-based, inclusive) of campus wall posts. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSocialPostCategoriesForCampusFeed(int start, int end, GetRequestCallBack<ResourcesListResource<SocialPostCategory>>... callbacks) {
		runGetRequest(SocialPostCategory.class, (Class<ResourcesListResource<SocialPostCategory>>) (Class<?>) ResourcesListResource.class, new SocialPostCategoryGetRequestParamSet().setRange(start, end), callbacks);
	}
	
	/** GET /social_group/{id}: one social group. */
	@SafeVarargs
	public final void getSocialGroup(int social_group_id, GetRequestCallBack<SocialGroup>... callbacks) {
		runGetRequest(SocialGroup.class, SocialGroup.class, new SocialGroupGetRequestParamSet().setId(social_group_id), callbacks);
	}
	
	/** GET /social_group/?start=&end=&search=: social groups start..end (1-based, inclusive) holding search (null for all). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSocialGroups(int start, int end, @Nullable String search, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callbacks) {
		runGetRequest(SocialGroup.class, (Class<ResourcesListResource<SocialGroup>>) (Class<?>) ResourcesListResource.class, new SocialGroupGetRequestParamSet().setRange(start, end).setSearch(search), callbacks);
	}
	
	/** GET /social_group/?group_type=&related_obj_id=: the groups of a store, of the type group_type (a SocialGroupType code). */
	@SafeVarargs
	public final void getSocialGroupByStoreId(int store_id, int group_type, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callbacks) {
		getRelatedSocialGroups(group_type, store_id, callbacks);
	}
	
	/** GET /social_group/?group_type=2&related_obj_id=: the group of a calendar. */
	@SafeVarargs
	public final void getSocialGroupByCalendarId(int user_calendar_id, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callbacks) {
		getRelatedSocialGroups(SocialGroup.SocialGroupType.TYPE_CALENDAR.code, user_calendar_id, callbacks);
	}
	
	/** GET /social_group/?group_type=3&related_obj_id=: the group of a school course. */
	@SafeVarargs
	public final void getSocialGroupBySchoolCourseId(int school_course_id, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callbacks) {
		getRelatedSocialGroups(SOCIAL_GROUP_TYPE_SCHOOL_COURSE, school_course_id, callbacks);
	}
	
	/** group_type of the groups of school courses (SocialGroup.SocialGroupType has no constant for them). */
	private static final int SOCIAL_GROUP_TYPE_SCHOOL_COURSE = 3;
	
	@SuppressWarnings("unchecked")
	private void getRelatedSocialGroups(int group_type, int related_obj_id, GetRequestCallBack<ResourcesListResource<SocialGroup>>[] callbacks) {
		runGetRequest(SocialGroup.class, (Class<ResourcesListResource<SocialGroup>>) (Class<?>) ResourcesListResource.class, new SocialGroupGetRequestParamSet().setFilter("group_type", group_type).setFilter("related_obj_id", related_obj_id), callbacks);
	}
	
	/** GET /user/?member_of_social_group_id=&start=&end=: members start..end (1-based, inclusive) of a social group (403 "Forbidden" for a non-member). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getUsersFromSocialGroupId(int social_group_id, int start, int end, GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		runGetRequest(User.class, (Class<ResourcesListResource<User>>) (Class<?>) ResourcesListResource.class, new UserGetRequestParamSet().setFilter("member_of_social_group_id", social_group_id).setRange(start, end), callbacks);
	}
	
	/** PUT /social_group/{id} with {is_member}: the current user joins or leaves a social group. */
	@SafeVarargs
	public final void putSocialGroupMembership(int social_group_id, boolean is_member, PutRequestCallBack<SocialGroup>... callbacks) {
		SocialGroupPutRequestParamSet params = new SocialGroupPutRequestParamSet(social_group_id);
		params.is_member.setValue(is_member);
		runPutRequest(SocialGroup.class, SocialGroup.class, params, callbacks);
	}
	
	/** PUT /social_group/{id} with {is_membership_visible}: shows or hides the current user's membership of a social group. */
	@SafeVarargs
	public final void putSocialGroupMembershipVisibility(int social_group_id, boolean is_visible, PutRequestCallBack<SocialGroup>... callbacks) {
		SocialGroupPutRequestParamSet params = new SocialGroupPutRequestParamSet(social_group_id);
		params.is_membership_visible.setValue(is_visible);
		runPutRequest(SocialGroup.class, SocialGroup.class, params, callbacks);
	}
	
	/** PUT /user/ with {is_membership_visible}: shows (1) or hides (0) the current user's memberships of all groups. */
	@SafeVarargs
	public final void putCurrentUserMemberShipVisibility(int is_visible, PutRequestCallBack<User>... callbacks) {
		// Any non-zero is_visible counts as visible, e.g. 2 gives true.
		final AbstractHTTPRequestEditParam<Boolean> is_membership_visible = new AbstractHTTPRequestEditParam<Boolean>("is_membership_visible") {};
		is_membership_visible.setValue(is_visible != 0);
		// UserPutRequestParamSet has no is_membership_visible param: it is added to the body here
		UserPutRequestParamSet params = new UserPutRequestParamSet(false) {
			@Override
			protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
				// super comes first, so the param set's own params keep their place and this one
				// is appended after them.
				super.fillListWithRequestEditParams(bodyParamsList);
				bodyParamsList.add(is_membership_visible);
			}
		};
		runPutRequest(User.class, User.class, params, callbacks);
	}
	
	/** GET /social_group_thread/{id}: one group wall post. */
	@SafeVarargs
	public final void getSocialGroupThread(int social_group_thread_id, GetRequestCallBack<SocialGroupThread>... callbacks) {
		runGetRequest(SocialGroupThread.class, SocialGroupThread.class, new SocialGroupThreadGetRequestParamSet().setId(social_group_thread_id), callbacks);
	}
	
	/** GET /social_group_thread/?group_id=&start=&end=&search=: posts start..end (1-based, inclusive) of a group's wall holding search (null for all). */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSocialGroupThreads(int social_group_id, int start, int end, @Nullable String search, GetRequestCallBack<ResourcesListResource<SocialGroupThread>>... callbacks) {
		runGetRequest(SocialGroupThread.class, (Class<ResourcesListResource<SocialGroupThread>>) (Class<?>) ResourcesListResource.class, new SocialGroupThreadGetRequestParamSet().setFilter("group_id", social_group_id).setRange(start, end).setSearch(search), callbacks);
	}
	
	/** GET /user/?liked_social_group_thread_id=&start=&end=: who likes a group wall post. */
	@SafeVarargs
	public final void getSocialGroupThreadLikes(int social_group_thread_id, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>>... callbacks) {
		getLikers("liked_social_group_thread_id", social_group_thread_id, start, end, callbacks);
	}
	
	/** POST /social_group/ with {name, group_type, related_obj_id}: a new group (201), e.g. the group of a calendar. */
	@SafeVarargs
	public final void postSocialGroup(@NonNull String name, int group_type, int related_obj_id, PostRequestCallBack<SocialGroup>... callbacks) {
		runPostRequest(SocialGroup.class, SocialGroup.class, new SocialGroupPostRequestParamSet(name, group_type, related_obj_id), callbacks);
	}
	
	/** POST /social_group_thread/ with {group_id, message, image_url_list}: a new post on a group's wall (201). */
	@SafeVarargs
	public final void postSocialGroupThread(int social_group_id, @NonNull String message, @Nullable List<String> optUploadedImgUrls, PostRequestCallBack<SocialGroupThread>... callbacks) {
		runPostRequest(SocialGroupThread.class, SocialGroupThread.class, new SocialGroupThreadPostRequestParamSet(social_group_id, message, optUploadedImgUrls), callbacks);
	}
	
	/** PUT /social_group_thread/{id} with {message, image_url_list}: new text and images of a group wall post. */
	@SafeVarargs
	public final void putSocialGroupThread(int social_group_thread_id, @NonNull String message, @Nullable List<String> uploadedImgUrls, PutRequestCallBack<SocialGroupThread>... callbacks) {
		SocialGroupThreadPutRequestParamSet params = new SocialGroupThreadPutRequestParamSet(social_group_thread_id);
		params.setContent(message, uploadedImgUrls);
		runPutRequest(SocialGroupThread.class, SocialGroupThread.class, params, callbacks);
	}
	
	/** PUT /social_group_thread/{id} with {user_like: 1|0|-1}: likes, unlikes or flags a group wall post. */
	@SafeVarargs
	public final void putSocialGroupThreadLike(int social_group_thread_id, @Nullable Boolean is_like, PutRequestCallBack<SocialGroupThread>... callbacks) {
		SocialGroupThreadPutRequestParamSet params = new SocialGroupThreadPutRequestParamSet(social_group_thread_id);
		params.setUserLike(is_like);
		runPutRequest(SocialGroupThread.class, SocialGroupThread.class, params, callbacks);
	}
	
	/** DELETE /social_group_thread/{id}: deletes a group wall post (204). */
	@SafeVarargs
	public final void deleteSocialGroupThread(int social_group_thread_id, DeleteRequestCallBack<SocialGroupThread>... callbacks) {
		runDeleteRequest(SocialGroupThread.class, SocialGroupThread.class, new SocialGroupThreadDeleteRequestParamSet(social_group_thread_id), callbacks);
	}
	
	/** GET /social_group_comment/{id}: one group wall comment. */
	@SafeVarargs
	public final void getSocialGroupThreadComment(int social_group_comment_id, GetRequestCallBack<SocialGroupComment>... callbacks) {
		runGetRequest(SocialGroupComment.class, SocialGroupComment.class, new SocialGroupCommentGetRequestParamSet().setId(social_group_comment_id), callbacks);
	}
	
	/** GET /social_group_comment/?group_thread_id=&start=&end=: comments start..end (1-based, inclusive) of a group wall post. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSocialGroupThreadComments(int social_group_thread_id, int start, int end, GetRequestCallBack<ResourcesListResource<SocialGroupComment>>... callbacks) {
		runGetRequest(SocialGroupComment.class, (Class<ResourcesListResource<SocialGroupComment>>) (Class<?>) ResourcesListResource.class, new SocialGroupCommentGetRequestParamSet().setFilter("group_thread_id", social_group_thread_id).setRange(start, end), callbacks);
	}
	
	/** GET /user/?liked_social_group_comment_id=&start=&end=: who likes a group wall comment. */
	@SafeVarargs
	public final void getSocialGroupThreadCommentLikes(int social_group_comment_id, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>>... callbacks) {
		getLikers("liked_social_group_comment_id", social_group_comment_id, start, end, callbacks);
	}
	
	/** POST /social_group_comment/ with {group_id (when known), group_thread_id, comment, image_url_list}: a new comment on a group wall post (201). */
	@SafeVarargs
	public final void postSocialGroupThreadComment(@Nullable Integer social_group_id, int social_group_thread_id, @NonNull String comment, @Nullable List<String> optUploadedImgUrls, PostRequestCallBack<SocialGroupComment>... callbacks) {
		runPostRequest(SocialGroupComment.class, SocialGroupComment.class, new SocialGroupCommentPostRequestParamSet(social_group_id, social_group_thread_id, comment, optUploadedImgUrls), callbacks);
	}
	
	/** PUT /social_group_comment/{id} with {comment, image_url_list}: new text and images of a group wall comment. */
	@SafeVarargs
	public final void putSocialGroupThreadComment(int social_group_comment_id, @NonNull String comment, @Nullable List<String> uploadedImgUrls, PutRequestCallBack<SocialGroupComment>... callbacks) {
		SocialGroupCommentPutRequestParamSet params = new SocialGroupCommentPutRequestParamSet(social_group_comment_id);
		params.setContent(comment, uploadedImgUrls);
		runPutRequest(SocialGroupComment.class, SocialGroupComment.class, params, callbacks);
	}
	
	/** PUT /social_group_comment/{id} with {user_like: 1|0|-1}: likes, unlikes or flags a group wall comment. */
	@SafeVarargs
	public final void putSocialGroupThreadCommentLike(int social_group_comment_id, @Nullable Boolean is_like, PutRequestCallBack<SocialGroupComment>... callbacks) {
		SocialGroupCommentPutRequestParamSet params = new SocialGroupCommentPutRequestParamSet(social_group_comment_id);
		params.setUserLike(is_like);
		runPutRequest(SocialGroupComment.class, SocialGroupComment.class, params, callbacks);
	}
	
	/** DELETE /social_group_comment/{id}: deletes a group wall comment (204). */
	@SafeVarargs
	public final void deleteSocialGroupThreadComment(int social_group_comment_id, DeleteRequestCallBack<SocialGroupComment>... callbacks) {
		runDeleteRequest(SocialGroupComment.class, SocialGroupComment.class, new SocialGroupCommentDeleteRequestParamSet(social_group_comment_id), callbacks);
	}
	
	/** GET /social_group_sub_comment/?group_comment_id=: all the replies to a group wall comment. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getAllSocialGroupCommentSubComments(int social_group_comment_id, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>... callbacks) {
		runGetRequest(SocialGroupSubComment.class, (Class<ResourcesListResource<SocialGroupSubComment>>) (Class<?>) ResourcesListResource.class, new SocialGroupSubCommentGetRequestParamSet().setFilter("group_comment_id", social_group_comment_id), callbacks);
	}
	
	/** GET /social_group_sub_comment/?group_comment_id=&start=&end=: replies start..end (1-based, inclusive) to a group wall comment. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSocialGroupCommentSubComments(int social_group_comment_id, int start, int end, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>... callbacks) {
		runGetRequest(SocialGroupSubComment.class, (Class<ResourcesListResource<SocialGroupSubComment>>) (Class<?>) ResourcesListResource.class, new SocialGroupSubCommentGetRequestParamSet().setFilter("group_comment_id", social_group_comment_id).setRange(start, end), callbacks);
	}
	
	/** POST /social_group_sub_comment/ with {group_id (when known), group_comment_id, comment}: a reply to a group wall comment (201). */
	@SafeVarargs
	public final void postSocialGroupThreadSubComment(@Nullable Integer social_group_id, int social_group_comment_id, @NonNull String comment, PostRequestCallBack<SocialGroupSubComment>... callbacks) {
		runPostRequest(SocialGroupSubComment.class, SocialGroupSubComment.class, new SocialGroupSubCommentPostRequestParamSet(social_group_id, social_group_comment_id, comment), callbacks);
	}
	
	/** GET /search/?search=&obj_type= (/ns_search/ without a user): the results holding query, of every kind (Search.ALL_OBJ_TYPES) or all but users. */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final void getSearch(@Nullable Integer current_user_id, @NonNull String query, boolean include_users, GetRequestCallBack<ResourcesListResource<Search>>... callbacks) {
		// obj_type picks the kinds of result; with include_users false, only users are left out.
		AbstractGetRequestParamSet<Search> params = new SearchGetRequestParamSet().setSearch(query).setFilter("obj_type", include_users ? Search.ALL_OBJ_TYPES : Search.ALL_OBJ_TYPES_EXCEPT_USERS).setNsRequest(current_user_id == null);
		runGetRequest(Search.class, (Class<ResourcesListResource<Search>>) (Class<?>) ResourcesListResource.class, params, callbacks);
	}
	
	/** GET /user/?<liked_filter>=<liked_id>&start=&end=: the users start..end (1-based, inclusive) who like a post or a comment. */
	@SuppressWarnings("unchecked")
	private void getLikers(@NonNull String liked_filter, int liked_id, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>>[] callbacks) {
		runGetRequest(SimpleUser.class, (Class<ResourcesListResource<SimpleUser>>) (Class<?>) ResourcesListResource.class, new SimpleUserGetRequestParamSet().setFilter(liked_filter, liked_id).setRange(start, end), callbacks);
	}

	/** POST /device_identifier/ with {school_group_id, school_persona_id, os_ver, device_model}: registers this device for the current user (201). */
	@SafeVarargs
	public final void postDeviceIdentifier(int school_group_id, int school_persona_id, @NonNull String os_ver, @NonNull String device_model, PostRequestCallBack<DeviceIdentifier>... callbacks) {
		DeviceIdentifierPostRequestParamSet params = new DeviceIdentifierPostRequestParamSet();
		params.school_group_id.setValue(school_group_id);
		params.school_persona_id.setValue(school_persona_id);
		params.os_ver.setValue(os_ver);
		params.device_model.setValue(device_model);
		runPostRequest(DeviceIdentifier.class, DeviceIdentifier.class, params, callbacks);
	}
	
	// targetClass is the param set's resource (for a list, its element class); returnClass is what the callbacks get
	
	@SafeVarargs
	private final <T extends AbstractResource, R extends AbstractResource> void runGetRequest(@NonNull Class<T> targetClass, @NonNull Class<R> returnClass, @NonNull AbstractGetRequestParamSet<T> params, GetRequestCallBack<R>... callbacks) {
		// RequestBatchCallBack merges the caller's callbacks into the single callback the request
		// process takes.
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
		// The process supplies the session key and the class to parse into; params and targetClass
		// are fixed here.
		final SLMAPIRequestProcess<T, R> process = new SLMAPIRequestProcess<T, R>(this) {
			@NonNull
			@Override
			protected SLMAPIWebServiceCaller.SLMAPIRequestResponse<R> performRequest(String sessionAuthenticationKey, Class<R> _returnClass) {
				return webServiceCaller.performRequest(targetClass, _returnClass, params, sessionAuthenticationKey);
			}
		};
		// Built on the caller's thread and run on networkActionsExecutor, so every request method
		// returns before any network work.
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				process.runRequestProcess(targetClass, returnClass, params, callback);
			}
		});
	}
}
