/*
 * Edits the user's own comment on a campus post and on a group post through one flow: the row's
 * more menu, the edit option, the compose field, then the header's validate button. After each
 * edit it checks the stored text and the screen.
 */
package com.jalladex.view.page.wall.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.wall.WallApp;
import com.jalladex.view.page.wall.comments.SocialGroupThreadCommentsSubPage;
import com.jalladex.view.page.wall.comments.WallThreadCommentsSubPage;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 45: editing one's own comment, on the campus wall and on a group wall; Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class CampusWallCommentPageTest {
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/**
	 * The field must open prefilled with the current text, which also proves the right row was
	 * picked, since the row is found by that same text.
	 */
	private void edit(String comment, String newText) throws Exception {
		app.viewNear(comment, R.id.component_wallpost_more_button).performClick();
		app.settle(500);
		app.chooseOption(app.string(R.string.edit_comment_action));
		EditText field = (EditText) app.view(R.id.new_message_textfield, 0);
		assertEquals(comment, field.getText().toString());
		field.setText(newText);
		app.click(R.id.header_validate_button, 0);
		app.settle(1500);
	}
	
	@Test
	public void editsTheUsersOwnCommentOnEitherWall() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new WallThreadCommentsSubPage(app.mainView(), 2));
		edit("Count me in!", "Count me in, twice!");
		// The edit lands in campus_wall_comment 1, and the user is returned to the comments page.
		assertEquals("Count me in, twice!", app.stored("campus_wall_comment", 1).getString("comment"));
		assertTrue(app.topPage() instanceof WallThreadCommentsSubPage);
		app.assertShows("Count me in, twice!");
		
		app.back();
		app.open(new SocialGroupThreadCommentsSubPage(app.mainView(), 1));
		edit("I'll be there.", "I'll be there at 6.");
		assertEquals("I'll be there at 6.", app.stored("social_group_comment", 1).getString("comment"));
		app.assertShows("I'll be there at 6.");
	}
}
