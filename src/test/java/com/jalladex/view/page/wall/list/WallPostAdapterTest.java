/*
 * Exercises the actions on one wall post row in the running app: toggling a like, opening the
 * likers list, the comments and the author's profile, and the overflow menu's delete and flag.
 * Each action is a tap on the view found near a known post text, followed by a settle so the
 * backend request and any page change complete. The outcome is then checked both on screen and in
 * the stored records, through annLikes and stored. The tests open categories 1, 2 and 3 and rely
 * on the posts each one already holds.
 */
package com.jalladex.view.page.wall.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.profile.UserProfilePage;
import com.jalladex.view.page.wall.WallApp;
import com.jalladex.view.page.wall.WallCategoryPage;
import com.jalladex.view.page.wall.WhoLikedPostListPage;
import com.jalladex.view.page.wall.comments.WallThreadCommentsSubPage;
import com.oohlala.neumann.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 42 and 47: a post row's actions (like, likers, comments, author, delete, flag); Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class WallPostAdapterTest {
	/**
	 * Row text used to locate the buttons of stored thread 2, the record that the like checks
	 * read.
	 */
	private static final String BOBS_POST = "Anyone up for a study group on Thursday?";
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/**
	 * Scans the stored record's liker_ids for user id 1. The flag test expects that same id in
	 * flagger_ids for the logged-in user.
	 */
	private boolean annLikes(String resource, int id) throws Exception {
		JSONArray likers = app.stored(resource, id).getJSONArray("liker_ids");
		for (int i = 0; i < likers.length(); i++) if (likers.getInt(i) == 1) return true;
		return false;
	}
	
	@Test
	public void likesUnlikesAndOpensTheLikersTheCommentsAndTheAuthor() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new WallCategoryPage(app.mainView(), 1, null));
		// Quantity 2 selects the two-comment label, so the rows must have rendered their comment
		// counts before any tap.
		app.assertShows(app.host.activity.get().getResources().getQuantityString(R.plurals.x_comments, 2, 2));
		
		// The first tap removes a like, so the thread starts out liked by this user, and the
		// second tap below restores it.
		app.viewNear(BOBS_POST, R.id.component_wallpost_like_button).performClick();
		app.settle(1500);
		assertFalse("unliked on the stand-in", annLikes("campus_wall_thread", 2));
		// With the like removed, no row may show the one-like label.
		assertFalse(app.shows(app.host.activity.get().getResources().getQuantityString(R.plurals.x_likes, 1, 1)));
		app.viewNear(BOBS_POST, R.id.component_wallpost_like_button).performClick();
		app.settle(1500);
		assertTrue("liked again", annLikes("campus_wall_thread", 2));
		
		app.assertShows(app.host.activity.get().getResources().getQuantityString(R.plurals.x_likes, 1, 1));
		app.viewNear(BOBS_POST, R.id.component_wallpost_like_count_button).performClick();
		app.settle(1500);
		assertTrue(app.topPage() instanceof WhoLikedPostListPage);
		String ann = app.controller().getSessionManager().getUser().username;
		// Collections.frequency counts exact text matches, so a username listed twice fails the
		// assertion. The screen texts go into the message to help diagnose it.
		assertEquals("the user who liked shows once: " + app.host.texts(), 1, java.util.Collections.frequency(app.host.texts(), ann));
		// Returns to the category list so that the next button in the row can be found.
		app.back();
		
		app.viewNear(BOBS_POST, R.id.component_wallpost_comment_button).performClick();
		app.settle(1500);
		assertTrue(app.topPage() instanceof WallThreadCommentsSubPage);
		app.back();
		
		// The avatar and the name share one container, and tapping it opens the author's profile.
		app.viewNear(BOBS_POST, R.id.component_wallpost_user_profile_picture_and_text_container).performClick();
		app.settle(1500);
		assertTrue(app.topPage() instanceof UserProfilePage);
	}
	
	@Test
	public void deletesTheOwnPostOnceConfirmedAndFlagsAnothersOnly() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new WallCategoryPage(app.mainView(), 2, null));
		app.viewNear("Looking for a roommate near campus from January.", R.id.component_wallpost_more_button).performClick();
		app.settle(500);
		// Choosing delete only opens a confirmation, so the record must still exist until confirm
		// runs.
		app.chooseOption(app.string(R.string.delete));
		assertTrue("asks first", app.stored("campus_wall_thread", 3) != null);
		app.confirm();
		// stored returns null once the record is gone.
		assertNull(app.stored("campus_wall_thread", 3));
		assertFalse(app.shows("Looking for a roommate near campus from January."));
		
		app.back();
		app.open(new WallCategoryPage(app.mainView(), 3, null));
		app.viewNear("The library is open until midnight during finals.", R.id.component_wallpost_more_button).performClick();
		app.settle(500);
		// On another user's post the menu must offer neither delete nor edit.
		assertFalse("another's post cannot be deleted or edited", app.options().contains(app.string(R.string.delete)) || app.options().contains(app.string(R.string.edit_post)));
		app.chooseOption(app.string(R.string.flag_post));
		app.confirm();
		// flagger_ids serialises as [1]: exactly one entry, the id 1 also used by annLikes.
		assertEquals("the stand-in holds Ann's flag", "[1]", app.stored("campus_wall_thread", 1).getJSONArray("flagger_ids").toString());
		// Flagging also removes this user's like from the same record.
		assertFalse("in place of her like", annLikes("campus_wall_thread", 1));
		app.back();
		// Reopening the category fetches it again, so the flagged hint now takes the place of the
		// post text.
		app.open(new WallCategoryPage(app.mainView(), 3, null));
		app.assertShows(app.string(R.string.social_wall_message_flagged_hint_text));
		assertFalse("the flagged post shows flagged", app.shows("The library is open until midnight during finals."));
	}
}
