/*
 * Three scenarios run as user 1: opening profiles by id, chatting with user 2, and answering
 * friend requests. The login helper signs in through the login page. The stored helper finds a
 * record by id in the data held by app.standIn, so a test can change what the app loads or check
 * what it wrote. Each test starts its own AppHost, which is stopped afterward.
 */
package com.jalladex.view.page.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.actions.PendingAction;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.myprofile.MyProfilePage;
import com.oohlala.neumann.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 50 to 52: profiles by id, the chat with a user, friend requests; Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class UserProfilePageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage topPage() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	/**
	 * Logs in with user 1's credentials and waits for the login to finish.
	 */
	private void startAsAnn() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2500);
	}
	
	private JSONObject stored(String resource, int id) throws Exception {
		// Linear scan; returns null when no record has that id, which the friend-request test uses
		// to check a deletion.
		for (JSONObject object : app.standIn.list(resource)) if (object.getInt("id") == id) return object;
		return null;
	}
	
	@Test
	public void opensTheOwnProfileOnceConfirmedAndOthersOnlyWhenProfilesAreEnabled() throws Exception {
		startAsAnn();
		// Only the latest dialog is read, so the check is on the confirmation for id 1, the
		// logged-in user's own id.
		UserProfilePage.openProfile(controller().getMainView(), 0);
		UserProfilePage.openProfile(controller().getMainView(), 1);
		app.settle(300);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.activity.get().getString(R.string.open_own_profile_confirmation), shadowOf(confirm).getMessage().toString());
		// Confirming opens MyProfilePage, not a UserProfilePage, for the user's own id.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(500);
		assertTrue(topPage() instanceof MyProfilePage);
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("Ann Lee", "Study partners")));
		app.activity.get().onBackPressed();
		
		UserProfilePage.openProfile(controller().getMainView(), 2);
		app.settle(1500);
		assertTrue(topPage() instanceof UserProfilePage);
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("Bob Ng", "Chess players")));
		app.activity.get().onBackPressed();
		// No record has id 99, so its page closes and the home page is left on top.
		UserProfilePage.openProfile(controller().getMainView(), 99);
		app.settle(1500);
		assertTrue("an unknown user's page closes", topPage() instanceof HomePage);
		
		// With profiles disabled in app configuration 1 and the app reloaded, opening user 2 must
		// leave the home page on top.
		stored("app_configuration", 1).put("is_user_profiles_enabled", false);
		app.activity.get().reload();
		app.settle(2500);
		UserProfilePage.openProfile(controller().getMainView(), 2);
		app.settle(1000);
		assertTrue(topPage() instanceof HomePage);
	}
	
	@Test
	public void theChatShowsTheConversationSendsATextAndAPicture() throws Exception {
		startAsAnn();
		UserProfilePage.openProfile(controller().getMainView(), 2, 1);
		app.settle(2000);
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("Are you coming to the tournament?", "Sure, see you Friday.")));
		
		((EditText) app.screen().findViewById(R.id.subpage_other_user_chat_edittext)).setText("Bring the clock");
		app.screen().findViewById(R.id.subpage_other_user_chat_send_button).performClick();
		app.settle(1500);
		assertTrue(app.texts().contains("Bring the clock"));
		// The last stored message is the one just sent; its sender and recipient ids show that the
		// chat posts as user 1 to user 2.
		JSONObject sent = app.standIn.list("user_chat_message").get(app.standIn.list("user_chat_message").size() - 1);
		assertEquals(1, sent.getInt("from_user_id"));
		assertEquals(2, sent.getInt("to_user_id"));
		
		// The picture button shows a dialog; it is dismissed, and the pick result is queued
		// directly as an ActivityResult holding an 8 by 8 bitmap.
		app.screen().findViewById(R.id.subpage_other_user_chat_picture_button).performClick();
		app.settle(300);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		app.activity.get().queueAction(new PendingAction.ActivityResult(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 3));
		app.settle(2500);
		// The message stored last must carry an uploaded image URL and be addressed to user 2.
		JSONObject picture = app.standIn.list("user_chat_message").get(app.standIn.list("user_chat_message").size() - 1);
		assertTrue(picture.getString("image_url").contains("/uploaded_image/"));
		assertEquals(2, picture.getInt("to_user_id"));
		
		// After the header's context button, the other user's name must be on screen.
		app.screen().findViewById(R.id.header_context_button).performClick();
		app.settle(1500);
		assertTrue(app.texts().contains("Bob Ng"));
	}
	
	@Test
	public void aFriendRequestIsDeclinedOrAcceptedFromTheSendersProfile() throws Exception {
		startAsAnn();
		// User 5's profile shows the friend request box; declining must delete request 1 without
		// adding a friend.
		UserProfilePage.openProfile(controller().getMainView(), 5);
		app.settle(1500);
		View request = app.screen().findViewById(R.id.subpage_other_user_profile_friend_request_container);
		assertEquals(View.VISIBLE, request.getVisibility());
		app.screen().findViewById(R.id.subpage_other_user_profile_decline_button).performClick();
		app.settle(1500);
		assertEquals(null, stored("friend_request", 1));
		assertFalse(stored("user", 1).getJSONArray("friend_ids").toString().contains("5"));
		// The box is looked up again after the decline and must now be hidden.
		assertEquals(View.GONE, app.screen().findViewById(R.id.subpage_other_user_profile_friend_request_container).getVisibility());
		app.activity.get().onBackPressed();
		
		// Ann's request to Cy, turned into Cy's request to Ann
		stored("friend_request", 2).put("from_user_id", 3).put("to_user_id", 1);
		// After the edit, request 2 runs from user 3 to user 1, so user 3's profile offers the
		// accept button.
		UserProfilePage.openProfile(controller().getMainView(), 3);
		app.settle(1500);
		app.screen().findViewById(R.id.subpage_other_user_profile_accept_button).performClick();
		app.settle(1500);
		assertEquals(null, stored("friend_request", 2));
		// Accepting deletes request 2, adds 3 to user 1's friend_ids, and leaves a user in the
		// session.
		assertTrue(stored("user", 1).getJSONArray("friend_ids").toString().contains("3"));
		assertNotNull(controller().getSessionManager().getUser());
	}
}
