/*
 * Tests the change-password page: after login the page is pushed, and submit fills the three
 * fields, presses validate, dismisses the alert that follows, and returns its message. Four bad
 * submissions are each matched to their error string, and the stored MD5 in the user record is
 * checked unchanged. A valid change follows, after which the hash matches the new password and the
 * page has closed.
 */
package com.jalladex.view.page.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.oohlala.neumann.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 56: the checks before a password change, a wrong current password, and the change with the right one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ChangePasswordPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/**
	 * Relies on every submission, refused or accepted, showing an alert. The dialog is dismissed
	 * before its message is read so the next submission starts with none open, and the shadow
	 * still holds the message afterwards.
	 */
	private String submit(String current, String changed, String confirmed) throws Exception {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.subpage_user_profile_edit_password_current_textview)).setText(current);
		((EditText) screen.findViewById(R.id.subpage_user_profile_edit_password_new_textview)).setText(changed);
		((EditText) screen.findViewById(R.id.subpage_user_profile_edit_password_confirm_textview)).setText(confirmed);
		screen.findViewById(R.id.header_validate_button).performClick();
		app.settle(1500);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}
	
	private String message(int resId) {
		return app.activity.get().getString(resId);
	}
	
	private static String md5(String text) throws Exception {
		// BigInteger with signum 1 reads the 16 digest bytes as a positive number. %032x left-pads
		// with zeros, because a digest starting with a zero byte would otherwise print fewer than
		// 32 hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
	}
	
	@Test
	public void changesThePasswordOnlyWithTheRightCurrentOneAndAValidNewOne() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2500);
		AppController controller = app.activity.get().getController();
		controller.getMainView().openPage(new ChangePasswordPage(controller.getMainView()));
		app.settle(500);
		
		// Each refusal breaks one rule: a confirmation that differs, a new password equal to the
		// current one, a three-character new password, and a wrong current password.
		assertEquals(message(R.string.passwords_do_not_match), submit("campus123", "newpass1", "newpass2"));
		assertEquals(message(R.string.passwords_identical), submit("campus123", "campus123", "campus123"));
		assertEquals(message(R.string.password_too_short), submit("campus123", "abc", "abc"));
		assertEquals(message(R.string.incorrect_password), submit("wrong-one", "newpass1", "newpass1"));
		// After all four refusals the stored hash still matches the original password.
		assertEquals(md5("campus123"), app.standIn.list("user").get(0).getString("password_md5"));
		
		assertEquals(message(R.string.password_successfully_changed), submit("campus123", "newpass1", "newpass1"));
		assertEquals(md5("newpass1"), app.standIn.list("user").get(0).getString("password_md5"));
		// Success also pops the page off the stack.
		assertTrue(!(controller.getMainView().getPagesContainer().getTopPage() instanceof ChangePasswordPage));
	}
}
