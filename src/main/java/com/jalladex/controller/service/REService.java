package com.jalladex.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.location.LocationService;
import com.jalladex.controller.service.session.SessionManager;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;

/**
 * The app's long-lived service, started and bound by MainActivity: it owns the API bridge and the session
 * manager its callbacks drive, the notifications and the location updates.
 */
public class REService extends Service {
	
	/** What MainActivity gets when it binds: the service itself. */
	public class LocalBinder extends Binder {
		@NonNull
		public REService getService() {
			return REService.this;
		}
	}
	
	private final IBinder binder = new LocalBinder();
	private SessionManager sessionManager;
	private SLMAPIBridge apiBridge;
	private Notifier notifier;
	private NotificationController notificationController;
	private LocationService locationService;
	// the activity in the foreground, null when there is none
	@Nullable
	private volatile MainActivity activity;
	
	@Override
	public void onCreate() {
		super.onCreate();
		sessionManager = new SessionManager();
		apiBridge = new SLMAPIBridge(this, sessionManager);
		sessionManager.setApiBridge(apiBridge);
		notifier = new Notifier(this);
		notificationController = new NotificationController(notifier);
		locationService = new LocationService(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onDestroy() {
		locationService.stop();
		apiBridge.kill();
		super.onDestroy();
	}
	
	/** Attaches the activity in the foreground, or detaches it with null. */
	public void setActivity(@Nullable MainActivity activity) {
		this.activity = activity;
	}
	
	@NonNull
	public SLMAPIBridge getApiBridge() {
		return apiBridge;
	}
	
	@NonNull
	public SessionManager getSessionManager() {
		return sessionManager;
	}
	
	@NonNull
	public Notifier getNotifier() {
		return notifier;
	}
	
	@NonNull
	public NotificationController getNotificationController() {
		return notificationController;
	}
	
	@NonNull
	public LocationService getLocationService() {
		return locationService;
	}
}
