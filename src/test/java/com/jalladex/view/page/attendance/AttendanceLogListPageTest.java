/*
 * Logs in through the login screen directly on an AppHost, then opens the activity page of store 2
 * and of services 1 and 2. It counts resource-label texts to tell event check-ins from service
 * check-ins. Store 2 should show the log header, exactly one event row and no service rows.
 * Service 1 should show one service row and no event rows, and service 2 the empty-state title.
 * The open helper closes each page before the next one opens.
 */
package com.jalladex.view.page.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.activity.ServiceActivityPage;
import com.jalladex.view.page.activity.StoreActivityPage;
import com.oohlala.neumann.R;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 67's "my activity": the user's check-ins at a store's events and at a service's providers, or the empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class AttendanceLogListPageTest {
	/**
	 * Started by the test; null if start fails, hence the check in stop().
	 */
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private String string(int resId) {
		return app.activity.get().getString(resId);
	}
	
	/** Opens the page, answers its texts and closes it (these pages share a layout, so one would not open over another). */
	private List<String> open(BasePage page) throws Exception {
		controller().getMainView().openPage(page);
		app.settle(1500);
		List<String> texts = app.texts();
		// closeSubPage pops the page so that the next open starts from the same screen.
		page.closeSubPage();
		app.settle(800);
		return texts;
	}
	
	@Test
	public void listsTheCheckInsAtAStoreOrAServiceAndTheEmptyState() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		// Waits for the login request and the page that follows to settle before any page is
		// opened.
		app.settle(2000);
		
		List<String> chessClub = open(new StoreActivityPage(controller().getMainView(), 2));
		assertTrue(chessClub.toString(), chessClub.contains(string(R.string.attendance_log_header)));
		// Collections.frequency counts identical texts, so a second event row with the same label
		// would fail this check.
		assertEquals("the Welcome Fair check-in", 1, Collections.frequency(chessClub, string(R.string.attendance_log_event)));
		assertFalse(chessClub.contains(string(R.string.attendance_log_service)));
		
		List<String> clinic = open(new ServiceActivityPage(controller().getMainView(), 1));
		assertEquals(clinic.toString(), 1, Collections.frequency(clinic, string(R.string.attendance_log_service)));
		assertFalse(clinic.contains(string(R.string.attendance_log_event)));
		
		List<String> writingCentre = open(new ServiceActivityPage(controller().getMainView(), 2));
		// Service 2 has no check-ins here, so the empty-state title shows and no service row does.
		assertTrue(writingCentre.contains(string(R.string.attendance_log_empty_title)));
		assertFalse(writingCentre.contains(string(R.string.attendance_log_service)));
	}
}
