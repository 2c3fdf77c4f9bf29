package com.jalladex.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;

import com.oohlala.neumann.R;
import com.jalladex.BrandingColors;
import com.jalladex.WhiteLabelConfig;
import com.jalladex.androidutils.CredentialStore;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.mainactivity.listeners.MainActivityListener;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.integrations.IntegrationController;
import com.jalladex.controller.service.reschedule.RescheduleController;
import com.jalladex.controller.service.session.SessionManager;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.controller.service.settings.SettingsManager;
import com.jalladex.core.AppCore;
import com.jalladex.core.AppSettings;
import com.jalladex.core.CampusWallCache;
import com.jalladex.core.CampusWallTracker;
import com.jalladex.core.CourseSettings;
import com.jalladex.core.PersonaStore;
import com.jalladex.core.PoiStore;
import com.jalladex.logging.Logger;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;
import com.jalladex.utils.analytics.core.model.types.AnalyticsSession;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.campusguide.EmergencyNotificationPage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.login.LoginPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's controller, one per started MainActivity: it builds the model, the request layer and the main view, shows
 * the log-in page while there is no session and the home page once there is one, and hands out what the pages use.
 */
public class AppController {
	
	/** handleEvent's event: the activity was opened with extras (a notification's). */
	public static final int EVENT_OPENED_WITH_EXTRAS = 1;
	/** The extra of an EVENT_OPENED_WITH_EXTRAS that holds a deep link to open. */
	public static final String EXTRA_DEEP_LINK = "deep_link";
	
	// the notification_type of an emergency notice, shown over the app until the user closes it
	private static final int EMERGENCY_NOTIFICATION_TYPE = 3;
	
	// the preference files the app keeps: MainActivity's picture requests, the API bridge's login, the settings
	private static final String[] PREFERENCE_FILES = { "UIState", "SLMAPIBridge", SettingsManager.PREFERENCES_FILE };
	
	@NonNull
	private final MainActivity mainActivity;
	@NonNull
	private final REService reService;
	@NonNull
	private final AppCore model;
	@NonNull
	private final SettingsManager settingsManager;
	@NonNull
	private final CampusWallCache campusWallCache;
	@NonNull
	final CampusWallTracker campusWallTracker = new CampusWallTracker();
	/**
	 * SocialCache, Navigator and CheckInController get this before the constructor has set
	 * mainActivity, model and the others, so their constructors must not use them.
	 */
	@NonNull
	private final SocialCache socialCache = new SocialCache(this);
	@NonNull
	private final PersonaStore personaStore = new PersonaStore();
	@NonNull
	private final PoiStore poiStore = new PoiStore();
	@NonNull
	private final UserDevice userDevice = new UserDevice();
	@NonNull
	private final Navigator navigator = new Navigator(this);
	@NonNull
	private final IntegrationController integrationController = new IntegrationController();
	@NonNull
	private final CheckInController checkInController = new CheckInController(this);
	@NonNull
	private final ServerRequestController serverRequestController;
	@NonNull
	private final MainView mainView;
	@NonNull
	private final SessionListener sessionListener = new SessionListener() {
		@Override
		public void onSessionStateChanged() {
			sessionStateChanged();
		}
		
		// a refused log-in is told by the log-in page, a refused request of the user here
		@Override
		public void userVerifyErrorOccurred() {
			if (getSessionManager().getState() == 2) {
				showNotice(R.string.user_verify, R.string.user_verify_send_again, new Runnable() {
					@Override
					public void run() {
						sendVerificationLink();
					}
				});
			}
		}
		
		@Override
		public void userRestrictedErrorOccurred() {
			if (getSessionManager().getState() == 2) {
				showNotice(R.string.user_restricted, 0, null);
			}
		}
		
		@Override
		public void networkErrorOccurred() {
			showNotice(R.string.http_error_network, 0, null);
		}
	};
	// the messages of the notices showing (UI thread): one shows once until it is closed
	private final Set<Integer> notices = new HashSet<>();
	// the actions logged since the app events were last sent, which the activity's pause sends
	private final List<AppEvent> appEvents = new ArrayList<>();
	@NonNull
	private final MainActivityListener pauseListener = new MainActivityListener() {
		@Override
		public void onResumeStateChanged(boolean isResumed) {
			if (!isResumed) {
				sendAppEvents();
			}
		}
	};
	// the progress dialogs shown by showProgress, by progress id, and by startTask; UI thread only
	private final Map<Integer, ProgressDialog> progressDialogs = new HashMap<>();
	private final List<Dialog> taskDialogs = new ArrayList<>();
	/**
	 * Compared and set under this in sessionStateChanged, so each change of login is acted on
	 * once.
	 */
	private boolean loggedIn;
	
