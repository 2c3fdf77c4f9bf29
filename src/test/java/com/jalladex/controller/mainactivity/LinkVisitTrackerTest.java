/*
 * Drives link taps through RETextView spans and reads what the campus API server logged. Each
 * click carries optional link analytics, and a visit reaches link_visit_log only once login has
 * registered a device identifier and the analytics name a linked object. Logged actions are also
 * batched as app events and go out only when the activity pauses, each carrying that same device
 * id. The device identifier is kept across a reload, so one registration serves the whole test.
 */
package com.jalladex.controller.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;
import com.jalladex.view.page.PageSession;
import com.oohlala.neumann.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Link clicks in the app's texts, and the actions logged as app events, sent with the device the app registered, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class LinkVisitTrackerTest {
	/**
	 * Each logged visit must carry this URL in link_url.
	 */
	private static final String URL = "https://library.campus.edu";
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/** The user taps the link of a text view showing it with these analytics, as the link movement does. */
	private void clickLink(LinkClickAnalytics analytics) throws InterruptedException {
		// A fresh view for each click carries that click's analytics; null leaves the view with
		// none.
		RETextView text = new RETextView(app.activity.get(), null);
		text.setLinkClickAnalyticsActionParams(analytics);
		SpannableString link = new SpannableString("library");
		link.setSpan(new URLSpan(URL), 0, link.length(), 0);
		text.setText(link, TextView.BufferType.SPANNABLE);
		((Spannable) text.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(text);
		app.settle(1000);
	}
	
	@Test
	public void linkClicksAreLoggedWithTheDeviceRegisteredOnceAtLogin() throws Exception {
		app = AppHost.start(null);
		clickLink(new LinkClickAnalytics(AnalyticsAction.LINK_CLICK_CAMPUS_WALL_THREAD, 7));
		// Before login there is no device identifier, and this click is not logged later either:
		// the two visits counted below are both after login.
		assertTrue("no device identifier before login", app.standIn.list("link_visit_log").isEmpty());
		
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		// Login registers exactly one device, for user 1 and school group 1, and the controller
		// keeps that record's id.
		List<JSONObject> devices = app.standIn.list("device_identifier");
		assertEquals(1, devices.size());
		JSONObject device = devices.get(0);
		assertEquals(1, device.getInt("user_id"));
		assertEquals(1, device.getInt("school_group_id"));
		assertEquals(device.getInt("id"), app.activity.get().getController().getUserDevice().getIdentifier().id);
		
		clickLink(new LinkClickAnalytics(AnalyticsAction.LINK_CLICK_CAMPUS_WALL_THREAD, 7));
		clickLink(new LinkClickAnalytics(AnalyticsAction.LINK_CLICK_USER_NOTIFICATION, 3));
		clickLink(new LinkClickAnalytics(AnalyticsAction.TEXT_LINK_CLICK, 4));
		// A plain text link click and a view with no analytics log nothing, so only the first two
		// of these four clicks reach the server.
		clickLink(null);
		List<JSONObject> visits = app.standIn.list("link_visit_log");
		assertEquals("only the clicks of a linked object are logged", 2, visits.size());
		assertEquals(1, visits.get(0).getInt("related_obj_type"));
		assertEquals(7, visits.get(0).getInt("related_obj_id"));
		assertEquals(URL, visits.get(0).getString("link_url"));
		assertEquals(device.getInt("id"), visits.get(0).getInt("device_identifier"));
		// The notification click is stored with object type 12, against 1 for the wall thread
		// click.
		assertEquals(12, visits.get(1).getInt("related_obj_type"));
		
		// A reload registers no second device and keeps the same id, as the next two assertions
		// show.
		app.activity.get().reload();
		app.settle(1500);
		assertEquals("the service keeps the device", 1, app.standIn.list("device_identifier").size());
		assertEquals(device.getInt("id"), app.activity.get().getController().getUserDevice().getIdentifier().id);
	}
	
	@Test
	public void loggedActionsAreSentAsAppEventsWithTheDeviceWhenTheActivityPauses() throws Exception {
		app = PageSession.logInAsAnn(null).app;
		clickLink(new LinkClickAnalytics(AnalyticsAction.LINK_CLICK_CAMPUS_WALL_THREAD, 7));
		// Nothing is sent while the activity stays resumed; the actions are held until it pauses.
		assertTrue(app.standIn.list("app_event").isEmpty());
		app.activity.pause();
		app.settle(1000);
		List<JSONObject> events = app.standIn.list("app_event");
		// The click is the newest event, since the batch may also hold earlier actions of the
		// session.
		JSONObject click = events.get(events.size() - 1);
		// Action ids are the enum ordinal plus one; for example, ordinal 0 is sent as 1.
		assertEquals(AnalyticsAction.LINK_CLICK_CAMPUS_WALL_THREAD.ordinal() + 1, click.getInt("action_id"));
		assertEquals(7, click.getInt("extra_int"));
		assertEquals(1, click.getInt("user_id"));
		assertEquals(app.activity.get().getController().getUserDevice().getIdentifier().id, click.getInt("device_identifier"));
		// The activity is resumed again before teardown stops the host.
		app.activity.resume();
	}
}
