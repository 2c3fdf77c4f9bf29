/*
 * Drives the privacy settings page end to end under Robolectric, checking both the widgets and the
 * JSON records held by app.standIn. The test logs in through the login screen, then opens
 * PrivacySettingsPage directly on the main view. It works the groups switch, the blocked-users
 * list, the policy link and the close-account dialog in that order. Each UI action is followed by
 * app.settle, so requests and their callbacks finish before the assertions read state.
 */
package com.jalladex.view.page.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.WhiteLabelConfig;
import com.jalladex.controller.AppController;
import com.oohlala.neumann.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 55: blocked users, the groups visibility, the privacy policy and closing the account, as Ann. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class PrivacySettingsPageTest {
	/**
	 * Set by the test so stop() can shut the host down; it stays null if start throws, which the
	 * null guard handles.
	 */
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/**
	 * Depth-first search that returns the first view, the root included, that is an instance of
	 * type, or null when there is none. It reaches the switch inside a compound option view and
	 * the text field inside a dialog's decor view.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}
	
	@Test
	public void unblocksAUserHidesTheGroupsOpensThePolicyAndClosesTheAccount() throws Exception {
		app = AppHost.start(null);
		JSONObject ann = app.standIn.list("user").get(0);
		// Seeds the first user record with one blocked id before logging in, so the blocked list
		// later loads exactly one row.
		ann.put("blocked_ids", new JSONArray().put(3));
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		// Login runs asynchronously; 2500 ms lets the request and the page change complete before
		// the controller is read.
		app.settle(2500);
		AppController controller = app.activity.get().getController();
		// Opens the page directly instead of navigating the menus to it.
		controller.getMainView().openPage(new PrivacySettingsPage(controller.getMainView()));
		app.settle(1000);
		
		CompoundButton groups = find(app.screen().findViewById(R.id.subpage_user_profile_edit_privacy_groups_onoffoptionview), CompoundButton.class);
		// Visibility starts on, so one click must turn it off both on screen and in the stored
		// user record.
		assertTrue(groups.isChecked());
		groups.performClick();
		app.settle(1500);
		assertFalse(ann.getBoolean("is_membership_visible"));
		assertFalse(groups.isChecked());
		
		app.screen().findViewById(R.id.subpage_user_profile_edit_privacy_blocked_users_option).performClick();
		app.settle(1500);
		RecyclerView blocked = app.screen().findViewById(R.id.subpage_list_and_close_listview);
		assertEquals(1, blocked.getAdapter().getItemCount());
		blocked.getChildAt(0).performClick();
		app.settle(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1500);
		assertEquals(0, ann.getJSONArray("blocked_ids").length());
		// Both the stored array and the adapter must drop the user, which proves the list
		// refreshes after the request.
		assertEquals(0, blocked.getAdapter().getItemCount());
		// Back leaves the blocked-users list and returns to the settings page before the next
		// option is clicked.
		app.activity.get().onBackPressed();
		app.settle(500);
		
		app.screen().findViewById(R.id.subpage_user_profile_edit_privacy_privacy_policy_option).performClick();
		app.settle(500);
		// getNextStartedActivity consumes the intent the option fired; its data must equal the
		// configured privacy policy URL for this activity.
		assertEquals(Uri.parse(WhiteLabelConfig.getPrivacyPolicyUrl(app.activity.get())), shadowOf(app.activity.get()).getNextStartedActivity().getData());
		
		app.screen().findViewById(R.id.subpage_user_profile_edit_privacy_close_account).performClick();
		app.settle(300);
		AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
		// The close dialog's only text field is found by type; what is typed becomes the stored
		// reason.
		find(close.getWindow().getDecorView(), EditText.class).setText("Graduated");
		close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(3000);
		// The close request is recorded as a deleted_user entry with id 1 and the typed reason.
		JSONObject deleted = app.standIn.list("deleted_user").get(0);
		assertEquals(1, deleted.getInt("id"));
		assertEquals("Graduated", deleted.getString("reason"));
		// After closing, the latest dialog is a new one that carries the account-closed message.
		assertEquals(app.activity.get().getString(R.string.account_closed), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
