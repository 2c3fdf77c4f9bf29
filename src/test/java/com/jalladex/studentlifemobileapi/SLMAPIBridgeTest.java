/*
 * Checks the bridge's session handling and error paths against CampusApiStandIn on port 8765. It
 * covers right and wrong passwords, logout, logging in again after the server loses its sessions,
 * and 403 answers for unverified and restricted users. It also covers retries when the network is
 * gone or the server answers 503, and the posting of app events and link visits. The bridge
 * callback counts each kind of error and queues session status codes so tests can wait on them.
 * Some tests replace the server, with a WallApp or with a plain HttpServer on the same port, and
 * put it back so the @After teardown still has one to stop.
 */
package com.jalladex.studentlifemobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.LinkVisitLog;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.LinkVisitLogPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.StoreServicePair;
import com.jalladex.view.page.wall.WallApp;
import com.jalladex.view.page.wall.comments.WallThreadCommentsSubPage;
import com.oohlala.neumann.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import campusapi.CampusApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The API client against the backend stand-in, on the port of wl_config's com.jalladex.ws.url. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class SLMAPIBridgeTest {
	private static final int PORT = 8765;
	private static final String SEED = "stubs/seed.json";
	/**
	 * Body of user 1 that the hand-made busy server returns for a successful user request.
	 */
	private static final String ANN = "{\"id\":1,\"username\":\"ann@campus.edu\",\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"school_id\":1,\"school_persona_id\":1,"
			+ "\"status\":1,\"avatar_url\":\"\",\"avatar_thumb_url\":\"\",\"cover_photo_url\":\"\",\"jid\":\"\",\"looking_for\":\"\",\"num_friends\":0,\"friend_list\":\"[]\"}";
	private CampusApiStandIn standIn;
	/**
	 * Written from the bridge's callbacks while the test thread reads them, hence the blocking
	 * queue and atomic counters.
	 */
	private final BlockingQueue<Integer> sessionChanges = new LinkedBlockingQueue<>();
	private final AtomicInteger verifyErrors = new AtomicInteger(), restrictedErrors = new AtomicInteger(), networkErrors = new AtomicInteger();
	private SLMAPIBridge bridge;
	private WallApp app;
	
	@Before
	public void startTheStandIn() throws Exception {
		standIn = CampusApiStandIn.start(PORT, SEED);
		bridge = new SLMAPIBridge(RuntimeEnvironment.getApplication(), new SLMAPIBridge.SLMAPIBridgeCallback() {
			@Override
			public void userVerifyErrorOccurred() {
				verifyErrors.incrementAndGet();
			}
			
			@Override
			public void userRestrictedErrorOccurred() {
				restrictedErrors.incrementAndGet();
			}
			
			@Override
			public void networkErrorOccurred() {
				networkErrors.incrementAndGet();
			}
			
			@Override
			public void sessionChanged(@Nullable Session session, int httpStatusCode) {
				sessionChanges.add(httpStatusCode);
			}
		});
	}
	
	@After
	public void stopTheStandIn() {
		// Only tests that call startApp set app, so it is null otherwise.
		if (app != null) app.stop();
		bridge.logout();
		standIn.stop();
	}
	
	/**
	 * Fails the test unless a 201 session change arrives within 10 seconds.
	 */
	private void logIn(String username, String password) throws Exception {
		bridge.connectMD5(null, null, null, username, md5(password));
		assertEquals(Integer.valueOf(201), sessionChanges.poll(10, TimeUnit.SECONDS));
	}
	
	/** The bridge's callback is told right after the request's callbacks. */
	private static int awaitCount(AtomicInteger count) throws InterruptedException {
		// Polls at most 50 times, 100 ms apart, so it waits about 5 seconds for a nonzero count,
		// then returns whatever the count is; a count still at 0 fails the caller's assertion.
		for (int i = 0; i < 50 && count.get() == 0; i++) Thread.sleep(100);
		return count.get();
	}
	
	private static String md5(String password) throws Exception {
		// Same encoding as the login helper: a positive BigInteger printed as 32 zero-padded
		// lowercase hex digits.
		byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new java.math.BigInteger(1, digest));
	}
	
	private StoreServicePair<User, Integer, String> currentUser() {
		GetRequestCallBack<User> callback = new GetRequestCallBack<>();
		bridge.getCurrentUser(callback);
		return callback.waitAndGetResult();
	}
	
	private StoreServicePair<LinkVisitLog, Integer, String> visit(String url) {
		PostRequestCallBack<LinkVisitLog> callback = new PostRequestCallBack<>();
		// The 7 is read back as related_obj_type from the stored log in the last test.
		bridge.postLinkVisitLog(new LinkVisitLogPostRequestParamSet.LinkVisitorLogInfo(7, 3, url, 55), callback);
		return callback.waitAndGetResult();
	}
	
	@Test
	public void connectsOnlyWithTheRightPasswordThenGetsTheUserAndLogsOut() throws Exception {
		bridge.connectMD5(null, null, null, "ann@campus.edu", md5("wrong password"));
		// A wrong password yields 401 and leaves no valid session.
		assertEquals(Integer.valueOf(401), sessionChanges.poll(10, TimeUnit.SECONDS));
		assertFalse(bridge.isSessionValid());
		
		logIn("ann@campus.edu", "campus123");
		assertTrue(bridge.isSessionValid());
		User ann = currentUser().getFirst();
		assertNotNull(ann);
		assertEquals("Ann", ann.firstname);
		
		bridge.logout();
		// Logout is reported through sessionChanged with 204.
		assertEquals(Integer.valueOf(204), sessionChanges.poll(10, TimeUnit.SECONDS));
		assertFalse(bridge.isSessionValid());
		StoreServicePair<User, Integer, String> refused = currentUser();
		assertNull(refused.getFirst());
		// After logout, asking for the current user gives no user and 401.
		assertEquals(Integer.valueOf(401), refused.getSecond());
	}
	
	@Test
	public void aSessionTheServerForgotIsRenewedFromTheKeptCredentialsAndTheRequestRetried() throws Exception {
		logIn("ann@campus.edu", "campus123");
		// Restarting from the seed drops the session the server held while the bridge keeps its
		// own. The next request still gets 200, and a fresh 201 session change shows the bridge
		// logged in again before retrying.
		standIn.stop();
		standIn = CampusApiStandIn.start(PORT, SEED);
		
		StoreServicePair<User, Integer, String> answer = currentUser();
		assertEquals(Integer.valueOf(200), answer.getSecond());
		assertEquals("Ann", answer.getFirst().firstname);
		assertEquals("the re-login", Integer.valueOf(201), sessionChanges.poll(10, TimeUnit.SECONDS));
	}
	
	/** The app, with the user logged in, on the stand-in's port in place of this class's stand-in. */
	private WallApp startApp(String username, String password) throws Exception {
		// Logs the bridge out and stops this class's server, so the port is free for the server
		// that WallApp.startAs brings up, reached as app.host.standIn.
		bridge.logout();
		standIn.stop();
		app = WallApp.startAs(username, password);
		return app;
	}
	
	private static String latestDialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Returns null when no dialog has been shown yet.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
	
	@Test
	public void forbiddenAnswersAskTheUserToVerifyTheEmailAndSendTheLinkAgain() throws Exception {
		// Cy can read their own account, but posting a link visit is refused with 403 and counted
		// once as a verify error.
		logIn("cy@campus.edu", "cy123456");
		assertEquals("Cy may read their own account", "Cy", currentUser().getFirst().firstname);
		StoreServicePair<LinkVisitLog, Integer, String> refused = visit("https://campus.edu/news");
		assertEquals(Integer.valueOf(403), refused.getSecond());
		assertEquals(1, awaitCount(verifyErrors));
		
		// Dee gets 403 even on their own account; it counts as a restricted error and the verify
		// count stays at 1, so the two kinds of 403 are told apart.
		logIn("dee@campus.edu", "dee12345");
		assertEquals(Integer.valueOf(403), currentUser().getSecond());
		assertEquals(1, awaitCount(restrictedErrors));
		assertEquals(1, verifyErrors.get());
		
		startApp("cy@campus.edu", "cy123456");
		// Clicking the dialog's negative button asks for the link again; after 1.5 s the app's
		// server holds a verification_link for user 3, Cy, and a toast confirms it.
		assertEquals(app.string(R.string.user_verify), latestDialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.settle(1500);
		assertEquals(3, app.host.standIn.list("verification_link").get(0).getInt("user_id"));
		assertEquals(app.string(R.string.user_verify_link_sent), ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void aRequestWithoutNetworkIsTriedAgainThenTheUserIsTold() throws Exception {
		startApp("ann@campus.edu", "campus123");
		app.open(new WallThreadCommentsSubPage(app.mainView(), 2));
		// Stopping the app's server after the page is open makes the comment sent below fail for
		// lack of a network.
		app.host.standIn.stop();
		((EditText) app.view(R.id.component_write_new_comment_footer_textview, 0)).setText("Room 204?");
		long start = System.currentTimeMillis();
		app.view(R.id.component_write_new_comment_footer_send_text_button, 0).performClick();
		while (!app.string(R.string.http_error_network).equals(latestDialogMessage()) && System.currentTimeMillis() - start < 6000) app.settle(100);
		assertEquals(app.string(R.string.http_error_network), latestDialogMessage());
		// At least 1500 ms elapsed, matching three retries 500 ms apart before the user is told.
		assertTrue("three retries, 500 ms apart", System.currentTimeMillis() - start >= 3 * 500);
	}
	
	@Test
	public void aBusyServerIsAskedAgain() throws Exception {
		standIn.stop();
		AtomicInteger userRequests = new AtomicInteger();
		// Binds the freed port with a plain HttpServer so each answer can be chosen per request.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		busy.createContext("/", exchange -> {
			boolean login = exchange.getRequestURI().getPath().equals("/session/");
			// /session/ always answers 201. Other requests are counted and only the second gets
			// 200: the first getCurrentUser gets 503, retries and succeeds on request 2.
			int code = login ? 201 : userRequests.incrementAndGet() != 2 ? 503 : 200;
			byte[] body = (login ? "{\"id\":\"k\"}" : code == 503 ? "" : ANN).getBytes(StandardCharsets.UTF_8);
			// For 503 the body is empty, and -1 tells HttpServer that no response body follows.
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		busy.start();
		try {
			logIn("ann@campus.edu", "campus123");
			assertEquals("Ann", currentUser().getFirst().firstname);
			assertEquals(2, userRequests.get());
			BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
			// Records the status instead of blocking on waitAndGetResult, so poll below can time
			// out.
			bridge.getCurrentUser(new GetRequestCallBack<User>() {
				@Override
				protected void requestResult(@Nullable User user, int httpErrorCode, String responseBody) {
					answers.add(httpErrorCode);
				}
			});
			assertEquals("a server that stays busy is asked 3 times more, then the request fails", Integer.valueOf(503), answers.poll(10, TimeUnit.SECONDS));
			// The second call is requests 3 to 6, all 503: one try plus three retries, then the
			// failure reaches the callback.
			assertEquals(6, userRequests.get());
		}
		finally {
			busy.stop(0);
			// Restarts the usual server so the teardown's logout and stop still find one.
			standIn = CampusApiStandIn.start(PORT, SEED);
		}
	}
	
	@Test
	public void appEventsAndLinkVisitsReachTheStandInWhichKeepsThem() throws Exception {
		// The second event's sixth argument, 31, is read back below as action_id.
		List<AppEvent> events = Arrays.asList(new AppEvent(1, 1, null, 1000L, 2, 30, 4, 0), new AppEvent(1, 1, null, 2000L, 4, 31, 2, 9));
		PostRequestCallBack<AppEvent> posted = new PostRequestCallBack<>();
		// One batch built from the first event, with 55 as the device identifier, carries both
		// events in a single request; the server stores two rows.
		bridge.postAppEvents(new AppEventPostRequestParamSet.AppEventPostBatchedParams(events.get(0)), 55, events, posted);
		assertEquals(Integer.valueOf(201), posted.waitAndGetResult().getSecond());
		assertEquals(2, standIn.list("app_event").size());
		assertEquals(31, standIn.list("app_event").get(1).getInt("action_id"));
		assertEquals(55, standIn.list("app_event").get(1).getInt("device_identifier"));
		
		// A visit posted before any login is still accepted with 204.
		assertEquals("without a session, through ns_", Integer.valueOf(204), visit("https://campus.edu/a").getSecond());
		logIn("ann@campus.edu", "campus123");
		assertEquals(Integer.valueOf(204), visit("https://campus.edu/b").getSecond());
		// Index 1 is the visit sent after logging in, stored after the one sent without a session.
		assertEquals("https://campus.edu/b", standIn.list("link_visit_log").get(1).getString("link_url"));
		assertEquals(7, standIn.list("link_visit_log").get(1).getInt("related_obj_type"));
	}
}
