/*
 * Checks the health and wellness menu against the flags in the app_configuration record. logIn
 * starts the app, sets the campus pass and location log flags to the same value, keeps assessment
 * history off, and adds a testing centres link before logging in. With the flags on, the menu is
 * reached from a home row, lists only the enabled rows, and each row opens its own target. With
 * the flags off and no link, the home page shows no health row at all. A second call to viewAdded
 * must not add the rows twice.
 */
package com.jalladex.view.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.home.HomePage;
import com.oohlala.neumann.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 74: the health and wellness menu, each row shown or hidden by the school's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class HealthAndWellnessPageTest {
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
	
	private BasePage topPage() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	/** Starts the app with these settings of Ann's school and logs in as Ann. */
	private void logIn(boolean enabled, JSONObject testingCentres) throws Exception {
		app = AppHost.start(null);
		app.standIn.list("app_configuration").get(0).put("is_health_pass_enabled", enabled).put("is_location_log_enabled", enabled)
				.put("is_assessment_history_enabled", false).putOpt("testing_centers_campus_link", testingCentres);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
	}
	
	private String text(int resId) {
		return app.activity.get().getString(resId);
	}
	
	/**
	 * Searches the current top page for the exact label and climbs to its nearest clickable
	 * ancestor, since the labels sit inside clickable rows.
	 */
	private void tapRow(String text) throws Exception {
		View view = find(topPage().getView(), text);
		while (!view.isClickable()) view = (View) view.getParent();
		view.performClick();
		app.settle(1000);
	}
	
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
	
	@Test
	public void showsTheEnabledRowsAndOpensWhatEachNames() throws Exception {
		// With open_in_browser true, tapping the row starts an activity whose data is link_url;
		// the last assertion checks this.
		JSONObject link = new JSONObject().put("id", 9).put("name", "Testing centres").put("link_type", 0).put("open_in_browser", true)
				.put("link_url", "https://testing.campus.edu");
		logIn(true, link);
		tapRow(text(R.string.health_and_wellness));
		HealthAndWellnessPage page = (HealthAndWellnessPage) topPage();
		List<String> texts = app.texts();
		assertTrue(texts.contains(text(R.string.my_campus_pass)) && texts.contains(text(R.string.location_log)) && texts.contains(text(R.string.testing_centers)));
		// logIn always sets assessment history to false, so that row must be missing even with the
		// other flags on.
		assertFalse(texts.contains(text(R.string.assessment_history)));
		// viewAdded is called directly a second time on the page already shown. Counting the
		// location log label afterwards with a stream filter catches any duplicated row.
		page.viewAdded();
		app.settle(500);
		assertEquals("rows are not added twice", 1, app.texts().stream().filter(text(R.string.location_log)::equals).count());
		
		tapRow(text(R.string.my_campus_pass));
		assertTrue(topPage() instanceof HealthPassPage);
		// Back pops the opened page so that the next tapRow searches the menu again.
		app.activity.get().onBackPressed();
		app.settle(1000);
		tapRow(text(R.string.location_log));
		assertTrue(topPage() instanceof LocationLogPage);
		app.activity.get().onBackPressed();
		app.settle(1000);
		tapRow(text(R.string.testing_centers));
		assertEquals(Uri.parse("https://testing.campus.edu"), shadowOf(app.activity.get()).getNextStartedActivity().getData());
	}
	
	@Test
	public void withEveryFeatureOffHomeShowsNoHealthRow() throws Exception {
		// false turns off both the pass and the location log, and the null link is skipped by
		// putOpt, so home is left with no health row.
		logIn(false, null);
		assertTrue(topPage() instanceof HomePage);
		assertFalse(app.texts().contains(text(R.string.health_and_wellness)));
	}
}
