/*
 * Opens group posts' comment pages by id, as a search would. It checks the post and only its own
 * comments, and the like toggle on a comment. It also checks that a new comment is stored against
 * the thread, and that a group the user is not in gives a page without a comment footer.
 */
package com.jalladex.view.page.wall.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.wall.WallApp;
import com.oohlala.neumann.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 44: a group post's comments (by id, as a search opens it), a like and a new comment; Ann logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class SocialGroupThreadCommentsSubPageTest {
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	@Test
	public void showsTheGroupPostsCommentsLikesOneAndPostsANewOne() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new SocialGroupThreadCommentsSubPage(app.mainView(), 2, 2));
		app.assertShows("Does anyone have a spare chess clock?");
		app.assertShows("I have one, I'll bring it.");
		assertFalse("another post's comment", app.shows("I'll be there."));
		
		// viewNear finds the like button in the row showing that comment. The stored data already
		// counts the user as a liker, so the click removes the like.
		app.viewNear("I have one, I'll bring it.", R.id.component_wallpost_like_button).performClick();
		app.settle(1500);
		JSONArray likers = app.stored("social_group_comment", 2).getJSONArray("liker_ids");
		assertEquals("Ann's like is taken back", 0, likers.length());
		
		((EditText) app.view(R.id.component_write_new_comment_footer_textview, 0)).setText("Thanks Bob");
		app.click(R.id.component_write_new_comment_footer_send_text_button, 0);
		app.settle(1500);
		JSONObject posted = null;
		// Scans all stored comments and keeps the last one with this text. posted stays null if
		// none matches, so the next line fails with NullPointerException.
		for (JSONObject comment : app.host.standIn.list("social_group_comment")) if ("Thanks Bob".equals(comment.optString("comment"))) posted = comment;
		assertEquals(2, posted.getInt("group_thread_id"));
		app.assertShows("Thanks Bob");
		
		app.back();
		// For a group the user does not belong to, the page still opens and shows the post and
		// comments. It leaves out the footer, so view returns null.
		app.open(new SocialGroupThreadCommentsSubPage(app.mainView(), 3, 3));
		assertTrue("Ann, not in the Hiking Club, reads its post", app.topPage() instanceof SocialGroupThreadCommentsSubPage);
		app.assertShows("Trail day on Saturday, meet at the gym at 8am.");
		app.assertShows("Is it a long trail?");
		assertNull("with no footer to comment", app.view(R.id.component_write_new_comment_footer_textview, 0));
	}
}
