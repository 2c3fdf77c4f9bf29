/*
 * Opens MyActivityPage for calendar 3 twice in one session. The first time, with no check-ins yet,
 * it expects the empty message. Then a QR check-in is sent through the server request controller,
 * and it expects rows, one of which opens its event's details. Back between the two opens removes
 * the first page, so the second is built after the check-in.
 */
package com.jalladex.view.page.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.page.PageSession;
import com.jalladex.view.page.schedule.calendar.EventDetailsPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My activity in a calendar: the events of the calendar I checked in to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class MyActivityPageTest {
	/**
	 * Set by the test and stopped in stop(); it is null if login failed.
	 */
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	@Test
	public void showsTheEventsICheckedInToAndOpensThem() throws Exception {
		session = PageSession.logInAsAnn(null);
		session.open(new MyActivityPage(session.mainView(), 3));
		assertTrue(session.app.texts().contains("You have not checked in to any event of this calendar yet."));
		session.back();
		
		// Sends an attendance by QR code with the code UEV-READ-1. The callback is never read, so
		// the 1000 ms settle is what lets the request land before the page reopens.
		session.controller().getServerRequestController().putUserEventAttendance(AttendanceEntryInterface.AttendanceMethod.QR_CODE, "UEV-READ-1", new PutRequestCallBack<>());
		session.app.settle(1000);
		session.open(new MyActivityPage(session.mainView(), 3));
		assertFalse(session.app.texts().contains("You have not checked in to any event of this calendar yet."));
		session.click("Reading week");
		assertTrue(session.topPage() instanceof EventDetailsPage);
	}
}
