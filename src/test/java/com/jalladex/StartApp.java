package com.jalladex;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): runs MainActivity under Robolectric against the backend stand-in, prints the text on screen
 * and writes target/screen.png. System properties: campus.deeplink (a URI to open), campus.username and campus.password
 * (typed into the login page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost app = AppHost.start(System.getProperty("campus.deeplink"));
		try {
			String username = System.getProperty("campus.username");
			// Without campus.username the login page is left untouched; campus.password defaults
			// to empty.
			if (username != null) {
				View screen = app.screen();
				((EditText) screen.findViewById(com.oohlala.neumann.R.id.page_login_username_edittext)).setText(username);
				((EditText) screen.findViewById(com.oohlala.neumann.R.id.page_login_password_edittext)).setText(System.getProperty("campus.password", ""));
				// 4000 ms for the login request and the page that follows it.
				screen.findViewById(com.oohlala.neumann.R.id.page_login_button).performClick();
				app.settle(4000);
			}
			System.out.println("=== screen ===");
			for (String text : app.texts()) System.out.println(text);
			// A path relative to the working directory; FileOutputStream fails if target does not
			// exist.
			app.screenshot("target/screen.png");
			System.out.println("=== target/screen.png ===");
		}
		finally {
			app.stop();
		}
	}
}
