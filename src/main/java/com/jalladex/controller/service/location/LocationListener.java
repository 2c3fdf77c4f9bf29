package com.jalladex.controller.service.location;

import android.location.Location;

import androidx.annotation.NonNull;

/** Receives the device's location from the location service. */
public interface LocationListener {
	
	void onLocationChanged(@NonNull Location location);
}
