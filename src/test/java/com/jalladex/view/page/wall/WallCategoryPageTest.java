/*
 * Opens a channel's feed for the logged-in user and checks its title and its posts. It then checks
 * that a search with no hits shows the empty-results text and is closed by back. Last, the
 * header's settings button must lead to ChannelSettingsPage.
 */
package com.jalladex.view.page.wall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.userprofile.settings.channels.ChannelSettingsPage;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 46 (and the feed search of job 36): a channel's feed; Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class WallCategoryPageTest {
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	@Test
	public void showsTheChannelsPostsSearchesThemAndOpensItsSettings() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new WallCategoryPage(app.mainView(), 1, null));
		// The failure message is the full list of visible texts, so a missing title prints
		// everything on screen.
		assertTrue(app.host.texts().toString(), app.shows("General"));
		app.assertShows("Anyone up for a study group on Thursday?");
		assertFalse("another channel's post", app.shows("Looking for a roommate near campus from January."));
		
		app.click(R.id.header_search_button, 0);
		((EditText) app.view(R.id.search_info_field, 0)).setText("nothing like this");
		app.settle(1500);
		assertFalse(app.shows("Anyone up for a study group on Thursday?"));
		app.assertShows(app.string(R.string.no_search_results));
		app.back();
		assertTrue("back closes the search", app.topPage() instanceof WallCategoryPage);
		// After the search closes, the channel's posts must come back; the wait covers that reload
		// before they are expected again.
		app.settle(1000);
		app.assertShows("Anyone up for a study group on Thursday?");
		
		app.click(R.id.header_settings_button, 0);
		assertTrue(app.topPage() instanceof ChannelSettingsPage);
	}
}
