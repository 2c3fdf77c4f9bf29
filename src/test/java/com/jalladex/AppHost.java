package com.jalladex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import campusapi.CampusApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a device would, under Robolectric: the backend stand-in on wl_config's port, REService bound when
 * MainActivity binds it, and MainActivity started from the launcher or from a deep link.
 */
public final class AppHost {
	public final CampusApiStandIn standIn;
	public final ActivityController<MainActivity> activity;
	
	private AppHost(CampusApiStandIn standIn, ActivityController<MainActivity> activity) {
		this.standIn = standIn;
		this.activity = activity;
	}
	
	/** Starts the stand-in and MainActivity (with the deep link, if any), and lets the app settle. */
	public static AppHost start(@Nullable String deepLink) throws Exception {
		// 8765 is the port of the API URL that the raw white-label config gives, as
		// WhiteLabelConfigTest reads it. The seed file fills the data it serves.
		CampusApiStandIn standIn = CampusApiStandIn.start(8765, "stubs/seed.json");
		Application app = RuntimeEnvironment.getApplication();
		// a fresh device has fresh storage: FileProvider must not keep the folders of the previous test's device
		Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
		fileProviderRoots.setAccessible(true);
		((Map<?, ?>) fileProviderRoots.get(null)).clear();
		// Created before the activity, so the bind that MainActivity makes during setup gets this
		// instance's binder.
		REService service = Robolectric.setupService(REService.class);
		Intent bind = new Intent(app, REService.class);
		// Robolectric does not start a service on bindService; this hands back the service's
		// binder for an intent equal to bind.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, REService.class), service.onBind(bind));
		Intent launch = new Intent(app, MainActivity.class);
		// With a deep link the launch becomes ACTION_VIEW with that URI; without one it is a plain
		// launch of MainActivity.
		if (deepLink != null) launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(deepLink));
		AppHost host = new AppHost(standIn, Robolectric.buildActivity(MainActivity.class, launch).setup());
		// 3000 ms for the first screen and its requests to finish.
		host.settle(3000);
		return host;
	}
	
	/** Starts the app again, as after it was closed: a new MainActivity from the launcher, on the same device and stand-in. */
	public AppHost restart() throws Exception {
		activity.pause().stop().destroy();
		AppHost host = new AppHost(standIn, Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup());
		host.settle(3000);
		return host;
	}
	
	/** Lets the main looper and the app's background work run for the given time. */
	public void settle(long millis) throws InterruptedException {
		// Wall-clock time, because background threads do real work. Every 20 ms the main looper is
		// drained so the results they post get run.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		// One more drain after the deadline runs work posted during the last sleep. Even with
		// millis 0 the loop runs once.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	public View screen() {
		return activity.get().getWindow().getDecorView();
	}
	
	/** The texts shown on screen, in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		collectTexts(screen(), texts);
		return texts;
	}
	
	private static void collectTexts(View view, List<String> texts) {
		// Anything not VISIBLE (INVISIBLE or GONE) is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty texts are left out of the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
	
	/** Draws the screen into a PNG file. */
	public void screenshot(String file) throws IOException {
		View root = screen();
		int width = root.getResources().getDisplayMetrics().widthPixels, height = root.getResources().getDisplayMetrics().heightPixels;
		// Measured and laid out at exactly the display size, so the PNG covers the whole screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	
	public void stop() {
		activity.pause().stop().destroy();
		try {
			settle(300); // what the pause sends reaches this stand-in, not the next test's
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		standIn.stop();
	}
}
