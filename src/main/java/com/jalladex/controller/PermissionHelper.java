package com.jalladex.controller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs actions that need a permission of the system: 1 = location, 2 = storage, 3 = camera. The permission id is also the request code
 * of the system's permission request; MainActivity hands the answers to handlePermissionResult.
 */
public class PermissionHelper {
	
	@NonNull
	private final MainActivity activity;
	// the actions waiting for the answer to a permission request, by permission id: { onGranted, onDenied }
	private final Map<Integer, List<Runnable[]>> waiting = new HashMap<>();
	
	public PermissionHelper(@NonNull MainActivity activity) {
		this.activity = activity;
	}
	
	/** Whether the permission is held (for location, the fine or the coarse one). */
	public boolean hasPermission(int permissionId) {
		final String[] permissions = getSystemPermissions(permissionId);
		if (permissions.length == 0) {
			return true;
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs onGranted if the permission is held. Otherwise, if askUser, asks the system for it and runs onGranted or onDenied
	 * with the answer (on the UI thread); if not askUser, runs onDenied.
	 */
	public void requestPermission(int permissionId, boolean askUser, @Nullable Runnable onGranted, @Nullable Runnable onDenied) {
		if (hasPermission(permissionId)) {
			run(onGranted);
			return;
		}
		if (!askUser) {
			run(onDenied);
			return;
		}
		final boolean alreadyAsking;
		synchronized (waiting) {
			List<Runnable[]> actions = waiting.get(permissionId);
			alreadyAsking = actions != null;
			if (actions == null) {
				actions = new ArrayList<>();
				waiting.put(permissionId, actions);
			}
			actions.add(new Runnable[] { onGranted, onDenied });
		}
		if (!alreadyAsking) {
			ActivityCompat.requestPermissions(activity, getSystemPermissions(permissionId), permissionId);
		}
	}
	
	/** Like requestPermission, but onGranted runs on a background thread. */
	public void runInBackground(int permissionId, boolean askUser, @Nullable final Runnable onGranted, @Nullable Runnable onDenied) {
		requestPermission(permissionId, askUser, onGranted == null ? null : new Runnable() {
			@Override
			public void run() {
				new Thread(onGranted, "PermissionHelper-" + permissionId).start();
			}
		}, onDenied);
	}
	
	/** The system's answer to the request made for permissionId (its request code). */
	public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		final List<Runnable[]> actions;
		synchronized (waiting) {
			actions = waiting.remove(requestCode);
		}
		if (actions == null) {
			return;
		}
		final boolean granted = hasPermission(requestCode);
		for (Runnable[] action : actions) {
			run(granted ? action[0] : action[1]);
		}
	}
	
	@NonNull
	private static String[] getSystemPermissions(int permissionId) {
		switch (permissionId) {
			case 1:
				return new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
			case 2:
				// from Android 11 on, the app writes its own files without a permission
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[0] : new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			case 3:
				return new String[] { Manifest.permission.CAMERA };
			default:
				throw new IllegalArgumentException("unknown permission " + permissionId);
		}
	}
	
	private static void run(@Nullable Runnable action) {
		if (action != null) {
			action.run();
		}
	}
}
