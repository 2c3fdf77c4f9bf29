/*
 * Logs in as user 1, switches off the attendance log on the second stored campus service, then
 * opens services 2 and 1 by id. Service 2 must show its name and description but no my-activity
 * entry. Service 1 must show the entry, and clicking it must open ServiceActivityPage.
 * findViewWithText returns the first shown view whose text contains the string, or fails the test.
 */
package com.jalladex.view.page.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.activity.ServiceActivityPage;
import com.oohlala.neumann.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A campus service by id (campus link CAMPUS_SERVICE, search result campus_service): name, description, my activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CampusServicePageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	@Test
	public void showsTheServiceAndOpensMyActivityOnlyWhereAttendanceIsLogged() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		// Editing index 1 is what hides the entry on the service-2 page checked next; it is done
		// after login, before the page loads.
		app.standIn.list("campus_service").get(1).put("has_service_provider_attendance_log", false);
		
		CampusServicePage writingCentre = new CampusServicePage(controller().getMainView(), 2);
		controller().getMainView().openPage(writingCentre);
		app.settle(1500);
		List<String> texts = app.texts();
		// The screen texts are the failure message, so a miss shows what was on screen.
		assertTrue(texts.toString(), texts.contains("Writing Centre"));
		assertTrue(texts.contains("Get feedback on your essays."));
		assertFalse(texts.contains(app.activity.get().getString(R.string.my_activity)));
		// Closes the first service page before the second is opened.
		writingCentre.closeSubPage();
		app.settle(800);
		
		controller().getMainView().openPage(new CampusServicePage(controller().getMainView(), 1));
		app.settle(1500);
		assertTrue(app.texts().contains("Health Clinic"));
		View myActivity = findViewWithText(app.screen(), app.activity.get().getString(R.string.my_activity));
		while (!myActivity.hasOnClickListeners()) myActivity = (View) myActivity.getParent();
		myActivity.performClick();
		app.settle(1500);
		assertTrue(controller().getMainView().getPagesContainer().getTopPage() instanceof ServiceActivityPage);
	}
	
	private static View findViewWithText(View root, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches contained text, ignoring case, so views that are not shown
		// are skipped below.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view.isShown()) return view;
		}
		throw new AssertionError("no view shows " + text);
	}
}
