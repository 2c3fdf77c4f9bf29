/*
 * Exercises the store page in three situations: a guest opening store 2, a logged-in member of
 * that club, and a logged-in user who joins club 3 and then opens store 1, which lists deals
 * instead of events. Each test starts its own AppHost and calls logIn before openStore when a user
 * is needed. The helpers perform an action, wait a fixed settle time, and read the top page, so
 * each check sees the page left on top after the wait. The store records and the social_group
 * records are read back from app.standIn to confirm a join.
 */
package com.jalladex.view.page.deals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalladex.AppHost;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.login.LoginPage;
import com.jalladex.view.page.store.GroupMembersPage;
import com.jalladex.view.page.wall.SocialGroupSettingsPage;
import com.oohlala.neumann.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 66: a club's or a store's home: featured events or deals, joining its group, members, settings, info, its wall. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class StorePageTest {
	private AppHost app;
	
	@After
	public void stop() {
		// app stays null if AppHost.start throws, so the guard avoids a second failure during
		// teardown.
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage top() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	private String string(int resId) {
		return app.activity.get().getString(resId);
	}
	
	private void logIn() throws Exception {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
	}
	
	/**
	 * The page is built with the store id and pushed straight onto the main view, without
	 * navigating to it. The 2000 ms settle comes before any caller reads texts. The instance is
	 * returned so that tests can search its own view later, even after other pages have been
	 * opened over it and closed.
	 */
	private StorePage openStore(int storeId) throws Exception {
		StorePage page = new StorePage(controller().getMainView(), storeId);
		controller().getMainView().openPage(page);
		app.settle(2000);
		return page;
	}
	
	/** Clicks the shown view with this id and answers the page then on top. */
	private BasePage click(int id) throws Exception {
		app.screen().findViewById(id).performClick();
		app.settle(1500);
		return top();
	}
	
	/**
	 * Pops the top sub page and waits 800 ms, so the next click finds the store header again.
	 */
	private void back() throws Exception {
		top().closeSubPage();
		app.settle(800);
	}
	
	@Test
	public void aGuestSeesTheClubAndIsSentToLogInToJoinIt() throws Exception {
		app = AppHost.start(null);
		openStore(2);
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.contains("Chess Club") && texts.contains(string(R.string.store_featured_events)));
		assertTrue(texts.contains("Chess Tournament"));
		// A guest who presses join is sent to the LoginPage and does not join.
		assertTrue(click(R.id.subpage_store_header_join_button) instanceof LoginPage);
	}
	
	@Test
	public void aMemberSeesTheWallAndReachesMembersSettingsAndInfo() throws Exception {
		app = AppHost.start(null);
		logIn();
		StorePage chessClub = openStore(2);
		// assertFalse on "!= null" requires the join button to be absent from a member's header.
		assertFalse("already a member", chessClub.getView().findViewById(R.id.subpage_store_header_join_button) != null);
		assertTrue(click(R.id.subpage_store_header_button_members) instanceof GroupMembersPage);
		back();
		assertTrue(click(R.id.subpage_store_header_button_settings) instanceof SocialGroupSettingsPage);
		back();
		assertTrue(click(R.id.subpage_store_header_button_info) instanceof StoreInfoPage);
		assertTrue(app.texts().contains("chess@campus.edu"));
		back();
		
		// The wall is a ListView held in a pull-to-refresh container. A ListView creates views
		// only for rows on screen, so selecting the last row scrolls the threads into view before
		// their texts are read.
		ListView wall = ((PullToRefreshListViewContainer) chessClub.getView().findViewById(R.id.page_wall_threads_list)).getListView();
		wall.setSelection(wall.getCount() - 1);
		app.settle(1000);
		List<String> texts = app.texts();
		assertTrue("the club's wall: " + texts, texts.contains("Does anyone have a spare chess clock?"));
	}
	
	@Test
	public void joiningTheClubMakesTheUserAMemberAndADealsStoreShowsItsDeals() throws Exception {
		app = AppHost.start(null);
		logIn();
		StorePage hikingClub = openStore(3);
		assertTrue(app.texts().contains("Mount Royal Hike"));
		// click already waits 1500 ms; the extra settle adds another 1500 ms before the group
		// record and the header are checked.
		click(R.id.subpage_store_header_join_button);
		app.settle(1500);
		// Index 1 of social_group is checked here; the member_ids array is read as JSON text and
		// searched for the user id 1.
		assertTrue(app.standIn.list("social_group").get(1).getJSONArray("member_ids").toString().contains("1"));
		// The settings button stands in the header only once the user is a member, so the same
		// page instance shows the joined header.
		assertTrue("the joined header", hikingClub.getView().findViewById(R.id.subpage_store_header_button_settings) != null);
		back();
		
		openStore(1);
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.contains(string(R.string.store_featured_deals)) && texts.contains("10% off hoodies"));
		assertTrue("a store without a group shows its info inline", texts.contains("books@campus.edu"));
		// The view-all label is found by its text, the first match is taken, and the loop climbs
		// to the nearest ancestor with a click listener, as clickText does in the store info test.
		ArrayList<View> viewAll = new ArrayList<>();
		app.screen().findViewsWithText(viewAll, string(R.string.view_all), View.FIND_VIEWS_WITH_TEXT);
		View button = viewAll.get(0);
		while (!button.hasOnClickListeners()) button = (View) button.getParent();
		button.performClick();
		app.settle(1500);
		assertTrue(top() instanceof StoreDealsListPage);
	}
}
