package com.jalladex.view.page.campusguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.campuslink.CampusLinkDetailsPageTest;
import com.jalladex.view.page.home.HomePage;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 80: the model's emergency notification over the app, closed only by a long press, which the settings remember. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class EmergencyNotificationPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private BasePage openNotice() throws InterruptedException {
		AppController controller = CampusLinkDetailsPageTest.controller(app);
		controller.getMainView().openPage(new EmergencyNotificationPage(controller.getMainView()));
		app.settle(500);
		return CampusLinkDetailsPageTest.top(app);
	}
	
	@Test
	public void showsTheNotificationAndClosesOnALongPressOnly() throws Exception {
		app = CampusLinkDetailsPageTest.startAsAnn();
		AppController controller = CampusLinkDetailsPageTest.controller(app);
		assertTrue("no notification: the page closes at once", openNotice() instanceof HomePage);
		
		UserNotification notice = new UserNotification(app.standIn.list("user_notification").get(1));
		controller.getModel().getNotificationsModel().setEmergencyNotification(notice);
		BasePage page = openNotice();
		assertTrue(page instanceof EmergencyNotificationPage);
		assertTrue(app.texts().contains("Chess Tournament starts in 3 days"));
		
		page.getView().findViewById(R.id.subpage_emergency_notification_close_button).performClick();
		app.settle(300);
		assertSame("a tap does not close it", page, CampusLinkDetailsPageTest.top(app));
		assertTrue(page.getView().findViewById(R.id.subpage_emergency_notification_close_button).performLongClick());
		app.settle(500);
		assertTrue(CampusLinkDetailsPageTest.top(app) instanceof HomePage);
		assertEquals(notice.content_updated_time_epoch, controller.getSettingsManager().getEmergencyNotificationClosedTime());
	}
}
