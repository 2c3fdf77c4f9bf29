/*
 * Posts two to-dos into calendar 3, due in seven days and in one day, in the reverse of their due
 * order. It then opens the due dates from the calendar details page. The one-day to-do must come
 * first on screen, which shows the list is sorted by date rather than by insertion. Tapping the
 * other to-do opens its event details.
 */
package com.jalladex.view.page.calendar.detail;

import static org.junit.Assert.assertTrue;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.PageSession;
import com.jalladex.view.page.schedule.calendar.EventDetailsPage;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 71: a calendar's due dates by date, a row opening its event. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class DueDatesPageTest {
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	@Test
	public void listsTheDueDatesByDateAndOpensOne() throws Exception {
		session = PageSession.logInAsAnn(null);
		CalendarDetailsPageTest.addTodo(session, 3, "Tuition due", 7 * 86400);
		CalendarDetailsPageTest.addTodo(session, 3, "Add/drop deadline", 86400);
		session.open(new CalendarDetailsPage(session.mainView(), 3));
		session.click("Due dates");
		assertTrue(session.topPage() instanceof DueDatesPage);
		List<String> texts = session.app.texts();
		// Add/drop deadline was posted second, but it is due at now plus 86,400 s against 604,800
		// s, so it must have the lower index.
		assertTrue(texts.toString(), texts.indexOf("Add/drop deadline") >= 0 && texts.indexOf("Add/drop deadline") < texts.indexOf("Tuition due"));
		
		session.click("Tuition due");
		assertTrue(session.topPage() instanceof EventDetailsPage);
		assertTrue(session.app.texts().contains("Tuition due"));
	}
}
