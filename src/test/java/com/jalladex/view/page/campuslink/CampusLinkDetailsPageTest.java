/*
 * Drives CampusLinkDetailsPage inside a Robolectric-run app. The test user logs in through the
 * login screen, a campus link is fetched through the app's own request controller, and the page is
 * pushed onto the main view and given time to settle before its views and started intents are
 * checked. The static helpers for login, controller, top page, fetch and open are reused by the
 * other campus-link tests, and all but login need an AppHost that has already logged in. The PDF
 * case serves files from an in-process HTTP server that stop() shuts down after the test.
 */
package com.jalladex.view.page.campuslink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.BasePage;
import com.oohlala.neumann.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 62: the details of a web link, a PDF (served on 127.0.0.1 behind a redirect) and a Play Store link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CampusLinkDetailsPageTest {
	private AppHost app;
	/**
	 * Created only by the PDF test and null in the others, which is why stop() checks it.
	 */
	private HttpServer files;
	
	@After
	public void stop() {
		// Both null checks let a test that failed before assigning a field still clean up, and
		// stop(0) shuts the server down with no grace period for open exchanges.
		if (files != null) files.stop(0);
		if (app != null) app.stop();
	}
	
	/** Starts the app against the stand-in and logs Ann in. */
	public static AppHost startAsAnn() throws Exception {
		AppHost app = AppHost.start(null);
		// The first screen holds the login fields, so they can be filled and submitted with a
		// click, as a user would.
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		// The login answer arrives asynchronously, so the host settles for 2000 ms before any
		// helper reads the controller or its pages.
		app.settle(2000);
		return app;
	}
	
	public static AppController controller(AppHost app) {
		// Reads the activity through get() on each call instead of keeping one instance.
		return app.activity.get().getController();
	}
	
	public static BasePage top(AppHost app) {
		// The top of the pages container is the page on screen, and the tests compare it after
		// each open or back to learn where navigation led.
		return controller(app).getMainView().getPagesContainer().getTopPage();
	}
	
	/** The campus link the stand-in serves under this id. */
	public static CampusLink fetchLink(AppHost app, int id) {
		GetRequestCallBack<CampusLink> callback = new GetRequestCallBack<>();
		// waitAndGetResult blocks until the request completes, so the caller gets a parsed
		// CampusLink rather than a pending callback.
		controller(app).getServerRequestController().fetchCampusLink(id, callback);
		return callback.waitAndGetResult().getFirst();
	}
	
	/** Opens the details page of the link, as the campus-link page does, and lets it resolve the link. */
	public static CampusLinkDetailsPage open(AppHost app, CampusLink link) throws InterruptedException {
		// The page is built directly rather than through CampusLinkPage.openCampusLink, so every
		// kind of link reaches the details page; 1500 ms lets it load and resolve the link.
		CampusLinkDetailsPage page = new CampusLinkDetailsPage(controller(app).getMainView(), link);
		controller(app).getMainView().openPage(page);
		app.settle(1500);
		return page;
	}
	
	@Test
	public void showsAWebLinkInTheWebViewAndAStoreLinkAsAPlayStoreButton() throws Exception {
		app = startAsAnn();
		CampusLinkDetailsPage page = open(app, fetchLink(app, 1));
		// Link 1 is a web link, so the web view loads its URL, the header context button shows and
		// the PDF button stays gone.
		assertEquals("https://library.campus.edu", shadowOf(page.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.header_context_button).getVisibility());
		assertEquals(View.GONE, page.getView().findViewById(R.id.subpage_campus_link_details_open_pdf_button).getVisibility());
		assertNotNull("the nav controls", page.getView().findViewById(R.id.component_ui_block_web_browser_nav_controls_back_button));
		assertTrue(app.texts().contains("Library"));
		
		// Link 3 is a store link: the web view is hidden, the description shows, and the Play
		// Store button must start a VIEW intent whose market: URI carries the package id.
		page = open(app, fetchLink(app, 3));
		assertEquals(View.GONE, page.webView.getVisibility());
		assertTrue(app.texts().contains("Bus times on your phone."));
		page.getView().findViewById(R.id.subpage_campus_link_details_open_play_store_button).performClick();
		Intent store = shadowOf(app.activity.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=edu.campus.transit", store.getDataString());
	}
	
	@Test
	public void downloadsAPdfBehindARedirectAndOffersToOpenItOrToRetry() throws Exception {
		// Port 0 makes the system pick a free port, which is read back below to build base.
		files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers 302 with a relative Location and no body (-1), so the page has to follow the
		// redirect to reach the PDF.
		files.createContext("/handbook", exchange -> {
			exchange.getResponseHeaders().set("Location", "/files/handbook.pdf");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		files.createContext("/files/", exchange -> {
			byte[] pdf = "%PDF-1.4 handbook".getBytes(StandardCharsets.US_ASCII);
			// Only the exact handbook path is found, and any other name under this context gets
			// 404; a HEAD request gets headers with length -1 and no body, so both HEAD and GET
			// receive a well-formed answer.
			boolean found = exchange.getRequestURI().getPath().equals("/files/handbook.pdf");
			exchange.sendResponseHeaders(found ? 200 : 404, found && !exchange.getRequestMethod().equals("HEAD") ? pdf.length : -1);
			if (found && !exchange.getRequestMethod().equals("HEAD")) exchange.getResponseBody().write(pdf);
			exchange.close();
		});
		files.start();
		String base = "http://127.0.0.1:" + files.getAddress().getPort();
		app = startAsAnn();
		
		// Built locally rather than fetched, so its URL points at this test's server.
		CampusLinkDetailsPage page = open(app, new CampusLink("Handbook", base + "/handbook"));
		TextView button = page.getView().findViewById(R.id.subpage_campus_link_details_open_pdf_button);
		assertEquals(app.activity.get().getString(R.string.open_pdf_file), button.getText().toString());
		// After the download the button reads open_pdf_file, and its click must start a VIEW
		// intent typed application/pdf whose data is a content: URI.
		button.performClick();
		Intent pdf = shadowOf(app.activity.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertEquals("content", pdf.getData().getScheme());
		// Back closes the details page so the next open starts from the page below it.
		app.activity.get().onBackPressed();
		app.settle(500);
		
		// gone.pdf answers 404, so the download fails: the button falls back to the download label
		// for a retry, and a dialog is shown.
		page = open(app, new CampusLink("Gone", base + "/files/gone.pdf"));
		button = page.getView().findViewById(R.id.subpage_campus_link_details_open_pdf_button);
		assertEquals(app.activity.get().getString(R.string.download), button.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
