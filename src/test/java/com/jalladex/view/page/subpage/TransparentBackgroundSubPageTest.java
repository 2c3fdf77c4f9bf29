/*
 * Tests the transparent-background subpage through NoticePage. NoticePage inflates a simple title
 * layout, sets one line of text, and takes from its constructor whether a tap outside the content
 * closes it. Each test logs in, pushes a notice over the home page, and sends raw down and up
 * touch events to the activity's root view. The first test checks that the page below stays
 * visible and the content sits in the middle half of the screen. It also checks that a tap on the
 * content keeps the page while a tap near the bottom-left corner closes it. The second test checks
 * that the corner tap is ignored when outside taps are off, yet Back still closes the page.
 */
package com.jalladex.view.page.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.home.HomePage;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 84: a dialog-like page over the home page, closed by a tap outside its content (when it allows it). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class TransparentBackgroundSubPageTest {
	
	/** A small notice over the page below. */
	static class NoticePage extends TransparentBackgroundSubPage {
		/**
		 * Returned by canClickOutSideToClose to switch outside-tap closing on or off.
		 */
		private final boolean closesOnOutsideTap;
		
		NoticePage(@NonNull MainView mainView, boolean closesOnOutsideTap) {
			super(mainView);
			this.closesOnOutsideTap = closesOnOutsideTap;
		}
		
		@Override
		protected boolean canClickOutSideToClose() {
			return closesOnOutsideTap;
		}
		
		@Override
		protected int getSubLayoutID() {
			// initSubComponents receives the container inflated from this layout.
			return R.layout.component_simple_list_title_display;
		}
		
		@Override
		protected void initSubComponents(@NonNull View container) {
			((TextView) container.findViewById(R.id.component_simple_list_element_title_textview)).setText("Library closes at 6 pm");
		}
		
		@NonNull
		@Override
		public AnalyticsContext getAnalyticsCurrentContext() {
			return AnalyticsContext.EMERGENCY_NOTIFICATION;
		}
	}
	
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage topPage() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	private NoticePage openNotice(boolean closesOnOutsideTap) throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		NoticePage notice = new NoticePage(controller().getMainView(), closesOnOutsideTap);
		controller().getMainView().openPage(notice);
		app.settle(500);
		return notice;
	}
	
	/** A finger down and up at a point of the screen. */
	private void tap(float x, float y) throws InterruptedException {
		// Both events share the down time, and the up event comes 50 ms later, so they form a
		// short press. Both go to the root view, so normal hit-testing picks the child that
		// receives them.
		long now = SystemClock.uptimeMillis();
		app.screen().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		app.screen().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		app.settle(500);
	}
	
	private void tapCenterOf(View view) throws InterruptedException {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Window coordinates plus half the size: for example, a view at (100, 800) sized 200 by 40
		// is tapped at (200, 820).
		tap(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
	}
	
	@Test
	public void aTapOnTheContentKeepsThePageAndATapOutsideClosesIt() throws Exception {
		NoticePage notice = openNotice(true);
		assertTrue(topPage() instanceof NoticePage);
		assertTrue(app.texts().contains("Library closes at 6 pm"));
		// Child 0 of the pages container is the bottom page, and visible means it was not hidden
		// under the notice.
		assertEquals("the page below shows through", View.VISIBLE, controller().getMainView().getPagesContainer().getChildAt(0).getVisibility());
		
		View content = notice.getView().findViewById(R.id.component_simple_list_element_title_textview);
		int[] location = new int[2];
		content.getLocationInWindow(location);
		int screenHeight = app.screen().getHeight();
		// The content's top must lie strictly inside the middle half: on a 1000-pixel screen,
		// between 250 and 750.
		assertTrue("the content is in the middle of the screen", location[1] > screenHeight / 4 && location[1] < screenHeight * 3 / 4);
		tapCenterOf(content);
		assertTrue(topPage() instanceof NoticePage);
		
		// Five pixels in from the left and bottom edges, which lies outside the centred content.
		tap(5, app.screen().getHeight() - 5);
		assertTrue(topPage() instanceof HomePage);
	}
	
	@Test
	public void aPageThatDoesNotCloseOnOutsideTapsStillClosesWithBack() throws Exception {
		openNotice(false);
		tap(5, app.screen().getHeight() - 5);
		assertTrue(topPage() instanceof NoticePage);
		app.activity.get().onBackPressed();
		app.settle(500);
		assertTrue(topPage() instanceof HomePage);
	}
}
