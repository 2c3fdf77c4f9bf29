/*
 * Opens search from the home header and works through the searches table. For each row it types
 * the query, expects the labelled result, taps the first row, checks the class of the page that
 * opens, and presses back. Each result is labelled by type, then a middle dot, then its text. Two
 * final queries show that another user's profile is found, while the query for the user's own
 * profile leaves the empty message visible.
 */
package com.jalladex.view.page.campusguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.campuslink.CampusLinkDetailsPage;
import com.jalladex.view.page.campuslink.CampusLinkDetailsPageTest;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.events.EventPage;
import com.jalladex.view.page.jobs.JobListingSubPage;
import com.jalladex.view.page.map.MapSubPage;
import com.jalladex.view.page.services.CampusServicePage;
import com.jalladex.view.page.wall.comments.SocialGroupThreadCommentsSubPage;
import com.jalladex.view.page.wall.comments.WallThreadCommentsSubPage;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 79: global search over the stand-in's store: each type of result with its label, opened on its page; the user's own profile is left out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class SearchPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	@Test
	public void labelsAndOpensEachTypeOfResultAndLeavesOutTheOwnProfile() throws Exception {
		app = CampusLinkDetailsPageTest.startAsAnn();
		app.screen().findViewById(R.id.header_search_button).performClick();
		app.settle(500);
		BasePage page = CampusLinkDetailsPageTest.top(app);
		assertTrue("Home's search button opens the search", page instanceof SearchPage);
		EditText field = page.getView().findViewById(R.id.subpage_search_edittext);
		RecyclerView list = page.getView().findViewById(R.id.subpage_search_list);
		// Each row holds the query, the expected result text and the expected page class.
		// Object[][] lets the three types share one table, cast back where used.
		Object[][] searches = { { "catalogue", "Link · Search the catalogue.", CampusLinkDetailsPage.class },
				{ "apparel", "Store · Textbooks, supplies and State University apparel.", StorePage.class },
				{ "competitive chess", "Club · Casual and competitive chess every week.", StorePage.class },
				{ "weekend hikes", "Athletics · Weekend hikes around the city.", StorePage.class },
				{ "swiss system", "Event · Swiss system, 5 rounds, all levels welcome.", EventPage.class },
				{ "walk-in clinic", "Service · Walk-in clinic for students.", CampusServicePage.class },
				{ "shelve books", "Job opportunity · Shelve books and help students at the desk.", JobListingSubPage.class },
				{ "vegetarian", "Location · Hot meals and vegetarian options.", MapSubPage.class },
				{ "roommate", "Post · Looking for a roommate near campus from January.", WallThreadCommentsSubPage.class },
				{ "which room", "Comment · Which room?", WallThreadCommentsSubPage.class },
				{ "spare chess clock", "Post · Does anyone have a spare chess clock?", SocialGroupThreadCommentsSubPage.class },
				{ "bring it", "Comment · I have one, I'll bring it.", SocialGroupThreadCommentsSubPage.class } };
		// The field and list are read once before the loop, and back returns to the same
		// SearchPage, so every pass reuses those views.
		for (Object[] search : searches) {
			field.setText((String) search[0]);
			// The 700 ms settle lets the search for the new text answer before the texts are read.
			app.settle(700);
			assertTrue((String) search[1], app.texts().contains(search[1]));
			// Taps the row at adapter position 0, so the expected result must rank first.
			list.findViewHolderForAdapterPosition(0).itemView.performClick();
			app.settle(1200);
			// The query is the failure message, naming which search opened the wrong page.
			assertEquals((String) search[0], search[2], CampusLinkDetailsPageTest.top(app).getClass());
			app.activity.get().onBackPressed();
			app.settle(400);
		}
		// A query that matches another user's profile shows it with the Profile label.
		field.setText("Moreau");
		app.settle(700);
		assertTrue(app.texts().contains("Profile · Hiking buddies"));
		field.setText("Study partners");
		app.settle(700);
		// Study partners finds only the user's own profile. With that profile left out, the
		// empty-state text view becomes visible.
		assertEquals("the user's own profile is left out", View.VISIBLE, page.getView().findViewById(R.id.subpage_search_empty_textview).getVisibility());
	}
}
