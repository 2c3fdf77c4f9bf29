/*
 * Logs the test user in through PageSession, opens CourseHomePage for a course id, and checks
 * which grid tiles and announcements it shows and where each tile leads. The lambda passed to
 * logInAsAnn edits stored server records, looked up by table name and id, at login; the second and
 * third tests use it to switch quiz, discussion and announcement data on or off and to tie an
 * event to a course. PageSession's open, click and back drive the running app, and stop() ends it
 * after each test.
 */
package com.jalladex.view.page.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.page.PageSession;
import com.jalladex.view.page.schedule.calendar.EventDetailsPage;
import com.jalladex.view.page.school.courses.course.home.announcements.CourseAnnouncementPage;

import com.oohlala.neumann.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 72: a course's home (grid menu, announcements) and the page of each tile, from the running app against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CourseHomePageTest {
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	private List<String> texts() {
		return session.app.texts();
	}
	
	@Test
	public void theGridFollowsTheIntegrationAndAnAnnouncementIsReadOnceOpened() throws Exception {
		session = PageSession.logInAsAnn(null);
		// Course 1 has announcements but no quiz or discussion data, so those two tiles are left
		// out of the grid.
		session.open(new CourseHomePage(session.mainView(), 1));
		assertTrue(texts().containsAll(Arrays.asList("BIO 101", "Assignments", "Grades", "Roster", "Course info", "Announcements", "Lab 4 posted")));
		assertFalse("no quiz nor discussion data in the integration", texts().contains("Quizzes") || texts().contains("Discussions"));
		assertFalse("another course's announcement", texts().contains("Midterm room change"));
		View row = session.findText("Lab 4 posted");
		while (row.findViewById(R.id.component_ui_block_school_course_announcement_compact_unread_marker) == null) row = (View) row.getParent();
		View unreadMarker = row.findViewById(R.id.component_ui_block_school_course_announcement_compact_unread_marker);
		assertEquals(View.VISIBLE, unreadMarker.getVisibility());
		
		session.click("Lab 4 posted");
		assertTrue(session.topPage() instanceof CourseAnnouncementPage);
		assertTrue(texts().containsAll(Arrays.asList("BIO 101", "Lab 4 instructions are online; due next Monday.")));
		session.back();
		// The same marker view, kept from before the announcement was opened, turns INVISIBLE once
		// it has been read.
		assertEquals(View.INVISIBLE, unreadMarker.getVisibility());
	}
	
	@Test
	public void eachTileOpensTheCoursesItems() throws Exception {
		session = PageSession.logInAsAnn(standIn -> {
			// integration_data 1 switches quizzes and discussions on and announcements off, and
			// user_event 2 gets ref_id 2, the course opened below, so it shows among that course's
			// assignments.
			PageSession.stored(standIn, "integration_data", 1).put("has_quiz_data", true).put("has_discussion_data", true).put("has_announcement_data", false);
			PageSession.stored(standIn, "user_event", 2).put("ref_id", 2);
		});
		session.open(new CourseHomePage(session.mainView(), 2));
		assertTrue(texts().containsAll(Arrays.asList("MATH 221", "Assignments", "Quizzes", "Discussions", "Grades", "Roster", "Course info")));
		assertFalse("announcements are off", texts().contains("Announcements") || texts().contains("Midterm room change"));
		
		session.click("Assignments");
		session.click("Linear algebra assignment 3");
		assertTrue(session.topPage() instanceof EventDetailsPage);
		// Two backs: from the event details, then from the assignments list, back to the course
		// home.
		session.back();
		session.back();
		session.click("Quizzes");
		assertTrue(texts().contains("No quizzes for this course."));
		session.back();
		session.click("Discussions");
		assertTrue("the course has no group", texts().contains("No discussions in this course yet."));
		session.back();
		session.click("Grades");
		assertTrue(texts().containsAll(Arrays.asList("Linear algebra assignment 3", "B+")));
		assertFalse("another course's grade", texts().contains("A-"));
		session.back();
		session.click("Course info");
		assertTrue(texts().containsAll(Arrays.asList("Linear Algebra", "Vectors, matrices and linear maps.", "Tuesday 13:00 - 14:30", "Math Building 5")));
	}
	
	@Test
	public void discussionsShowThePostsOfTheCoursesGroup() throws Exception {
		session = PageSession.logInAsAnn(standIn -> PageSession.stored(standIn, "integration_data", 1).put("has_discussion_data", true));
		// A thread is posted to social group 4 through the app's request controller, and 1000 ms
		// lets it land before the discussions page reads the group's posts.
		session.controller().getServerRequestController().postSocialGroupThread(4, "Study group for the midterm?", null,
				new PostRequestCallBack<>());
		session.app.settle(1000);
		session.open(new CourseHomePage(session.mainView(), 1));
		session.click("Discussions");
		assertTrue(texts().containsAll(Arrays.asList("Study group for the midterm?", "Ann Lee")));
	}
}
