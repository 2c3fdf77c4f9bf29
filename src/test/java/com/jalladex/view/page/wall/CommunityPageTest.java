/*
 * Checks the community tab for the logged-in user: the unread counter, wall posts, the channels
 * drawer used as a filter, a group search dismissed by back, and the messages drawer. pickChannel
 * opens the drawer, clicks the row with the given text, then waits, so each filter step depends on
 * the drawer rows being text views. The qualifier in @Config gives a 3000dp-tall screen, so long
 * lists lay out more rows for the text checks to find.
 */
package com.jalladex.view.page.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.ShadowGoogleApiAvailability;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 34: the community tab, its channels drawer filtering the wall and its messages drawer; Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class CommunityPageTest {
	/**
	 * Wraps the logged-in host; it stays null until startAsAnn returns.
	 */
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/**
	 * Every drawer row is cast to TextView, so a row that is not a text view throws
	 * ClassCastException. All rows that match are clicked, not only the first. A name with no
	 * match clicks nothing, and the later text checks fail instead.
	 */
	private void pickChannel(String name) throws InterruptedException {
		app.click(R.id.header_drawer_button, 0);
		ViewGroup rows = (ViewGroup) app.view(R.id.page_community_channels_drawer_rows, 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.contentEquals(((TextView) rows.getChildAt(i)).getText())) rows.getChildAt(i).performClick();
		}
		app.settle(2000);
	}
	
	@Test
	public void filtersTheWallByChannelOrGroupFromItsDrawers() throws Exception {
		app = WallApp.startAsAnn();
		app.clickText(app.string(R.string.community));
		app.settle(1500);
		assertTrue(app.topPage() instanceof CommunityPage);
		assertEquals("Ann's unread messages, from the login on", "2", ((TextView) app.view(R.id.header_unread_counter_right, 0)).getText().toString());
		app.assertShows("Anyone up for a study group on Thursday?");
		app.assertShows("Looking for a roommate near campus from January.");
		
		app.click(R.id.header_drawer_button, 0);
		app.assertShows("Chess Club");
		app.back();
		// shows() only sees visible texts, so the rows of a closed drawer count as absent.
		assertFalse("back closes the drawer", app.shows("Chess Club"));
		assertTrue(app.topPage() instanceof CommunityPage);
		
		pickChannel("Housing");
		app.assertShows("Looking for a roommate near campus from January.");
		assertFalse("another channel's post", app.shows("Anyone up for a study group on Thursday?"));
		
		pickChannel("Chess Club");
		app.assertShows("Tournament this Friday at 6pm, bring your boards.");
		assertFalse(app.shows("Looking for a roommate near campus from January."));
		// With a channel chosen, the search runs within it; a query that matches nothing hides the
		// post.
		app.click(R.id.header_search_button, 0);
		((EditText) app.view(R.id.search_info_field, 0)).setText("nothing like this");
		app.settle(1500);
		assertFalse(app.shows("Tournament this Friday at 6pm, bring your boards."));
		app.back();
		// isFinishing stays false only when back was consumed by the search rather than by the
		// activity.
		assertFalse("back closes the group search, not the app", app.host.activity.get().isFinishing());
		// After the search closes, the chosen channel's post must come back; the extra wait covers
		// that reload.
		app.settle(1000);
		app.assertShows("Tournament this Friday at 6pm, bring your boards.");
		
		// The messages button opens the messages drawer, whose list shows the other participant's
		// name.
		app.click(R.id.header_messages_button, 0);
		app.settle(1000);
		app.assertShows("Bob Ng");
	}
}
