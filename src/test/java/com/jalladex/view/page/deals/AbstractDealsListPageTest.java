/*
 * Checks the paged deals list for all stores (GeneralDealsListPage) and for one store
 * (StoreDealsListPage). After logging in through the UI, the test moves one stored deal to another
 * store and creates 25 more deals through the server's HTTP API with plain HttpURLConnection
 * calls. It then opens each page, scrolls to load the next page and taps a row to reach the deal's
 * details. The page-count check relies on the server holding two deals before the 25 are added.
 */
package com.jalladex.view.page.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.page.BasePage;
import com.oohlala.neumann.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 64: the deals of every store (campus link DEALS) or of one store, page by page; a tap opens the deal. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class AbstractDealsListPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private RecyclerView open(BasePage page) throws Exception {
		controller().getMainView().openPage(page);
		app.settle(1500);
		// Both deals pages keep their rows in the RecyclerView with this id inside the
		// pull-to-refresh view.
		return page.getView().findViewById(R.id.pull_to_refresh_internal_view);
	}
	
	/** Sends a POST to the stand-in's API and answers its text. */
	private static String post(String path, @androidx.annotation.Nullable String session, JSONObject body) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8765/" + path).openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		// The API key goes with every request, the session header only when a session id is given,
		// so the login call that creates the session sends none.
		post.setRequestProperty("X-Api-Key", "campus-dev-key");
		if (session != null) post.setRequestProperty("X-Session-Id", session);
		try (OutputStream out = post.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any answer other than 201 Created fails the test before the body is read.
		assertEquals(201, post.getResponseCode());
		return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
	
	/** Creates deals in the stand-in as its API does (POST /deal/ with a "deals" array), in a session of Ann's. */
	private static void postDeals(int count, int storeId) throws Exception {
		// A POST to session/ logs in, and the id from its JSON answer is the session used for the
		// deal POST.
		String session = new JSONObject(post("session/", null, new JSONObject().put("username", "ann@campus.edu").put("password", "ee30e086f0595aff5e2d9748e9affa16"))).getString("id");
		JSONArray deals = new JSONArray();
		// Titles run from Deal 1 to Deal count; -1 for start and expiration leaves the deal
		// without time bounds, as the details test shows with the ongoing label.
		for (int i = 1; i <= count; i++) deals.put(new JSONObject().put("store_id", storeId).put("title", "Deal " + i).put("description", "").put("image_thumb_url", "").put("image_url", "").put("start", -1).put("expiration", -1).put("dislikes", 0));
		post("deal/", session, new JSONObject().put("deals", deals));
	}
	
	@Test
	public void listsTheDealsOfAllStoresOrOfOneStorePageByPageAndOpensOne() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		// Moving the second stored deal to store 2 gives two stores different deals, so one
		// store's list can be checked against the other's.
		app.standIn.list("deal").get(1).put("store_id", 2);
		postDeals(25, 1);
		
		RecyclerView all = open(new GeneralDealsListPage(controller().getMainView()));
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.contains("10% off hoodies") && texts.contains("Free coffee with any textbook"));
		int firstPage = all.getAdapter().getItemCount();
		all.scrollToPosition(firstPage - 1);
		app.settle(1500);
		// The first load fills firstPage rows, and scrolling to the last row loads the next page:
		// 27 deals (2 stored plus 25 posted) with 20 on the first page leave 7 more rows.
		assertEquals("the 27 deals came in two pages", 27 - 20, all.getAdapter().getItemCount() - firstPage);
		
		// The store at index 1 of the stored stores, which holds the moved coffee deal.
		Store chessClub = new Store(app.standIn.list("store").get(1));
		RecyclerView chessDeals = open(new StoreDealsListPage(controller().getMainView(), chessClub));
		texts = app.texts();
		assertTrue(texts.contains("Free coffee with any textbook"));
		assertFalse("another store's deal", texts.contains("10% off hoodies"));
		
		// Tapping the store's first deal opens StoreDealDetailsPage, which shows the deal's
		// description.
		chessDeals.findViewHolderForAdapterPosition(0).itemView.performClick();
		app.settle(1500);
		assertTrue(controller().getMainView().getPagesContainer().getTopPage() instanceof StoreDealDetailsPage);
		assertTrue("the deal's description", app.texts().contains("While supplies last."));
	}
}