	/** The user name of the last log-in attempt (set by ServerRequestController). */
	@Nullable
	volatile String loginUsername = null;
	
	/** Starts the controller of the activity, on the UI thread, once the activity is bound to REService. */
	public AppController(@NonNull MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		// The activity must already be bound, since the session manager comes from REService.
		this.reService = mainActivity.getReService();
		this.settingsManager = new SettingsManager(mainActivity);
		this.model = new AppCore(reService.getSessionManager());
		this.campusWallCache = new CampusWallCache(model);
		this.serverRequestController = new ServerRequestController(this, model);
		this.mainView = new MainView(this);
		mainActivity.setContentView(mainView.getView());
		
		final SessionManager sessionManager = getSessionManager();
		// The listener is added before the state is read, so a change during start-up is not
		// missed.
		sessionManager.addListener(sessionListener);
		mainActivity.addListener(pauseListener);
		loggedIn = sessionManager.getState() == 2;
		// Initialized before onSessionReady, whose requests go through it. In a state other than 2
		// or 0 no page is shown here; onSessionReady or a state change shows one later.
		serverRequestController.initialize(reService);
		if (loggedIn) {
			onSessionReady();
		}
		else if (sessionManager.getState() == 0) {
			showLoginPage();
		}
	}
	
	/** The controller of the activity the context belongs to, or null when it has none (not started yet, or closed). */
	@Nullable
	public static AppController getInstance(@Nullable Context context) {
		// A dialog's or a view's context is often a ContextThemeWrapper around the activity, so
		// the wrapper chain is walked down to it.
		while (context instanceof ContextWrapper) {
			if (context instanceof MainActivity) {
				return ((MainActivity) context).getController();
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
	
	/** Forgets what the app keeps on the device: its preferences, the stored passwords and its cached files. */
	public static void clearAll(@NonNull Context context) {
		for (String file : PREFERENCE_FILES) {
			// apply writes in the background; the in-memory preferences are empty at once.
			context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
		}
		CredentialStore.clearAllPasswords(context);
		deleteContent(context.getCacheDir());
		deleteContent(context.getExternalCacheDir());
	}
	
	private static void deleteContent(@Nullable File dir) {
		final File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Directories are emptied first, since File.delete fails on a non-empty one. Failures
			// are ignored.
			deleteContent(file);
			file.delete();
		}
	}
	
	/** A URI other apps (the camera) can write the file through: the app's FileProvider ("&lt;package&gt;.fileprovider"). */
	@NonNull
	public static Uri getUriForFile(@NonNull Context context, @NonNull File file) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return Uri.fromFile(file);
		}
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
	
	//////////////////////////////////////
	/////////// SESSION, PAGES ///////////
	//////////////////////////////////////
	
	// on any thread, at each change of the session's state
	private void sessionStateChanged() {
		final byte state = getSessionManager().getState();
		final boolean changed;
		synchronized (this) {
			// Only a change of login acts, so repeated notices of the same state do nothing.
			changed = loggedIn != (state == 2);
			loggedIn = state == 2;
		}
		if (!changed) {
			return;
		}
		final boolean isLoggedIn = state == 2;
		mainActivity.queueAction(listener -> listener.onLoginStateChanged(isLoggedIn));
		if (!isLoggedIn) {
			// the user's data goes with the user
			model.getFavorites().setFavorites(new ArrayList<UserFavorite>());
			showLoginPage();
		}
	}
	
	/** The session is ready (ServerRequestController calls it): the home page shows and the user's data loads. */
	public void onSessionReady() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainView.showPage(new HomePage(mainView));
			}
		});
		// Can be called off the UI thread: the page is posted, the requests start at once.
		loadUserData();
		navigator.navigatePending();
	}
	
	// the favourites, the emergency notice, and the login context waitForSessionAndShowHome waits for: the school, its configuration, the user's persona
	private void loadUserData() {
		serverRequestController.fetchUserFavorites(false, new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserFavorite> favorites) {
				if (favorites != null) {
					model.getFavorites().setFavorites(favorites.resourcesList);
				}
			}
		});
		// the campus wall's channels and the user's groups, which the community page shows
		serverRequestController.fetchSocialPostCategories(new GetRequestCallBack<ResourcesListResource<SocialPostCategory>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialPostCategory> categories) {
				if (categories != null) {
					model.getCampusWallModel().setSocialPostCategories(categories.resourcesList);
				}
			}
		});
		socialCache.refresh(null);
		socialCache.refreshUnreadCount();
		// the newest emergency notice the user has not closed shows over the app
		serverRequestController.fetchUserNotifications(new GetRequestCallBack<ResourcesListResource<UserNotification>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserNotification> notifications) {
				UserNotification emergency = null;
				// Only a notice updated after the last close shows, and the newest of those wins.
				// With a close at 1000 and notices at 900, 1200 and 1100, the one at 1200 shows.
				for (UserNotification notification : notifications == null ? new ArrayList<UserNotification>() : notifications.resourcesList) {
					if (notification.notification_type == EMERGENCY_NOTIFICATION_TYPE && notification.content_updated_time_epoch
							> (emergency == null ? settingsManager.getEmergencyNotificationClosedTime() : emergency.content_updated_time_epoch)) {
						emergency = notification;
					}
				}
				if (emergency == null) {
					return;
				}
				model.getNotificationsModel().setEmergencyNotification(emergency);
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainView.openPage(new EmergencyNotificationPage(mainView));
					}
				});
			}
		});
		final User user = getSessionManager().getUser();
		if (user == null) {
			return;
		}
		serverRequestController.fetchSchoolWithPersonas(user.school_id, new ResultCallback<Pair<School, List<SchoolPersona>>>() {
			@Override
			public void result(@Nullable Pair<School, List<SchoolPersona>> schoolAndPersonas) {
				if (schoolAndPersonas == null) {
					return;
				}
				model.getConfig().setSchool(schoolAndPersonas.getFirst());
				model.getConfig().setSchoolPersonas(schoolAndPersonas.getSecond());
				for (SchoolPersona persona : schoolAndPersonas.getSecond()) {
					// When no persona has the user's id, the current persona stays as it was.
					if (persona.id == user.school_persona_id) {
						personaStore.setCurrentPersona(persona);
					}
				}
			}
		});
		serverRequestController.fetchClientForLogin(null, user.school_id, null, new ResultCallback<Pair<Client, List<IntegrationData>>>() {
			@Override
			public void result(@Nullable Pair<Client, List<IntegrationData>> clientAndIntegrations) {
				if (clientAndIntegrations != null) {
					integrationController.setIntegrationData(clientAndIntegrations.getSecond());
					// the client's branding colour on the header
					personaStore.setCurrentClient(clientAndIntegrations.getFirst());
					// The colours are set first, then the activity restyles on the UI thread.
					BrandingColors.applyBrandingColors(mainActivity, clientAndIntegrations.getFirst(), null, false);
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainActivity.refreshStyle();
						}
					});
				}
			}
		});
		serverRequestController.fetchAppConfiguration(user.school_id, new GetRequestCallBack<AppConfiguration>() {
			@Override
			protected void requestResult(@Nullable AppConfiguration appConfiguration) {
				if (appConfiguration != null) {
					getSessionManager().setAppSettings(new AppSettings(appConfiguration));
					model.getConfig().setAppConfiguration(appConfiguration);
				}
			}
		});
	}
	
	// the log-in page as the only page, unless it shows already
	private void showLoginPage() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!(mainView.getPagesContainer().getTopPage() instanceof LoginPage)) {
					mainView.showPage(new LoginPage(mainView));
				}
			}
		});
	}
	
	/**
	 * What a page calls before an action only a logged-in user may do: for a guest it opens the log-in page.
	 *
	 * @return true when the user is a guest (the action must not go on)
	 */
	public boolean isGuestRestricted() {
		if (getSessionManager().getState() == 2) {
			return false;
		}
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!(mainView.getPagesContainer().getTopPage() instanceof LoginPage)) {
					// Opened over the current page, unlike showLoginPage, so closing it returns
					// the user to where they were.
					mainView.openPage(new LoginPage(mainView));
				}
			}
		});
		return true;
	}
	
	/** The back press (UI thread): the top page takes it or closes; when none does, exit runs. */
	public void handleBack(@NonNull Runnable exit) {
		if (!mainView.getPagesContainer().back()) {
			exit.run();
		}
	}
	
	/**
	 * An event MainActivity forwards: EVENT_OPENED_WITH_EXTRAS opens the extras' EXTRA_DEEP_LINK, if any.
	 *
	 * @param fromIntent true when the event comes with the intent that started or resumed the activity
	 */
	public void handleEvent(int what, @NonNull Bundle extras, boolean fromIntent) {
		if (what != EVENT_OPENED_WITH_EXTRAS) {
			return;
		}
		final String deepLink = extras.getString(EXTRA_DEEP_LINK);
		if (!StringUtils.isNullOrEmpty(deepLink)) {
			navigator.navigate(deepLink);
		}
	}
	
	/**
	 * Closes the controller (UI thread): it stops listening, closes its pages and dialogs and lets the request layer go.
	 *
	 * @param immediate true when the app asks for it (reload, exit), false when the activity is destroyed; it closes at once either way
	 * @param exiting   true when the app exits: the requests in flight are cancelled
	 */
	public void close(boolean immediate, boolean exiting) {
		getSessionManager().removeListener(sessionListener);
		mainActivity.removeListener(pauseListener);
		serverRequestController.release(false);
		if (exiting) {
			serverRequestController.shutdownBridge();
		}
		for (Dialog dialog : new ArrayList<>(progressDialogs.values())) {
			dismiss(dialog);
		}
		progressDialogs.clear();
		for (Dialog dialog : new ArrayList<>(taskDialogs)) {
			dismiss(dialog);
		}
		taskDialogs.clear();
		// the pages stop listening to the service's managers as they close
		final MainViewPagesContainer pages = mainView.getPagesContainer();
		BasePage top;
		// Stops when a pop leaves the same page on top, so a page that does not close cannot loop
		// forever.
		while ((top = pages.getTopPage()) != null) {
			pages.popPageWithoutAnimation(top);
			if (pages.getTopPage() == top) {
				break;
			}
		}
	}
	
	/** Tells the user what went wrong with a request, by its HTTP status (SLMAPIHTTPRequestResponse codes). */
	public void handleHttpErrorCode(@Nullable Integer httpErrorCode) {
		if (httpErrorCode == null) {
			return;
		}
		@StringRes final int message;
		switch (httpErrorCode) {
			case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK:
				// the bridge's networkErrorOccurred tells the user (showNotice)
				return;
			case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED:
				// the session is gone: the log-in page follows from the session's state
				return;
			case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN:
				message = R.string.http_error_forbidden;
				break;
			case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NOT_FOUND:
				message = R.string.http_error_not_found;
				break;
			default:
				message = R.string.internal_error;
				break;
		}
		ViewUtils.showErrorDialog(mainActivity, message);
	}
	
	/** Tells the user the message in a dialog, unless it shows already; with an action, a button (actionText) runs it. */
	private void showNotice(@StringRes final int message, @StringRes final int actionText, @Nullable final Runnable action) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// add fails while a dialog with this message is open, so many failed requests show
				// one notice.
				if (!notices.add(message)) {
					return;
				}
				final Runnable closed = new Runnable() {
					@Override
					public void run() {
						notices.remove(message);
					}
				};
				final ViewUtils.DialogBuilder dialog = new ViewUtils.DialogBuilder(mainActivity).setMessage(message)
						.setPositiveButton(R.string.ok).setPositiveAction(closed).setCancelAction(closed);
				if (action != null) {
					dialog.addButton(null).setText(actionText).setAction(new Runnable() {
						@Override
						public void run() {
							// The message is freed before the action runs, so the action may show
							// it again.
							closed.run();
							action.run();
						}
					});
				}
				ViewUtils.showDialog(dialog);
			}
		});
	}
	
	// sends the user a new link to verify their email address
	private void sendVerificationLink() {
		final User user = getSessionManager().getUser();
		if (user == null) {
			return;
		}
		serverRequestController.putSendVerificationLink(user.email, new PutRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(@Nullable PlainTextResource result, int errorCode, String errorString) {
				if (result != null) {
					ViewUtils.showToast(mainActivity, R.string.user_verify_link_sent);
				}
				else {
					handleHttpErrorCode(errorCode);
				}
			}
		});
	}
	
	/** Opens the URL: the app's own links (neumann://) through the navigator, the others in the app the system picks. */
	public void openURL(@Nullable String url) {
		if (StringUtils.isNullOrEmpty(url)) {
			return;
		}
		final Uri uri = Uri.parse(url);
		if (Navigator.APP_SCHEME.equals(uri.getScheme())) {
			navigator.navigate(url);
			return;
		}
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
				catch (ActivityNotFoundException e) {
					ViewUtils.showToast(mainActivity, R.string.internal_error);
				}
			}
		});
	}
	
	/** Opens an app's Play Store page (a market:// or play.google.com url) in the store app, or on the web without one. */
	public void openPlayStore(@NonNull String url) {
		final String appId = Uri.parse(url).getQueryParameter("id");
		try {
			mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appId == null ? url : "market://details?id=" + appId)));
		}
		catch (ActivityNotFoundException e) {
			openURL(appId == null ? url : "https://play.google.com/store/apps/details?id=" + appId);
		}
	}
	
	/** Opens the PDF file in the app the system picks; ActivityNotFoundException when there is none. */
	public void openPdf(@NonNull String filePath) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(getUriForFile(mainActivity, new File(filePath)), "application/pdf");
		// FileProvider URIs are readable by the other app only with this grant.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mainActivity.startActivity(intent);
	}
	
	/** Opens a message to the app's support address in the mail app the system picks. */
	public static void openFeedback(@NonNull Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + WhiteLabelConfig.getSupportEmail(context))));
		}
		catch (ActivityNotFoundException e) {
			ViewUtils.showToast(context, R.string.internal_error);
		}
	}
	
	/** Downloads the url (in the background) to a file of the app's cache whose name ends with extension; the callback gets its path, or null when it failed. */
	public void downloadFile(@Nullable final String url, @NonNull final String extension, @NonNull final ResultCallback<String> callback) {
		runInBackground(new Runnable() {
			@Override
			public void run() {
				String path = null;
				try {
					// The suffix is appended as given: ".pdf" gives "download123.pdf", but "pdf"
					// gives "download123pdf". A null external cache directory makes createTempFile
					// use the system temp directory.
					final File file = File.createTempFile("download", extension, mainActivity.getExternalCacheDir());
					try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
						final byte[] buffer = new byte[8192];
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					}
					path = file.getAbsolutePath();
				}
				catch (Throwable t) {
					Logger.log(Logger.LogCategory.MISC, "download failed: " + url + " " + t);
				}
				// The callback runs on the background thread, not the UI thread.
				callback.result(path);
			}
		});
	}
	
	//////////////////////////////////////
	///////////// ANALYTICS //////////////
	//////////////////////////////////////
	
	/** The analytics context the user is in: the top page's, or null without a page. */
	@Nullable
	public AnalyticsSession getAnalyticsSession() {
		final BasePage top = mainView.getPagesContainer().getTopPage();
		return top == null ? null : top.getAnalyticsCurrentContext();
	}
	
	/** Records that the user did event in source (leading to target), with an optional value; they go to the log and, as app events, to the server. */
	public void logAction(@NonNull Context context, @Nullable AnalyticsSession source, @NonNull AnalyticsEvent event, @Nullable AnalyticsSession target, @Nullable Integer value) {
		Logger.log(Logger.LogCategory.MISC, "analytics: " + event + " in " + source + (target == null ? "" : " to " + target) + (value == null ? "" : " value " + value));
		final User user = getSessionManager().getUser();
		synchronized (appEvents) {
			// Times are in seconds, and a missing value is sent as 0.
			appEvents.add(new AppEvent(getLoginClientId(), user == null ? null : user.school_id, user == null ? null : user.id, System.currentTimeMillis() / 1000,
					getAnalyticsId(source), getAnalyticsId(event), getAnalyticsId(target), value == null ? 0 : value));
		}
	}
	
	// the id an analytics context or action is sent with: its place in its enum, from 1; 0 for none
	private static int getAnalyticsId(@Nullable Object contextOrAction) {
		// Ids follow the enum's order, so reordering or inserting constants changes the ids the
		// server gets.
		return contextOrAction instanceof Enum ? ((Enum<?>) contextOrAction).ordinal() + 1 : 0;
	}
	
	/** Sends the logged actions with this device's identifier, a batch for each client, school and user; without an identifier, as the link-visit log, nothing is sent. */
	private void sendAppEvents() {
		final DeviceIdentifier device = userDevice.getIdentifier();
		final List<AppEvent> events;
		synchronized (appEvents) {
			// The events are taken out before the identifier is checked, so without one they are
			// dropped, not kept for later.
			events = new ArrayList<>(appEvents);
			appEvents.clear();
		}
		while (device != null && !events.isEmpty()) {
			// Each pass sends the events matching the first one's params. The loop ends only if
			// matches accepts the event its params were built from.
			final AppEventPostRequestParamSet.AppEventPostBatchedParams batchedParams = new AppEventPostRequestParamSet.AppEventPostBatchedParams(events.get(0));
			final List<AppEvent> batch = new ArrayList<>();
			for (Iterator<AppEvent> i = events.iterator(); i.hasNext();) {
				final AppEvent appEvent = i.next();
				if (batchedParams.matches(appEvent)) {
					batch.add(appEvent);
					i.remove();
				}
			}
			serverRequestController.postAppEvents(batchedParams, device.id, batch);
		}
	}
	
	/** logAction for view code without a controller at hand: through the controller of the context's activity, if it has one. */
	public static void logAnalyticsEvent(@NonNull Context context, @Nullable AnalyticsSession source, @NonNull AnalyticsEvent event, @Nullable Integer value) {
		final AppController controller = getInstance(context);
		if (controller != null) {
			controller.logAction(context, source, event, null, value);
		}
	}
	
	/**
	 * Shows the dialog with a choice between a new photo from the camera and a picture from the gallery. The picture comes
	 * back to the activity listeners as a PendingAction.ActivityResult whose requestCode is dialogId. Without a camera app
	 * only the gallery is offered, with a message saying so unless bypassWarningMessages.
	 */
	public void showDialog(@NonNull ViewUtils.DialogBuilder dialogBuilder, final int dialogId, boolean bypassWarningMessages) {
		if (mainActivity.hasCameraApp()) {
			dialogBuilder.addButton(null).setText(R.string.photo_dialog_camera).setAction(new Runnable() {
				@Override
				public void run() {
					mainActivity.startCameraCapture(dialogId, false);
				}
			});
		}
		else if (!bypassWarningMessages) {
			dialogBuilder.setMessage(R.string.photo_dialog_no_camera);
		}
		dialogBuilder.addButton(null).setText(R.string.photo_dialog_gallery).setAction(new Runnable() {
			@Override
			public void run() {
				mainActivity.startImagePicker(dialogId, false);
			}
		});
		ViewUtils.showDialog(dialogBuilder);
	}
	
	//////////////////////////////////////
	/////////// TASKS, PROGRESS //////////
	//////////////////////////////////////
	
	/** Runs the task's action on a background thread behind a progress dialog with its title and message. */
	public void startTask(@NonNull final TaskBuilder task) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ProgressDialog dialog = new ProgressDialog(mainActivity);
				if (task.title != 0) {
					dialog.setTitle(task.title);
				}
				if (task.message != 0) {
					dialog.setMessage(mainActivity.getString(task.message));
				}
				dialog.setIndeterminate(true);
				// The dialog cannot be dismissed by the user; it goes only when the action ends.
				dialog.setCancelable(false);
				dialog.show();
				taskDialogs.add(dialog);
				runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							if (task.action != null) {
								task.action.run();
							}
						}
						finally {
							// In finally, so the dialog goes even when the action throws.
							mainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									taskDialogs.remove(dialog);
									dismiss(dialog);
								}
							});
						}
					}
				});
			}
		});
	}
	
	public void runInBackground(@NonNull Runnable runnable) {
		// A new thread for every call; nothing limits how many run at once.
		new Thread(runnable, "AppController-background").start();
	}
	
	/** Shows (or moves) the progress bar of an operation, in percent. */
	public void showProgress(final int progressId, final int percent) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One dialog per id: repeated calls move its bar, and hideProgress removes it. The
				// range is 0 to 100 (setMax).
				ProgressDialog dialog = progressDialogs.get(progressId);
				if (dialog == null) {
					dialog = new ProgressDialog(mainActivity);
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setMax(100);
					dialog.setCancelable(false);
					dialog.show();
					progressDialogs.put(progressId, dialog);
				}
				dialog.setProgress(percent);
			}
		});
	}
	
	public void hideProgress(final int progressId) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ProgressDialog dialog = progressDialogs.remove(progressId);
				if (dialog != null) {
					dismiss(dialog);
				}
			}
		});
	}
	
	private static void dismiss(@NonNull Dialog dialog) {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		catch (IllegalArgumentException e) {
			// the activity's window is gone already
		}
	}
	
	//////////////////////////////////////
	////////////// GETTERS ///////////////
	//////////////////////////////////////
	
	/** The client the user logs in to: the current one, or the app's own (white-label config). */
	@Nullable
	public Integer getLoginClientId() {
		final Client client = personaStore.getCurrentClient();
		return client != null ? client.id : WhiteLabelConfig.getClientId(mainActivity);
	}
	
	@NonNull
	public MainActivity getMainActivity() {
		return mainActivity;
	}
	
	@NonNull
	public MainView getMainView() {
		return mainView;
	}
	
	@NonNull
	public Navigator getNavigator() {
		return navigator;
	}
	
	@NonNull
	public IntegrationController getIntegrationController() {
		return integrationController;
	}
	
	@NonNull
	public CheckInController getCheckInController() {
		return checkInController;
	}
	
	/** The page of the campus security (campus links CAMPUS_SECURITY and CAMPUS_SECURITY_SERVICE): none, the school data names no security service, so those links open nothing. */
	@Nullable
	public BasePage getCampusSecurityPage() {
		return null;
	}
	
	@NonNull
	public ServerRequestController getServerRequestController() {
		return serverRequestController;
	}
	
	@NonNull
	public AppCore getModel() {
		return model;
	}
	
	@NonNull
	public SessionManager getSessionManager() {
		return reService.getSessionManager();
	}
	
	@NonNull
	public SettingsManager getSettingsManager() {
		return settingsManager;
	}
	
	@NonNull
	public RescheduleController getRescheduleManager() {
		return reService.getRescheduleController();
	}
	
	/** The course pages the school's integrations offer. */
	@NonNull
	public CourseSettings getCourseSettings() {
		// A new CourseSettings for every call, built from the current integrations.
		return new CourseSettings(integrationController);
	}
	
	@NonNull
	public CampusWallCache getCampusWallCache() {
		return campusWallCache;
	}
	
	@NonNull
	public SocialCache getSocialCache() {
		return socialCache;
	}
	
	@NonNull
	public PersonaStore getPersonaStore() {
		return personaStore;
	}
	
	@NonNull
	public PoiStore getPoiStore() {
		return poiStore;
	}
	
	/** This device as the server knows it. */
	@NonNull
	public UserDevice getUserDevice() {
		return userDevice;
	}
	
	/** The user's device as the server knows it: its device identifier, which REService obtains once a user is logged in. */
	public final class UserDevice {
		@Nullable
		public DeviceIdentifier getIdentifier() {
			// Null until REService has an identifier.
			return reService.getDeviceIdentifier();
		}
	}
	
	/** A task for startTask: the action run in the background and the progress dialog's title and message. */
	public static class TaskBuilder {
		@StringRes
		private int title = 0;
		@StringRes
		private int message = 0;
		@Nullable
		private Runnable action = null;
		
		@NonNull
		public TaskBuilder setTitle(@StringRes int title) {
			this.title = title;
			return this;
		}
		
		@NonNull
		public TaskBuilder setMessage(@StringRes int message) {
			this.message = message;
			return this;
		}
		
		@NonNull
		public TaskBuilder setAction(@NonNull Runnable action) {
			this.action = action;
			return this;
		}
	}
}
