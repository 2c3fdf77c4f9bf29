package com.jalladex;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Play services belong to the device: under Robolectric this shadow answers as a device would, with Play services by default. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
	/** What the device answers; a test sets another ConnectionResult code for a device without Play services. */
	public static int availability = ConnectionResult.SUCCESS;
	
	@Implementation
	public int isGooglePlayServicesAvailable(Context context) {
		// Static, and nothing here resets it, so a test that changes it should set it back or
		// later tests in the same JVM see the change.
		return availability;
	}
}
