package com.jalladex.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.WhiteLabelConfig;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.location.LocationService;
import com.jalladex.controller.service.reschedule.RescheduleController;
import com.jalladex.controller.service.session.SessionManager;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;

/**
 * The app's long-lived service, started and bound by MainActivity: it owns the API bridge and the session
 * manager its callbacks drive, the user's schedule, the notifications and the location updates. Once a session has its user,
 * it registers this device for that user with the server and keeps the device identifier it gets.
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
	private RescheduleController rescheduleController;
	// this device as the server knows it, once registered; the user it is registered for, or being registered for
	@Nullable
	private volatile DeviceIdentifier deviceIdentifier;
	@Nullable
	private Integer registeredUserId;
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
		rescheduleController = new RescheduleController(this);
		sessionManager.addListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				registerDevice();
			}
		});
	}
	
	// POST /device_identifier/ for the session's user, once per user: the school group is the client's production one
	private void registerDevice() {
		final User user = sessionManager.getState() == 2 ? sessionManager.getUser() : null;
		synchronized (this) {
			if (user == null || Integer.valueOf(user.id).equals(registeredUserId)) {
				return;
			}
			registeredUserId = user.id;
		}
		final PostRequestCallBack<DeviceIdentifier> registered = new PostRequestCallBack<DeviceIdentifier>() {
			@Override
			protected void requestResult(@Nullable DeviceIdentifier identifier) {
				if (identifier != null) {
					deviceIdentifier = identifier;
					return;
				}
				synchronized (REService.this) {
					// try again at the next session
					registeredUserId = null;
				}
			}
		};
		final Integer clientId = WhiteLabelConfig.getClientId(this);
		if (clientId == null) {
			apiBridge.postDeviceIdentifier(0, user.school_persona_id, Build.VERSION.RELEASE, Build.MODEL, registered);
			return;
		}
		apiBridge.getClient(clientId, new GetRequestCallBack<Client>() {
			@Override
			protected void requestResult(@Nullable Client client) {
				final SchoolGroup schoolGroup = client == null ? null : client.getFirstProdSchoolGroup();
				apiBridge.postDeviceIdentifier(schoolGroup == null ? 0 : schoolGroup.id, user.school_persona_id, Build.VERSION.RELEASE, Build.MODEL, registered);
			}
		});
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onDestroy() {
		locationService.stop();
		apiBridge.kill();
		rescheduleController.localStore().close();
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
	public RescheduleController getRescheduleController() {
		return rescheduleController;
	}
	
	/** This device as the server knows it: null until it is registered for a logged-in user. */
	@Nullable
	public DeviceIdentifier getDeviceIdentifier() {
		return deviceIdentifier;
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
