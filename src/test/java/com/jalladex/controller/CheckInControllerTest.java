/*
 * Checks in the seeded user first through the check-in controller, as a link would, and then
 * through the QR scanner page. Each outcome is read from the newest alert dialog's message, and
 * once from the record the campus API server stored. Every step settles for 1.5 s so that the
 * server reply and the dialog exist before the assertion.
 */
package com.jalladex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.CheckInController.CheckInType;
import com.jalladex.view.page.PageSession;
import com.jalladex.view.page.activities.QRScannerPage;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Checking in from a link or a scanned code: the server accepts or refuses, and the user is told which. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CheckInControllerTest {
	private PageSession session;
	
	@After
	public void stop() {
		// The session is null when logging in threw, so the guard keeps teardown from hiding that
		// failure behind a NullPointerException.
		if (session != null) session.stop();
	}
	
	private String lastDialog() {
		// Casts the newest dialog to AlertDialog, so a step that last showed another dialog kind
		// fails here with a ClassCastException.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
	
	private String text(int resId, Object... args) {
		// Formats the resource with the same arguments the app passes, so the event name fills the
		// placeholder of the "done" strings.
		return session.controller().getMainActivity().getString(resId, args);
	}
	
	private void scan(String code) throws InterruptedException {
		((EditText) session.topPage().getView().findViewById(R.id.subpage_qr_scanner_code_edittext)).setText(code);
		// The scanner page must be the top page, since both its field and its check-in button are
		// looked up in the top page's view.
		session.topPage().getView().findViewById(R.id.subpage_qr_scanner_check_in_button).performClick();
		session.app.settle(1500);
	}
	
	@Test
	public void aCodeIsAcceptedOnlyWhereTheServerAllowsItsMethod() throws Exception {
		session = PageSession.logInAsAnn(null);
		CheckInController checkIn = session.controller().getCheckInController();
		checkIn.startCheckIn(CheckInType.CAMPUS_EVENT, "EVT-CHESS-1");
		session.app.settle(1500);
		assertEquals(text(R.string.check_in_done_x, "Chess Tournament"), lastDialog());
		// Under stored event 1, the per_user entry for user "1" gains a check-in time only after
		// the server accepted the link check-in.
		assertTrue(PageSession.stored(session.app.standIn, "event", 1).getJSONObject("per_user").getJSONObject("1").has("check_in_time_epoch"));
		
		// the hike takes QR codes only
		checkIn.startCheckIn(CheckInType.CAMPUS_EVENT, "EVT-HIKE-1");
		session.app.settle(1500);
		// The same controller call now gets the refused message, because the server turns down
		// this event's method.
		assertEquals(text(R.string.check_in_refused), lastDialog());
		
		session.open(new QRScannerPage(session.mainView()));
		scan("EVT-HIKE-1");
		assertEquals(text(R.string.check_in_done_x, "Mount Royal Hike"), lastDialog());
		// The chess event was already checked in by link, so scanning its code now checks the user
		// out.
		scan("EVT-CHESS-1");
		assertEquals(text(R.string.check_out_done_x, "Chess Tournament"), lastDialog());
		// not an event's nor a user event's code: a service provider's
		scan("PRV-ORTIZ");
		// A provider's code gets the plain done message, with no name filled in.
		assertEquals(text(R.string.check_in_done), lastDialog());
		scan("NOPE-1");
		assertEquals(text(R.string.check_in_unknown_code), lastDialog());
	}
}
