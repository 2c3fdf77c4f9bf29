package com.jalladex.controller.service.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ViewUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's settings and their listeners (pages register through BasePage.addSettingsListener). */
public class SettingsManager {
	
	/** The preference file the settings are kept in on the device. */
	public static final String PREFERENCES_FILE = "Settings";
	private static final String EMERGENCY_NOTIFICATION_CLOSED_TIME = "emergency_notification_closed_time";
	
	private final List<SettingsListener> listeners = new CopyOnWriteArrayList<>();
	@NonNull
	private final Context context;
	
	public SettingsManager(@NonNull Context context) {
		this.context = context;
	}
	
	public void addListener(@NonNull SettingsListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(@Nullable SettingsListener listener) {
		listeners.remove(listener);
	}
	
	/** The content time (epoch seconds) of the last emergency notification the user closed: that one shows no more. */
	public long getEmergencyNotificationClosedTime() {
		return ViewUtils.getLongPreference(context, PREFERENCES_FILE, EMERGENCY_NOTIFICATION_CLOSED_TIME, 0);
	}
	
	public void setEmergencyNotificationClosedTime(long contentUpdatedTimeEpoch) {
		ViewUtils.setLongPreference(context, PREFERENCES_FILE, EMERGENCY_NOTIFICATION_CLOSED_TIME, contentUpdatedTimeEpoch);
	}
}
