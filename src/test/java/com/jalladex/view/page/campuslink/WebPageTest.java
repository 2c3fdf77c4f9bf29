/*
 * Exercises the clients that WebPage installs on its web view, calling them through Robolectric's
 * ShadowWebView the way the web engine would. The test opens a plain campus link, which yields a
 * CampusLinkDetailsPage (a WebPage), then checks URL overriding for mail, phone, intent and web
 * links, the file chooser's round trip through an activity result, the two-step certificate
 * question and back navigation. The steps share one page, web view and shadow activity, and each
 * getNextStartedActivity call removes an intent, so the steps must stay in this order.
 */
package com.jalladex.view.page.campuslink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.page.home.HomePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Job 63: a web page on 127.0.0.1 in the app's web view: its history, mail, phone and intent links, and the file chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class WebPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	@Test
	public void loadsThePageGoesBackThroughItsHistoryAndHandsLinksAndFilesToOtherApps() throws Exception {
		app = CampusLinkDetailsPageTest.startAsAnn();
		String url = "http://127.0.0.1:8765/privacy";
		WebPage page = CampusLinkDetailsPageTest.open(app, new CampusLink("Privacy", url));
		WebView webView = page.webView;
		ShadowWebView web = shadowOf(webView);
		MainActivity activity = app.activity.get();
		ShadowActivity shadowActivity = shadowOf(activity);
		assertEquals(url, web.getLastLoadedUrl());
		
		// mail and phone links go to the apps that handle them, an intent:// link to its fallback, a web link stays
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@campus.edu"));
		Intent mail = shadowActivity.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@campus.edu", mail.getDataString());
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:5550100"));
		assertEquals(Intent.ACTION_DIAL, shadowActivity.getNextStartedActivity().getAction());
		// The page decodes the intent: link's S.browser_fallback_url and loads it in the same web
		// view, as the last loaded URL shows.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "intent://map#Intent;scheme=geo;S.browser_fallback_url=http%3A%2F%2F127.0.0.1%3A8765%2Fmap;end"));
		assertEquals("http://127.0.0.1:8765/map", web.getLastLoadedUrl());
		// A plain web link returns false, leaving the web view to load it.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, url + "/next"));
		
		// the file chooser picks a picture, whose uri comes back to the page
		Uri[][] chosen = new Uri[1][];
		// The lambda stores the picked URIs in an array slot because a captured local variable
		// must be effectively final.
		ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
		// true means the page took over the callback and started an ACTION_PICK for a result.
		assertTrue(web.getWebChromeClient().onShowFileChooser(webView, callback, new OpenFileParams()));
		ShadowActivity.IntentForResult picker = shadowActivity.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// A RESULT_OK carrying the picture as data must reach the callback as a one-element array.
		shadowActivity.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
		app.settle(300);
		assertArrayEquals(new Uri[] { picture }, chosen[0]);
		
		// a certificate warning accepted, then refused in the second question, cancels the load
		boolean[] cancelled = new boolean[1];
		// The handler subclass only records cancel(); the SslError argument is null.
		web.getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
			@Override public void cancel() { cancelled[0] = true; }
		}, null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.settle(300);
		// The positive button of the first dialog leads to a second question, and its negative
		// button must cancel through the handler.
		assertTrue("no to the second question cancels", cancelled[0]);
		
		// back goes back through the pages followed, then closes the page
		web.pushEntryToHistory(url);
		web.pushEntryToHistory(url + "/next");
		activity.onBackPressed();
		app.settle(300);
		assertSame(page, CampusLinkDetailsPageTest.top(app));
		assertEquals(1, web.getGoBackInvocations());
		// With no history left to go back through, back closes the page and the home page is on
		// top again.
		activity.onBackPressed();
		app.settle(500);
		assertTrue(CampusLinkDetailsPageTest.top(app) instanceof HomePage);
	}
	
	/**
	 * File-chooser params for a single-file open of images with no capture; createIntent returns
	 * null, yet a pick intent is started above, so that intent comes from the page.
	 */
	private static final class OpenFileParams extends WebChromeClient.FileChooserParams {
		@Override public int getMode() { return MODE_OPEN; }
		@Override public String[] getAcceptTypes() { return new String[] { "image/*" }; }
		@Override public boolean isCaptureEnabled() { return false; }
		@Override public CharSequence getTitle() { return null; }
		@Override public String getFilenameHint() { return null; }
		@Override public Intent createIntent() { return null; }
	}
}
