/*
 * Opens a campus post's comments by id and checks the post, its comments in order, and a new
 * comment that is stored and shown last with the field cleared. It also checks that an unknown id
 * closes back to the home page. top compares the vertical screen positions of comment texts to
 * prove the order.
 */
package com.jalladex.view.page.wall.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.wall.WallApp;
import com.oohlala.neumann.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 43: a campus post's comments, by id, with a new comment; Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class WallThreadCommentsSubPageTest {
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/** Where the comment's text shows on screen, from the top. */
	private int top(String comment) {
		// Index 1 of getLocationOnScreen is the y coordinate, so a smaller value sits higher.
		// viewNear returns null, and this throws, when the comment is not shown.
		int[] at = new int[2];
		app.viewNear(comment, R.id.component_wallpost_message_content_text).getLocationOnScreen(at);
		return at[1];
	}
	
	@Test
	public void loadsThePostByIdShowsItsCommentsAndPostsANewOne() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new WallThreadCommentsSubPage(app.mainView(), 2));
		app.assertShows("Anyone up for a study group on Thursday?");
		app.assertShows("Count me in!");
		app.assertShows("Which room?");
		assertTrue("under the post, the oldest comment first, the newest by the footer", top("Count me in!") < top("Which room?"));
		
		((EditText) app.view(R.id.component_write_new_comment_footer_textview, 0)).setText("Room 204");
		app.click(R.id.component_write_new_comment_footer_send_text_button, 0);
		app.settle(1500);
		JSONObject posted = null;
		// Keeps the last stored comment with this text; its campus_thread_id must be the opened
		// post's id, 2.
		for (JSONObject comment : app.host.standIn.list("campus_wall_comment")) if ("Room 204".equals(comment.optString("comment"))) posted = comment;
		assertEquals(2, posted.getInt("campus_thread_id"));
		app.assertShows("Room 204");
		assertTrue("a new comment comes last", top("Which room?") < top("Room 204"));
		assertEquals("the field is emptied", 0, ((EditText) app.view(R.id.component_write_new_comment_footer_textview, 0)).length());
		
		app.back();
		// No stored post has id 99, so the load fails and the page closes itself.
		app.open(new WallThreadCommentsSubPage(app.mainView(), 99));
		assertTrue("an unknown post's page closes", app.topPage() instanceof HomePage);
	}
}
