/*
 * Exercises a group's settings for the logged-in user: a notification switch, membership
 * visibility, and leaving the group. Each step is checked against the stored social_group record
 * rather than only the screen. has reads an id array from a stored record, and settingSwitch finds
 * a switch by its label. The notification switch is read again on a freshly opened
 * ChannelSettingsPage, to prove the change was saved and not just toggled on screen.
 */
package com.jalladex.view.page.wall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Switch;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.userprofile.settings.channels.ChannelSettingsPage;
import com.oohlala.neumann.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 49: a group's settings (notifications per channel, membership visibility, leaving); Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class SocialGroupSettingsPageTest {
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/**
	 * Returns true only when the named array of the record with that id contains userId; a missing
	 * array counts as false. A missing record throws NullPointerException, because stored returns
	 * null for it.
	 */
	private boolean has(String resource, int id, String field, int userId) throws Exception {
		JSONArray ids = app.stored(resource, id).optJSONArray(field);
		for (int i = 0; ids != null && i < ids.length(); i++) if (ids.getInt(i) == userId) return true;
		return false;
	}
	
	/**
	 * Every child of the container is cast to Switch. When no label matches, it throws an
	 * AssertionError that names the setting, so a renamed label fails clearly.
	 */
	private Switch settingSwitch(String name) {
		ViewGroup settings = (ViewGroup) app.view(R.id.subpage_channel_settings_container, 0);
		for (int i = 0; i < settings.getChildCount(); i++) {
			if (name.contentEquals(((Switch) settings.getChildAt(i)).getText())) return (Switch) settings.getChildAt(i);
		}
		throw new AssertionError("no setting " + name);
	}
	
	@Test
	public void changesNotificationsAndVisibilityThenLeavesTheGroup() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new SocialGroupSettingsPage(app.mainView(), 1));
		app.clickText(app.string(R.string.notification_settings));
		assertTrue(app.topPage() instanceof ChannelSettingsPage);
		assertTrue(settingSwitch("Comments").isChecked());
		assertFalse(settingSwitch("Likes").isChecked());
		settingSwitch("Likes").performClick();
		app.settle(1000);
		app.back();
		// Reopening builds the page anew, so its switch state comes from the saved settings.
		app.open(new ChannelSettingsPage(app.mainView()));
		assertTrue("saved on the stand-in", settingSwitch("Likes").isChecked());
		app.back();
		
		assertFalse(has("social_group", 1, "hidden_member_ids", 1));
		((ViewGroup) app.view(R.id.component_group_settings_ui_visibility_switch, 0)).getChildAt(0).performClick();
		app.settle(1000);
		assertTrue("membership hidden", has("social_group", 1, "hidden_member_ids", 1));
		
		app.clickText(app.string(R.string.leave_group));
		app.settle(1500);
		// Leaving must drop user 1 from member_ids and pop the settings page.
		assertFalse("left the group", has("social_group", 1, "member_ids", 1));
		assertTrue("the settings of a group left close", app.topPage() instanceof HomePage);
	}
}
