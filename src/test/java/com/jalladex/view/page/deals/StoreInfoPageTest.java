/*
 * Checks the store info page for a club: it logs in, adds a phone, a website and a Twitter handle
 * to a store record, opens store 2 and then its info page, and checks that every field is shown.
 * It then follows the my-activity row and the Twitter row to the pages they open. Last, it marks
 * another store record as a service and checks that the same row opens a service activity page.
 * The helpers share the app field, which the test sets and stop tears down after it.
 */
package com.jalladex.view.page.deals;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.activity.ServiceActivityPage;
import com.jalladex.view.page.activity.StoreActivityPage;
import com.jalladex.view.page.campuslink.CampusLinkDetailsPage;
import com.oohlala.neumann.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 67: a store's info: my activity (a club's events or a service's providers), location, phone, email, website, Twitter, description. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class StoreInfoPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		// app stays null if AppHost.start throws, so the guard keeps the teardown from adding a
		// NullPointerException on top of that failure.
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage top() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	/**
	 * Of all views carrying the text, the last one that is shown is kept. The loop then climbs
	 * parents until one has a click listener, since the matched text view can be a label inside a
	 * clickable row. After 1500 ms of settling it returns whatever page is on top.
	 */
	private BasePage clickText(String text) throws Exception {
		ArrayList<View> found = new ArrayList<>();
		app.screen().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View view = null;
		for (View candidate : found) {
			if (candidate.isShown()) view = candidate;
		}
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
		app.settle(1500);
		return top();
	}
	
	@Test
	public void showsEveryFieldAndOpensMyActivityAndTwitter() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		// Index 1 is edited and store 2 is opened; the field checks below bear out that this
		// record feeds that page. The handle is stored without the @ and is expected on screen as
		// "@campuschess".
		app.standIn.list("store").get(1).put("phone", "555-0142").put("website", "https://chess.campus.edu")
				.put("twitter_info", new JSONObject().put("twitter_handle", "campuschess"));
		
		controller().getMainView().openPage(new StorePage(controller().getMainView(), 2));
		app.settle(2000);
		app.screen().findViewById(R.id.subpage_store_header_button_info).performClick();
		app.settle(1500);
		assertTrue(top() instanceof StoreInfoPage);
		List<String> texts = app.texts();
		for (String field : new String[] {"Student Union, room 204", "555-0142", "chess@campus.edu", "https://chess.campus.edu", "@campuschess", "Casual and competitive chess every week."}) {
			assertTrue(field + " in " + texts, texts.contains(field));
		}
		// my_activity is read from the resources so the click matches the row label in the running
		// locale.
		assertTrue(clickText(app.activity.get().getString(R.string.my_activity)) instanceof StoreActivityPage);
		// Popping the activity page puts the info page back on top before its Twitter row is
		// searched.
		top().closeSubPage();
		app.settle(800);
		assertTrue(clickText("@campuschess") instanceof CampusLinkDetailsPage);
		
		// Index 0 is the record behind store 1, opened next; setting is_service changes which page
		// the my-activity row opens.
		app.standIn.list("store").get(0).put("is_service", true);
		controller().getMainView().openPage(new StorePage(controller().getMainView(), 1));
		app.settle(2000);
		assertTrue("a service's activity is its providers'", clickText(app.activity.get().getString(R.string.my_activity)) instanceof ServiceActivityPage);
	}
}
