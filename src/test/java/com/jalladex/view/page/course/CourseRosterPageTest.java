/*
 * Opens course homes through PageSession and reads the roster page reached from the Roster tile.
 * For course 1 the five texts from the Faculty heading on are checked as one ordered run, so
 * faculty must be listed before students; course 2 has nobody and shows the empty message.
 */
package com.jalladex.view.page.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.PageSession;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 73: a course's roster, faculty then students, or its empty state, opened from the course home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CourseRosterPageTest {
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	@Test
	public void facultyComeBeforeStudentsAndAnEmptyRosterSaysSo() throws Exception {
		session = PageSession.logInAsAnn(null);
		session.open(new CourseHomePage(session.mainView(), 1));
		session.click("Roster");
		List<String> texts = session.app.texts();
		int faculty = texts.indexOf("Faculty");
		// The failure message prints every text, and subList needs five texts from the heading on
		// or it throws.
		assertTrue(texts.toString(), faculty >= 0);
		assertEquals(Arrays.asList("Faculty", "Maria Gomez", "Students", "Ann Lee", "Bob Ng"), texts.subList(faculty, faculty + 5));
		// Two backs leave the roster and the first course home before the second course is opened.
		session.back();
		session.back();
		
		session.open(new CourseHomePage(session.mainView(), 2));
		session.click("Roster");
		assertTrue(session.app.texts().contains("No one on the roster"));
	}
}
