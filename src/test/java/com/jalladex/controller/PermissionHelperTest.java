/*
 * Drives the main activity's permission helper against Robolectric's permission checks and its
 * system permission dialog. A request either settles at once from the device's current grants or
 * starts the dialog as an activity for result, and answer feeds a reply back through the activity.
 * The helper runs the granted or denied action it was given, and the shared list records each one,
 * so its final content shows both which action ran and in what order.
 */
package com.jalladex.controller;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The activity's permission helper asking Android, which answers as the user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class PermissionHelperTest {
	/**
	 * These are the extra keys of Android's permission request intent; answer reads the names back
	 * from the started intent and returns the results under the same keys, in the same order.
	 */
	private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
	private AppHost app;
	private final List<String> ran = new ArrayList<>();
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/** The user answers the system's permission dialog (an activity for result); the system has granted what is allowed. */
	private void answer(MainActivity activity, int... results) {
		// Takes the oldest activity started for result that has not yet been taken, which must be
		// the permission dialog, and replies to that same intent so the reply reaches its request
		// code.
		Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
		String[] names = dialog.getStringArrayExtra(NAMES);
		shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
	}
	
	private void request(PermissionHelper helper, int permissionId, boolean askUser, String name) {
		helper.requestPermission(permissionId, askUser, () -> ran.add(name + " granted"), () -> ran.add(name + " denied"));
	}
	
	@Test
	public void runsTheGrantedOrDeniedActionWithTheAnswer() throws Exception {
		app = AppHost.start(null);
		MainActivity activity = app.activity.get();
		ShadowActivity system = shadowOf(activity);
		ShadowApplication device = shadowOf(activity.getApplication());
		PermissionHelper helper = activity.getPermissionHelper();
		// The device starts with both location permissions denied; the request assertion below
		// shows these two are what id 1 covers.
		device.denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
		
		// With askUser false and nothing granted, no system request is made and the denied action
		// runs at once.
		request(helper, 1, false, "unasked");
		assertNull("not asked", system.getLastRequestedPermission());
		request(helper, 1, true, "refused");
		// Two requests are made before any answer; the expected list shows that the single denied
		// answer runs both denied actions.
		request(helper, 1, true, "refused too");
		ShadowActivity.PermissionsRequest asked = system.getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertArrayEquals(new String[] { ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION }, asked.requestedPermissions);
		answer(activity, PERMISSION_DENIED, PERMISSION_DENIED);
		
		request(helper, 1, true, "allowed");
		// Only coarse location is granted, and the answer below matches it: fine denied, coarse
		// granted. One of the two is enough for id 1 to count as held.
		device.grantPermissions(ACCESS_COARSE_LOCATION);
		answer(activity, PERMISSION_DENIED, PERMISSION_GRANTED);
		assertTrue(helper.hasPermission(1));
		// Once held, a request that does not ask the user still runs the granted action.
		request(helper, 1, false, "held");
		// Id 2 runs its granted action with no dialog answered, so its entry comes last in the
		// list.
		request(helper, 2, true, "storage");
		assertEquals(Arrays.asList("unasked denied", "refused denied", "refused too denied", "allowed granted", "held granted", "storage granted"), ran);
	}
}
