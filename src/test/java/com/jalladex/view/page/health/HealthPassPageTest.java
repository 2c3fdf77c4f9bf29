/*
 * Opens HealthPassPage for each of the four pass states and checks the banner gradient, the colour
 * name and the date, then checks that the page closes itself when its countdown runs out. openPass
 * edits the one health_pass record in place before each open, so every page reads the state and
 * valid_for just set. Each page is closed with back before the next one opens. The countdown is
 * driven by moving the main looper's clock forward with idleFor.
 */
package com.jalladex.view.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.utils.RETimeFormatter;
import com.oohlala.neumann.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 75: the campus pass in each of its states, and its countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class HealthPassPageTest {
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
	
	private void logInAsAnn() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
	}
	
	/**
	 * pass is the same JSONObject on every call, so each call overwrites the previous state and
	 * valid_for. validFor is in seconds, as the timings below show: 120 is still open at 100 s and
	 * is closed by 125 s.
	 */
	private HealthPassPage openPass(JSONObject pass, int state, int validFor) throws Exception {
		pass.put("state", state).put("valid_for", validFor);
		HealthPassPage page = new HealthPassPage(controller().getMainView());
		controller().getMainView().openPage(page);
		app.settle(1000);
		return page;
	}
	
	/**
	 * True only while this exact instance is on top; another page on top, or none, gives false.
	 */
	private boolean isOpen(HealthPassPage page) {
		return controller().getMainView().getPagesContainer().getTopPage() == page;
	}
	
	@Test
	public void showsEachStateAndClosesWhenItsValidityRunsOut() throws Exception {
		logInAsAnn();
		JSONObject pass = app.standIn.list("health_pass").get(0);
		// The expected date is today formatted by RETimeFormatter with false as its last argument,
		// and the date view must match it exactly.
		String today = RETimeFormatter.dateToString(app.activity.get(), System.currentTimeMillis(), false);
		int[] gradients = {R.drawable.health_pass_green_gradient, R.drawable.health_pass_yellow_gradient, R.drawable.health_pass_red_gradient, R.drawable.health_pass_gray_gradient};
		// State 4 has no colour name. null here means the colour and date views must not both be
		// visible, while the banner still shows the gray gradient.
		String[] colours = {"Green", "Yellow", "Red", null};
		for (int state = 1; state <= 4; state++) {
			HealthPassPage page = openPass(pass, state, 86400);
			View banner = page.getView().findViewById(R.id.subpage_health_pass_top_banner);
			// getCreatedFromResId returns the drawable resource the banner background was made
			// from, and state n maps to gradients[n - 1].
			assertEquals(gradients[state - 1], shadowOf(banner.getBackground()).getCreatedFromResId());
			TextView colour = page.getView().findViewById(R.id.subpage_health_pass_color_textview);
			TextView date = page.getView().findViewById(R.id.subpage_health_pass_date_textview);
			assertEquals("state " + state, colours[state - 1] != null, colour.getVisibility() == View.VISIBLE && date.getVisibility() == View.VISIBLE);
			if (colours[state - 1] != null) {
				assertEquals(colours[state - 1], colour.getText().toString());
				assertEquals(today, date.getText().toString());
			}
			assertTrue(app.texts().contains("Campus Pass"));
			app.activity.get().onBackPressed();
			app.settle(500);
		}
		
		// the countdown is the pass's validity, but at least a minute; then the page closes by itself
		HealthPassPage page = openPass(pass, 1, 0);
		// With valid_for 0, the page is still open after 55 s. Ten seconds more brings the total
		// to 65 s, past the minute, and settle lets the close take effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
		assertTrue(isOpen(page));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		app.settle(500);
		assertFalse(isOpen(page));
		
		page = openPass(pass, 2, 120);
		// With 120 s, the page is open at 100 s and closed by 125 s, so a validity longer than the
		// minute sets the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		assertTrue(isOpen(page));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		app.settle(500);
		assertFalse(isOpen(page));
	}
}
