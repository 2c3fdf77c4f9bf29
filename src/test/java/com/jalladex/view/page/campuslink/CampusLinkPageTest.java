/*
 * Checks how CampusLinkPage.openCampusLink routes a link by its type, URL and params: to the list
 * of links, a details page, a browser intent, an in-app web app, pages of the app, a mail intent
 * or an integration feature. Links are either built from JSON in the test or fetched from the
 * server through CampusLinkDetailsPageTest's helpers, which also log the test user in. Each open
 * runs on the UI thread, waits 1500 ms and returns the main view's top page, so each assertion
 * sees what the last open pushed.
 */
package com.jalladex.view.page.campuslink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.login.LoginPage;
import com.jalladex.view.page.enrollment.NativeEnrollmentPage;
import com.jalladex.view.page.events.EventsPage;
import com.jalladex.view.page.health.HealthPassPage;
import com.oohlala.neumann.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 59 to 61: the campus links (all of them, or a filter's), opening each kind of link, and the integration links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CampusLinkPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private static CampusLink link(String json) throws Exception {
		// The JSON uses single quotes and unquoted keys, which org.json's lenient parser accepts.
		return new CampusLink(new JSONObject(json));
	}
	
	/** Opens the link as a tap does and returns the page on top once it has loaded. */
	private BasePage open(CampusLink link) throws InterruptedException {
		// openCampusLink works on views, so it is posted to the activity's UI thread instead of
		// running on the test thread.
		app.activity.get().runOnUiThread(() -> CampusLinkPage.openCampusLink(CampusLinkDetailsPageTest.controller(app).getMainView(), link));
		app.settle(1500);
		return CampusLinkDetailsPageTest.top(app);
	}
	
	private static boolean shows(BasePage page, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
		// a longer text that includes it also counts.
		page.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}
	
	private Intent nextIntent() {
		// Each call removes and returns the next started intent, so calls must follow the order in
		// which intents were started.
		return shadowOf(app.activity.get()).getNextStartedActivity();
	}
	
	@Test
	public void listsAllTheLinksOrAFiltersAndOpensTheOneTapped() throws Exception {
		app = CampusLinkDetailsPageTest.startAsAnn();
		// link_type 1 with this internal URL opens the full list of links, which shows the link's
		// own name as well as every link.
		BasePage all = open(link("{id: 90, name: 'All links', link_type: 1, link_url: 'neumann://links'}"));
		assertTrue(all instanceof CampusLinkPage);
		assertTrue(shows(all, "All links") && shows(all, "Library") && shows(all, "Campus Transit"));
		
		// The list URL with ids [2] limits the list to that filter's links: transit and drive
		// appear, the library must not.
		BasePage filtered = open(link("{id: 91, name: 'Apps', link_type: 1, link_url: 'neumann://campus_link_list', link_params: {ids: [2]}}"));
		assertTrue(shows(filtered, "Campus Transit") && shows(filtered, "Campus Cloud Drive"));
		assertFalse(shows(filtered, "Library"));
		
		RecyclerView list = filtered.getView().findViewById(R.id.subpage_campus_links_list);
		// A tap on the first row of the filtered list opens that link's details page.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		app.settle(1500);
		assertTrue(CampusLinkDetailsPageTest.top(app) instanceof CampusLinkDetailsPage);
	}
	
	@Test
	public void opensEachKindOfLinkWhereItBelongs() throws Exception {
		app = CampusLinkDetailsPageTest.startAsAnn();
		// a favourite of the home page, a web link: its details
		ArrayList<View> favorites = new ArrayList<>();
		// The home page's favourites contain the library link, and tapping the first matching view
		// opens its details.
		app.screen().findViewById(R.id.page_home_favorites_container).findViewsWithText(favorites, "Library", View.FIND_VIEWS_WITH_TEXT);
		favorites.get(0).performClick();
		app.settle(1500);
		assertTrue(CampusLinkDetailsPageTest.top(app) instanceof CampusLinkDetailsPage);
		
		// A web link (type 0) with open_in_browser set skips the app and starts a VIEW intent with
		// its URL as data.
		open(link("{id: 92, name: 'News', link_type: 0, open_in_browser: true, link_url: 'http://127.0.0.1:8765/news'}"));
		Intent browser = nextIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:8765/news", browser.getDataString());
		
		// Link 4, an iOS app link, falls back to the details page; link 6 opens as
		// ExternalWebAppPage, whose web view loads the link's URL.
		assertTrue("an iOS app link shows its details", open(CampusLinkDetailsPageTest.fetchLink(app, 4)) instanceof CampusLinkDetailsPage);
		BasePage webApp = open(CampusLinkDetailsPageTest.fetchLink(app, 6));
		assertTrue(webApp instanceof ExternalWebAppPage);
		assertEquals("https://register.campus.edu", shadowOf(((WebPage) webApp).webView).getLastLoadedUrl());
		
		// an app that is not installed: after the "leave the app" question, its web site
		open(CampusLinkDetailsPageTest.fetchLink(app, 5));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		// Link 5 names an app that is not installed, so after the positive button of the
		// leave-the-app dialog its web site is started as a VIEW intent.
		assertEquals("https://drive.campus.edu", nextIntent().getDataString());
		
		// pages of the app, the bookstore and the feedback mail
		assertTrue(open(CampusLinkDetailsPageTest.fetchLink(app, 2)) instanceof EventsPage);
		assertTrue(open(link("{id: 93, name: 'Pass', link_type: 1, link_url: 'neumann://open_health_pass'}")) instanceof HealthPassPage);
		// The bookstore integration hands web_url from link_params to an outside app as the
		// intent's data.
		open(link("{id: 94, name: 'Books', link_type: 1, link_url: 'neumann://int_follet_bookstore', link_params: {web_url: 'https://books.campus.edu'}}"));
		assertEquals("https://books.campus.edu", nextIntent().getDataString());
		open(link("{id: 95, name: 'Feedback', link_type: 1, link_url: 'neumann://provide_feedback'}"));
		// provide_feedback starts a SENDTO intent to a mailto: address.
		Intent mail = nextIntent();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@example.com", mail.getDataString());
	}
	
	@Test
	public void opensTheIntegrationsExtraFeatureOrSaysItIsGone() throws Exception {
		app = CampusLinkDetailsPageTest.startAsAnn();
		// extra_data_id 1 opens the native enrollment page showing that feature's courses.
		BasePage enrollment = open(link("{id: 96, name: 'Enrolment', link_type: 1, link_url: 'neumann://integration', link_params: {extra_data_id: 1}}"));
		assertTrue(enrollment instanceof NativeEnrollmentPage);
		assertTrue(shows(enrollment, "Enrolment") && shows(enrollment, "BIO 101") && shows(enrollment, "MATH 221"));
		
		// extra_data_id 9 matches no feature, so no page is pushed, the enrollment page stays on
		// top and a dialog reports it.
		open(link("{id: 97, name: 'Old', link_type: 1, link_url: 'neumann://integration', link_params: {extra_data_id: 9}}"));
		assertTrue(CampusLinkDetailsPageTest.top(app) instanceof NativeEnrollmentPage);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
	
	@Test
	public void aGuestIsSentToLogInInsteadOfARestrictedPage() throws Exception {
		// Without login, a restricted target such as course search is replaced by the login page.
		app = AppHost.start(null);
		assertTrue(open(link("{id: 93, name: 'Courses', link_type: 1, link_url: 'neumann://search_courses'}")) instanceof LoginPage);
	}
}
