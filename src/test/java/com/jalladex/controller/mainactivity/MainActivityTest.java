/*
 * Runs the launcher activity against the campus API server and drives it through its pages: the
 * Play services check, login, password reset, back navigation, deep links, reloads and the
 * activity's UI helpers. The helpers look pages up through the controller's page container and
 * read the texts shown on screen. A test that stops the server starts a second one on the same
 * port and seed, which teardown stops as well.
 */
package com.jalladex.controller.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalladex.ActivityUiHelper;
import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.WhiteLabelConfig;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.tuple.ErrorResult;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.campuslink.CampusLinkDetailsPage;
import com.jalladex.view.page.health.HealthPassPage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.login.ForgotPasswordPage;
import com.jalladex.view.page.login.LoginPage;
import com.jalladex.view.page.wall.MyFeedPostsPage;
import com.oohlala.neumann.R;

import java.util.concurrent.atomic.AtomicReference;

import campusapi.CampusApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The app from its launcher activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class MainActivityTest {
	private AppHost app;
	/**
	 * Set only by the test that restarts the server, which is why teardown null-checks it.
	 */
	private CampusApiStandIn restartedStandIn;
	
	@After
	public void stop() {
		// The availability is a static field of the shadow, shared by every test in the run, so it
		// is reset before the next test starts an activity.
		ShadowGoogleApiAvailability.availability = 0;
		if (app != null) app.stop();
		if (restartedStandIn != null) restartedStandIn.stop();
	}
	
	private MainActivity activity() {
		return app.activity.get();
	}
	
	private BasePage topPage() {
		return activity().getController().getMainView().getPagesContainer().getTopPage();
	}
	
	private void logIn(String username, String password) throws InterruptedException {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText(username);
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText(password);
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
	}
	
	@Test
	public void startsOnTheLoginPageOnlyWhenPlayServicesAreThere() throws Exception {
		// A nonzero availability makes the activity build no controller and show the fix dialog
		// instead.
		ShadowGoogleApiAvailability.availability = 9;
		app = AppHost.start(null);
		assertNull(activity().getController());
		AlertDialog fix = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(fix.isShowing());
		assertEquals(activity().getString(R.string.need_fix_google_play_services), shadowOf(fix).getMessage().toString());
		// with no store app to fix them, the failure dialog's contact-support button writes to support
		shadowOf(activity().getApplication()).checkActivities(true);
		fix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(100);
		shadowOf(activity().getApplication()).checkActivities(false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(100);
		// The contact button opens a mailto URI addressed to the configured support email.
		assertEquals(Uri.parse("mailto:" + WhiteLabelConfig.getSupportEmail(activity())), shadowOf(activity()).getNextStartedActivity().getData());
		app.stop();
		
		ShadowGoogleApiAvailability.availability = 0;
		app = AppHost.start(null);
		// Available services lead straight to the login page.
		assertTrue(topPage() instanceof LoginPage);
		assertTrue(app.texts().contains(activity().getString(R.string.login)));
	}
	
	@Test
	public void anActivityClosedBeforeItsTurnToStartStartsNoController() throws Exception {
		app = AppHost.start(null);
		// A second activity is created, but not started, while the first is running.
		ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).create();
		app.settle(200);
		// It is destroyed before its queued start runs; 500 ms later it still has no controller.
		closed.destroy();
		app.settle(500);
		assertNull(closed.get().getController());
	}
	
	@Test
	public void logsInOnlyWithTheRightPasswordAndShowsTheUsersFavourites() throws Exception {
		app = AppHost.start(null);
		logIn("", "");
		// Empty fields show their own message.
		assertTrue(app.texts().contains(activity().getString(R.string.login_empty_fields)));
		logIn("ann@campus.edu", "wrong");
		assertTrue(app.texts().contains(activity().getString(R.string.login_wrong_credentials)));
		// A failed login leaves the session state at 0.
		assertEquals(0, activity().getController().getSessionManager().getState());
		logIn("dee@campus.edu", "dee12345");
		assertTrue(app.texts().contains(activity().getString(R.string.user_restricted)));
		// The wrong-credentials text is gone, so a new outcome replaces the earlier message rather
		// than adding to it.
		assertFalse(app.texts().contains(activity().getString(R.string.login_wrong_credentials)));
		// With the server stopped, the next login reports a network error.
		app.standIn.stop();
		logIn("ann@campus.edu", "campus123");
		assertTrue(app.texts().contains(activity().getString(R.string.http_error_network)));
		
		// Same port and seed, so the address the app already uses works again.
		restartedStandIn = CampusApiStandIn.start(8765, "stubs/seed.json");
		logIn("ann@campus.edu", "campus123");
		assertTrue(topPage() instanceof HomePage);
		assertTrue(app.texts().contains("Library"));
		assertTrue(app.texts().contains("Events"));
		// A successful login moves the state to 2, shows the home page and lists the user's
		// favourites.
		assertEquals(2, activity().getController().getSessionManager().getState());
		assertEquals("Ann", activity().getController().getSessionManager().getUser().firstname);
	}
	
	@Test
	public void forgotPasswordSendsTheResetAndBackReturnsToTheLoginPage() throws Exception {
		app = AppHost.start(null);
		app.screen().findViewById(R.id.page_login_forgot_password_button).performClick();
		app.settle(500);
		assertTrue(topPage() instanceof ForgotPasswordPage);
		((EditText) app.screen().findViewById(R.id.subpage_forgot_password_email_edittext)).setText("ann@campus.edu");
		app.screen().findViewById(R.id.subpage_forgot_password_send_button).performClick();
		app.settle(1000);
		assertTrue(app.texts().contains(activity().getString(R.string.reset_password_sent)));
		
		// The first back press leaves the reset page for the login page; the second, on the root
		// page, finishes the activity.
		activity().onBackPressed();
		app.settle(500);
		assertTrue(topPage() instanceof LoginPage);
		activity().onBackPressed();
		app.settle(200);
		assertTrue("back on the root page leaves the app", activity().isFinishing());
	}
	
	@Test
	public void deepLinksAndNotificationExtrasOpenTheirCampusLink() throws Exception {
		// The launch deep link is held through login and applied once the session starts.
		app = AppHost.start("neumann://posts");
		logIn("ann@campus.edu", "campus123");
		assertTrue("a link without a server link opens its page after the log-in", topPage() instanceof MyFeedPostsPage);
		assertTrue(app.texts().contains("Looking for a roommate near campus from January."));
		// A new intent while logged in opens its page straight away.
		app.activity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("neumann://library")));
		app.settle(1000);
		assertTrue(topPage() instanceof CampusLinkDetailsPage);
		
		Bundle extras = new Bundle();
		extras.putString(AppController.EXTRA_DEEP_LINK, "neumann://campus-pass");
		// The deep link in forwarded extras is handled like an opening link.
		activity().forwardControllerEvent(AppController.EVENT_OPENED_WITH_EXTRAS, extras, true);
		app.settle(1000);
		assertTrue(topPage() instanceof HealthPassPage);
	}
	
	@Test
	public void aReloadStartsANewControllerThatKeepsTheSession() throws Exception {
		app = AppHost.start(null);
		logIn("ann@campus.edu", "campus123");
		AppController first = activity().getController();
		// A reload replaces the controller but keeps the session, so the home page returns with no
		// login.
		activity().reload();
		app.settle(1500);
		assertNotSame(first, activity().getController());
		assertTrue(topPage() instanceof HomePage);
		
		app.activity.pause();
		assertFalse(activity().isActivityResumed());
		app.activity.resume();
		assertTrue(activity().isActivityResumed());
	}
	
	@Test
	public void anAcademicAccountLogsInWithProgressAndEndsOnHome() throws Exception {
		app = AppHost.start(null);
		AtomicReference<ErrorResult<AcademicAccount, Integer>> result = new AtomicReference<>();
		// The academic account login reports through the callback; a non-null first value is the
		// account, meaning success.
		activity().getController().getServerRequestController().connectWithProgress(1, "alee", "sis-ann-1", result::set);
		app.settle(3000);
		assertNotNull(result.get().getFirst());
		assertTrue(topPage() instanceof HomePage);
		assertEquals("Ann", activity().getController().getSessionManager().getUser().firstname);
	}
	
	@Test
	public void theUiHelpersMeasureThePageAndColourCalendars() throws Exception {
		app = AppHost.start(null);
		// Page width is the top page's measured width.
		assertEquals(topPage().getView().getMeasuredWidth(), ActivityUiHelper.getPageWidth(activity()), 0f);
		UserCalendar red = new UserCalendar("{\"id\":1,\"name\":\"n\",\"type\":3,\"privilege_level\":2,\"creator_id\":1,\"status\":1,\"active_from\":-1,"
				+ "\"active_until\":-1,\"last_content_edit_time\":0,\"description\":\"\",\"color\":\"#FF0000\"}");
		// The calendar colour "#FF0000" comes back as opaque red, 0xFFFF0000, with full alpha
		// added.
		assertEquals(0xFFFF0000, ActivityUiHelper.getCalendarColor(activity(), red));
		// A null calendar gets the app's primary colour.
		assertEquals(com.jalladex.androidutils.app.AppColors.getPrimaryColor(activity()), ActivityUiHelper.getCalendarColor(activity(), null));
		// A count of 3 gives an empty suffix.
		assertEquals("", ActivityUiHelper.getNewItemsSuffix(activity(), 3));
	}
}
