/*
 * Opens LocationLogPage right after login and checks it against the health_service_provider_id in
 * the app_configuration record. With the id set, the page stays on top with its title and the
 * service visit label, but without the event label or the header. With the id removed before
 * login, the page does not stay on top once it has loaded.
 */
package com.jalladex.view.page.health;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.oohlala.neumann.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 77: the location log, the visits to the health service provider the school's settings name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class LocationLogPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		// app stays null if AppHost.start throws, so the guard avoids a second failure during
		// teardown.
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	/**
	 * The caller starts the app and edits the configuration first. This helper then logs in,
	 * builds the page and waits 1500 ms before returning it.
	 */
	private LocationLogPage openLog() throws Exception {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		LocationLogPage page = new LocationLogPage(controller().getMainView());
		controller().getMainView().openPage(page);
		app.settle(1500);
		return page;
	}
	
	@Test
	public void listsTheVisitsToTheHealthServiceProvider() throws Exception {
		app = AppHost.start(null);
		LocationLogPage page = openLog();
		assertSame(page, controller().getMainView().getPagesContainer().getTopPage());
		List<String> texts = app.texts();
		assertTrue(texts.contains(app.activity.get().getString(R.string.location_log)));
		assertTrue("the clinic visit, not the event check-in", texts.contains(app.activity.get().getString(R.string.attendance_log_service)));
		assertFalse(texts.contains(app.activity.get().getString(R.string.attendance_log_event)));
		// attendance_log_header is looked up as a resource string, so the check holds whatever the
		// header's wording is.
		assertFalse("no header", texts.contains(app.activity.get().getString(R.string.attendance_log_header)));
	}
	
	@Test
	public void closesWhenNoHealthServiceProviderIsSet() throws Exception {
		app = AppHost.start(null);
		// The key is removed before login, so the configuration the app receives has no provider
		// id.
		app.standIn.list("app_configuration").get(0).remove("health_service_provider_id");
		LocationLogPage page = openLog();
		// The check compares instances, so the page counts as closed whichever page ends up on
		// top.
		assertFalse(controller().getMainView().getPagesContainer().getTopPage() == page);
	}
}
