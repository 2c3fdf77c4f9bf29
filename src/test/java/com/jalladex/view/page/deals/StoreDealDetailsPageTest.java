/*
 * Opens StoreDealDetailsPage for deal 1 of store 1 and checks its time text for each combination
 * of start and expiration, then where its hosted-by row leads. openDeal rewrites the first stored
 * deal's times, opens a fresh page and closes it again, so each call reads the deal anew. Expected
 * texts are built with RETimeFormatter and the app's string resources, so they follow the same
 * locale and format as the page.
 */
package com.jalladex.view.page.deals;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.page.BasePage;
import com.oohlala.neumann.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 65: a deal's details, its time for each start/expiration combination, and its "hosted by" row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class StoreDealDetailsPageTest {
	/**
	 * Fixed epoch seconds with START before END; -1 in their place means the time is not set.
	 */
	private static final long START = 1796036000L, END = 1798628000L;
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage top() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	private String date(long epochSeconds) {
		// Formats with the app's own formatter so the expected text does not hard-code a locale's
		// date format.
		return RETimeFormatter.dateTimeToString(app.activity.get(), RETimeFormatter.TimeFormat.fromEpochSeconds(epochSeconds));
	}
	
	/** Opens deal 1 (of the bookstore, loaded by its id) with these times and answers the texts shown. */
	private List<String> openDeal(long start, long expiration) throws Exception {
		// The server's record is changed before the page is built, so the page loads the new
		// times.
		app.standIn.list("deal").get(0).put("start", start).put("expiration", expiration);
		StoreDealDetailsPage page = new StoreDealDetailsPage(controller().getMainView(), 1, 1);
		controller().getMainView().openPage(page);
		app.settle(1500);
		List<String> texts = app.texts();
		// Closed only if it is still the top page, so a page pushed over it is not the one
		// removed.
		if (top() == page) {
			page.closeSubPage();
			app.settle(800);
		}
		return texts;
	}
	
	private void clickText(String text) throws Exception {
		ArrayList<View> found = new ArrayList<>();
		app.screen().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View view = null;
		// Matches that are not shown, such as copies in pages below, are skipped, and among shown
		// matches the last wins.
		for (View candidate : found) {
			if (candidate.isShown()) view = candidate;
		}
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
		app.settle(1500);
	}
	
	@Test
	public void showsTheTimeOfEachCombinationAndTheHost() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		
		// Neither time shows the ongoing label, a start alone shows starts and the date, an end
		// alone uses until_x_time, and both use the date-with-duration format.
		List<String> texts = openDeal(-1, -1);
		assertTrue(texts.toString(), texts.contains(app.activity.get().getString(R.string.ongoing)));
		assertTrue("the description (the banner shows only with a picture)", texts.contains("Show your student card at the counter."));
		assertTrue(texts.contains(app.activity.get().getString(R.string.hosted_by)) && texts.contains("Campus Bookstore"));
		assertTrue(openDeal(START, -1).contains(app.activity.get().getString(R.string.starts) + " " + date(START)));
		assertTrue(openDeal(-1, END).contains(app.activity.get().getString(R.string.until_x_time, date(END))));
		assertTrue(openDeal(START, END).contains(RETimeFormatter.dateTimeWithDurationToString(app.activity.get(),
				RETimeFormatter.TimeFormat.fromEpochSeconds(START), RETimeFormatter.TimeFormat.fromEpochSeconds(END))));
	}
	
	@Test
	public void hostedByOpensTheStoreOrReturnsToItsDealsList() throws Exception {
		app = AppHost.start(null);
		// No login here: the page is opened by ids as a guest.
		controller().getMainView().openPage(new StoreDealDetailsPage(controller().getMainView(), 1, 1));
		app.settle(1500);
		clickText("Campus Bookstore");
		assertTrue("a guest too sees the store", top() instanceof StorePage);
		
		// A Store built from a new JSONObject parsed from the first stored store's text.
		Store bookstore = new Store(new JSONObject(app.standIn.list("store").get(0).toString()));
		StoreDealsListPage deals = new StoreDealsListPage(controller().getMainView(), bookstore);
		controller().getMainView().openPage(deals);
		app.settle(1500);
		// Opened from the Store and deal id over the bookstore's deals list, so the hosted-by tap
		// returns to that same list instead of pushing a StorePage.
		controller().getMainView().openPage(new StoreDealDetailsPage(controller().getMainView(), bookstore, 1));
		app.settle(1500);
		clickText("Campus Bookstore");
		assertSame(deals, top());
	}
}
