/*
 * Logs in as a second user whose seed holds an emergency notice. After login the notice page must
 * be on top. It ignores a tap, closes on a long press to the home page, and stores the notice's
 * update time in the settings. Restarts show that the stored time keeps a closed notice closed.
 * Raising the notice's content_updated_time_epoch by 60 in the store makes it open again. Helpers
 * from CampusLinkDetailsPageTest fetch the controller and the top page.
 */
package com.jalladex.view.page.campusguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.PageSession;
import com.jalladex.view.page.campuslink.CampusLinkDetailsPageTest;
import com.jalladex.view.page.home.HomePage;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 80: the user's newest emergency notification over the app after the log-in, closed only by a long press, which the settings keep on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class EmergencyNotificationPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	@Test
	public void showsTheNewestNoticeAtTheLogInAndClosesOnALongPressOnly() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("eli@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("eli12345");
		screen.findViewById(R.id.page_login_button).performClick();
		// The 3000 ms settle covers the login and the page that opens after it before the top page
		// is read.
		app.settle(3000);
		AppController controller = CampusLinkDetailsPageTest.controller(app);
		BasePage page = CampusLinkDetailsPageTest.top(app);
		assertTrue(page instanceof EmergencyNotificationPage);
		assertTrue(app.texts().contains("Campus closed today: heavy snow"));
		
		page.getView().findViewById(R.id.subpage_emergency_notification_close_button).performClick();
		app.settle(300);
		assertSame("a tap does not close it", page, CampusLinkDetailsPageTest.top(app));
		// performLongClick returns true only when a handler consumed the long press, so this also
		// checks that one is set.
		assertTrue(page.getView().findViewById(R.id.subpage_emergency_notification_close_button).performLongClick());
		app.settle(500);
		assertTrue(CampusLinkDetailsPageTest.top(app) instanceof HomePage);
		// The saved close time must equal the notice's content_updated_time_epoch, which the
		// restarts are checked against.
		assertEquals(PageSession.stored(app.standIn, "user_notification", 3).getLong("content_updated_time_epoch"),
				controller.getSettingsManager().getEmergencyNotificationClosedTime());
		
		// restart returns a new host, so app is reassigned for the checks that follow and for
		// stop().
		app = app.restart();
		assertTrue("the closed notice stays closed after a restart", CampusLinkDetailsPageTest.top(app) instanceof HomePage);
		// Raising the time by 60 makes the notice newer than the saved close time, so the next
		// restart must show it again.
		PageSession.stored(app.standIn, "user_notification", 3).put("content_updated_time_epoch",
				PageSession.stored(app.standIn, "user_notification", 3).getLong("content_updated_time_epoch") + 60);
		app = app.restart();
		assertTrue("a newer notice opens", CampusLinkDetailsPageTest.top(app) instanceof EmergencyNotificationPage);
	}
}
