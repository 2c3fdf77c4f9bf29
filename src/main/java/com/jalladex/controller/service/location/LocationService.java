package com.jalladex.controller.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the device's location updates to its listeners (the location permission must be granted). */
public class LocationService {
	
	/**
	 * Updates come at most once every 10 s, and only after a move of 10 m or more. The same limits
	 * apply to every listener.
	 */
	private static final long MIN_TIME_MS = 10000;
	private static final float MIN_DISTANCE_M = 10;
	
	private final LocationManager locationManager;
	private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * One platform listener serves every LocationListener, so removing it stops the updates for
	 * all of them.
	 */
	private final android.location.LocationListener updates = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(@NonNull Location location) {
			for (LocationListener listener : listeners) {
				listener.onLocationChanged(location);
			}
		}
	};
	
	public LocationService(@NonNull Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * Starts sending location updates to the listener.
	 *
	 * @param priority 2 or more for precise updates (GPS), less for the network's
	 * @throws SecurityException without the location permission
	 */
	public void requestLocationUpdates(int priority, @NonNull LocationListener listener) {
		final String provider = priority >= 2 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// Each call registers the same platform listener again, which replaces its earlier
		// request. The latest caller's priority therefore picks the provider for every listener.
		// Updates arrive on the main thread.
		locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, updates, Looper.getMainLooper());
		// The listener is added only after the request succeeded, so a SecurityException leaves it
		// out. A listener added twice is kept once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/** Stops sending location updates to the listener, and stops the updates once no listener is left. */
	public void removeLocationUpdates(@NonNull LocationListener listener) {
		listeners.remove(listener);
		// The platform updates stop only when the last listener has gone.
		if (listeners.isEmpty()) {
			locationManager.removeUpdates(updates);
		}
	}
	
	/** Stops the updates of every listener. */
	public void stop() {
		listeners.clear();
		locationManager.removeUpdates(updates);
	}
}
