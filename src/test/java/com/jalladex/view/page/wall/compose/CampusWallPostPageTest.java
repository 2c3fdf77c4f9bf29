package com.jalladex.view.page.wall.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.wall.WallApp;
import com.jalladex.view.page.wall.WallPageBase;
import com.oohlala.neumann.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 37 to 39: a new campus post (channel picker, char limit, refused empty post) and editing one's own post. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class CampusWallPostPageTest {
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private EditText textField() {
		return (EditText) app.view(R.id.new_message_textfield, 0);
	}
	
	private JSONObject threadWithMessage(String message) throws Exception {
		for (JSONObject thread : app.host.standIn.list("campus_wall_thread")) if (message.equals(thread.optString("message"))) return thread;
		return null;
	}
	
	@Test
	public void postsInTheChosenChannelWithinTheLimitAndRefusesAnEmptyPost() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new WallCategoryPage(app.mainView()));
		assertTrue("a postable channel with its call to action", app.shows(app.string(R.string.share_something)) && app.shows(app.string(R.string.in_channel_x, "General")));
		app.assertShows("Housing");
		assertFalse("not postable", app.shows("Campus news"));
		app.clickText(app.string(R.string.share_something));
		assertTrue(app.topPage() instanceof CampusWallPostPage);
		app.assertShows("General");
		
		assertFalse("an empty post cannot be sent", app.view(R.id.header_validate_button, 0).isEnabled());
		app.click(R.id.header_validate_button, 0);
		assertTrue("and is not sent", app.topPage() instanceof CampusWallPostPage);
		
		StringBuilder tooLong = new StringBuilder();
		while (tooLong.length() <= WallPageBase.POST_CHAR_LIMIT) tooLong.append("x");
		textField().setText(tooLong);
		assertEquals(WallPageBase.POST_CHAR_LIMIT, textField().getText().length());
		textField().setText("Free pizza in the hall");
		app.click(R.id.header_validate_button, 0);
		app.settle(1500);
		JSONObject posted = threadWithMessage("Free pizza in the hall");
		assertEquals(1, posted.getInt("post_type"));
		assertEquals(1, posted.getInt("user_id"));
		assertTrue("the page and the channel picker close", app.topPage() instanceof com.jalladex.view.page.home.HomePage);
	}
	
	@Test
	public void editsTheUsersOwnPost() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new com.jalladex.view.page.wall.WallCategoryPage(app.mainView(), 2, null));
		app.viewNear("Looking for a roommate near campus from January.", R.id.component_wallpost_more_button).performClick();
		app.settle(500);
		app.chooseOption(app.string(R.string.edit_post));
		assertTrue(app.topPage() instanceof CampusWallPostPage);
		assertEquals("Looking for a roommate near campus from January.", textField().getText().toString());
		textField().setText("Roommate found, thanks!");
		app.click(R.id.header_validate_button, 0);
		app.settle(1500);
		assertEquals("Roommate found, thanks!", app.stored("campus_wall_thread", 3).getString("message"));
		assertTrue(app.topPage() instanceof com.jalladex.view.page.wall.WallCategoryPage);
		app.assertShows("Roommate found, thanks!");
	}
}
