/*
 * Drives the post composer on a group wall in the running app, first creating a post and then
 * editing an existing one. Both parts go through send, which types into the message field, taps
 * the header's validate button and waits. The test then reads the records the backend stored. The
 * composer opens twice: once with group id 1 for a new post, and once with a fetched thread for an
 * edit, and its title string shows which mode it entered.
 */
package com.jalladex.view.page.wall.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.wall.WallApp;
import com.oohlala.neumann.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 41: a new post on a group wall and an edited one; Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class GroupWallPostPageTest {
	private WallApp app;
	
	@After
	public void stop() {
		// app stays null if startAsAnn throws, so this guard stops the cleanup from adding a
		// NullPointerException on top of the real failure.
		if (app != null) app.stop();
	}
	
	private void send(String text) throws Exception {
		((EditText) app.view(R.id.new_message_textfield, 0)).setText(text);
		app.click(R.id.header_validate_button, 0);
		// Lets the request and the page change finish before any assertion reads their results.
		app.settle(1500);
	}
	
	@Test
	public void postsOnTheGroupWallAndEditsTheUsersOwnPost() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new GroupWallPostPage(app.mainView(), 1));
		app.assertShows(app.string(R.string.new_message));
		send("Club night moved to Thursday");
		JSONObject posted = null;
		// Scans every stored thread for the typed message, and the last match wins. If none
		// matches, posted stays null and the next line fails with a NullPointerException rather
		// than an assertion message.
		for (JSONObject thread : app.host.standIn.list("social_group_thread")) if ("Club night moved to Thursday".equals(thread.optString("message"))) posted = thread;
		assertEquals(1, posted.getInt("group_id"));
		// A successful send closes the composer, which leaves the home page on top.
		assertTrue(app.topPage() instanceof HomePage);
		
		GetRequestCallBack<SocialGroupThread> own = new GetRequestCallBack<>();
		// Thread 2 is fetched through the app's own request controller, so the composer is given
		// the same kind of object the app would pass when editing.
		app.controller().getServerRequestController().fetchSocialGroupThread(2, own);
		app.open(new GroupWallPostPage(app.mainView(), own.waitAndGetResult().getFirst()));
		app.assertShows(app.string(R.string.edit_post));
		// In edit mode the message field is prefilled with the stored text.
		assertEquals("Does anyone have a spare chess clock?", ((EditText) app.view(R.id.new_message_textfield, 0)).getText().toString());
		send("Does anyone have a spare chess clock? Found one.");
		assertEquals("Does anyone have a spare chess clock? Found one.", app.stored("social_group_thread", 2).getString("message"));
	}
}
