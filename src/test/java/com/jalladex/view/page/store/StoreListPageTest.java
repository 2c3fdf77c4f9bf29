/*
 * Exercises the store list page inside a Robolectric-hosted app, reading whatever text is on
 * screen after each step. The test logs in through the login screen, opens the page for every
 * category, narrows it with the header search, closes it, then opens it for one category and taps
 * the first row. The open helper builds a page on the controller's main view, pushes it, and waits
 * for loading. stop tears the host down after each test.
 */
package com.jalladex.view.page.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.deals.StorePage;
import com.oohlala.neumann.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 68: the store list (campus link STORE_LIST), every store or one category's, with its search; a tap opens the store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class StoreListPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	/**
	 * A null category lists every store and a number restricts the list. The 1500 ms settle gives
	 * the page time to fetch and bind its rows before texts() reads the screen.
	 */
	private StoreListPage open(Integer category) throws Exception {
		StoreListPage page = new StoreListPage(controller().getMainView(), category);
		controller().getMainView().openPage(page);
		app.settle(1500);
		return page;
	}
	
	@Test
	public void listsSearchesAndOpensStores() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		
		StoreListPage all = open(null);
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.contains("Campus Bookstore") && texts.contains("Chess Club") && texts.contains("Hiking Club"));
		// The search field is only reachable after the header's search button is clicked, so the
		// click must come before setText.
		all.getView().findViewById(R.id.header_search_button).performClick();
		((EditText) all.getView().findViewById(R.id.search_info_field)).setText("club");
		app.settle(1500);
		texts = app.texts();
		assertTrue(texts.toString(), texts.contains("Chess Club") && texts.contains("Hiking Club"));
		assertFalse(texts.contains("Campus Bookstore"));
		// Closing the first page before opening the second keeps texts() from mixing both lists.
		all.closeSubPage();
		app.settle(800);
		
		// With category 16 the list must keep Hiking Club and drop Chess Club.
		StoreListPage teams = open(16);
		texts = app.texts();
		assertTrue(texts.toString(), texts.contains("Hiking Club"));
		assertFalse(texts.contains("Chess Club"));
		RecyclerView list = teams.getView().findViewById(R.id.pull_to_refresh_internal_view);
		// The later check that the opened store page shows Hiking Club relies on row 0 being that
		// store.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		app.settle(2000);
		assertTrue(controller().getMainView().getPagesContainer().getTopPage() instanceof StorePage);
		assertTrue(app.texts().contains("Hiking Club"));
	}
}
