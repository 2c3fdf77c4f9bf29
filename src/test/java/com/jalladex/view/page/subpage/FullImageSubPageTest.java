/*
 * Tests the full-screen image subpage under native graphics, with a local HTTP server that serves
 * one large PNG. The first test opens the page with a caption and waits for the download. It
 * checks that the drawable keeps its full 3000-pixel width, then drives the main looper's clock to
 * check the header's auto-hide timer and its restart on photo taps, and finally goes back. The
 * second test opens the page without a caption, checks that the caption view is gone, and closes
 * the page with the header button.
 */
package com.jalladex.view.page.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebPhotoView;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.home.HomePage;
import com.oohlala.neumann.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.senab.photoview.PhotoView;

/** Job 81: a large image opened full screen from the home page, with and without its caption. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullImageSubPageTest {
	private AppHost app;
	/**
	 * Created only by serveLargeImage, so it stays null in the test that loads no image.
	 */
	private HttpServer images;
	
	@After
	public void stop() {
		// The server is stopped before the app host; stop(0) closes it at once without waiting for
		// open exchanges.
		if (images != null) images.stop(0);
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage topPage() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	private void logIn() throws InterruptedException {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
	}
	
	/** Serves a PNG larger than the screen at /large.png. */
	private String serveLargeImage() throws Exception {
		// At 3000 by 2000 the image is larger than the screen, so a loader that downsampled to
		// screen size would report a smaller intrinsic width and fail the later width check.
		Bitmap large = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
		large.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		large.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 makes the system pick a free port, and the returned URL is built from the port
		// actually bound.
		images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/large.png", exchange -> {
			// The declared length is the exact PNG byte count, written in one go. Closing the body
			// in try-with-resources completes the exchange.
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(png.toByteArray());
			}
		});
		images.start();
		return "http://127.0.0.1:" + images.getAddress().getPort() + "/large.png";
	}
	
	@Test
	public void showsTheImageAtFullQualityWithItsCaptionAndATapFlashesTheHeader() throws Exception {
		String url = serveLargeImage();
		app = AppHost.start(null);
		logIn();
		controller().getMainView().openPage(new FullImageSubPage(controller().getMainView(), url, "Spring fair"));
		app.settle(500);
		assertTrue(topPage() instanceof FullImageSubPage);
		assertTrue(app.texts().contains("Spring fair"));
		
		PhotoView photo = (PhotoView) ((WebPhotoView) app.screen().findViewById(R.id.subpage_full_image_display_imageview)).getImageView();
		// The download runs off the main thread, so this polls up to 100 times at 100 ms each,
		// about 10 s, until a drawable appears.
		for (int i = 0; i < 100 && photo.getDrawable() == null; i++) app.settle(100);
		assertNotNull("the image came from the web", photo.getDrawable());
		assertEquals("not scaled down to the screen", 3000, photo.getDrawable().getIntrinsicWidth());
		
		View header = topPage().getView().findViewById(R.id.component_header_container);
		assertEquals(View.VISIBLE, header.getVisibility());
		// idleFor advances the paused main looper's clock, so the delayed hide runs without any
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("the header hides 3 s after it is shown", View.GONE, header.getVisibility());
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		assertEquals(View.VISIBLE, header.getVisibility());
		// Timeline: a tap at 0 s shows the header, a second tap at 2 s restarts the timer, the
		// header is still visible at 4 s, and it hides at 5 s, 3 s after the last tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("a new tap restarts the 3 s", View.VISIBLE, header.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, header.getVisibility());
		
		app.activity.get().onBackPressed();
		app.settle(500);
		assertTrue(topPage() instanceof HomePage);
	}
	
	@Test
	public void withoutACaptionTheCaptionIsHidden() throws Exception {
		app = AppHost.start(null);
		logIn();
		// The two-argument constructor takes no caption. Only the caption view's visibility is
		// checked here.
		controller().getMainView().openPage(new FullImageSubPage(controller().getMainView(), null));
		app.settle(500);
		assertTrue(topPage() instanceof FullImageSubPage);
		assertEquals(View.GONE, app.screen().findViewById(R.id.subpage_full_image_display_caption_textview).getVisibility());
		topPage().getView().findViewById(R.id.header_close_button).performClick();
		app.settle(500);
		assertFalse(topPage() instanceof FullImageSubPage);
	}
}
