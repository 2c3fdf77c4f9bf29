package com.jalladex.controller.service.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's settings and their listeners (pages register through BasePage.addSettingsListener). */
public class SettingsManager {
	
	private final List<SettingsListener> listeners = new CopyOnWriteArrayList<>();
	
	public void addListener(@NonNull SettingsListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(@Nullable SettingsListener listener) {
		listeners.remove(listener);
	}
	
	private volatile long emergencyNotificationClosedTime = 0;
	
	/** The content time (epoch seconds) of the last emergency notification the user closed: that one shows no more. */
	public long getEmergencyNotificationClosedTime() {
		return emergencyNotificationClosedTime;
	}
	
	public void setEmergencyNotificationClosedTime(long contentUpdatedTimeEpoch) {
		emergencyNotificationClosedTime = contentUpdatedTimeEpoch;
	}
}
