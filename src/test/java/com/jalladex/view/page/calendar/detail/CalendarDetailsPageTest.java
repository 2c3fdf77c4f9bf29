/*
 * Checks the calendar details page against the store. Calendar 3, already subscribed and with its
 * group joined, shows its sections and links to events, members and my activity. After the user
 * leaves its group, calendar 3 shows a join button that adds id 1 to the group. Calendar 4,
 * unsubscribed and with no group, offers Subscribe and, once subscribed, the settings button that
 * creates its group. Each test logs in fresh. addTodo is shared with DueDatesPageTest to post
 * to-dos through the API bridge.
 */
package com.jalladex.view.page.calendar.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.page.PageSession;
import com.jalladex.view.page.activity.MyActivityPage;
import com.jalladex.view.page.store.GroupMembersPage;
import com.oohlala.neumann.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 70: a calendar's details, its subscription and its group, from the running app against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CalendarDetailsPageTest {
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	/**
	 * Reads the view from whatever page is on top at the moment of the call.
	 */
	private boolean shown(int id) {
		return session.topPage().getView().findViewById(id).getVisibility() == View.VISIBLE;
	}
	
	/** A to-do in the calendar, through the app's API client (seconds from now). */
	static void addTodo(PageSession session, int calendarId, String title, long fromNowSeconds) throws InterruptedException {
		// The start is in epoch milliseconds, so a fromNowSeconds of 86400 puts it one day ahead.
		// The end is one hour (3,600,000 ms) after the start.
		long start = System.currentTimeMillis() + fromNowSeconds * 1000;
		// The 8, the empty strings, the nulls and the zeros after the title are passed the same
		// way on every call; only the calendar, title and times vary.
		session.controller().getMainActivity().getReService().getApiBridge().postUserEvent(calendarId, 8, title, start, start + 3600_000L, false,
				"", "", "", null, null, null, null, 0, 0, 0, new PostRequestCallBack<>());
		// The callback is not awaited, so the 500 ms settle is what lets the post land before the
		// caller opens a page.
		session.app.settle(500);
	}
	
	@Test
	public void aCalendarWithItsGroupShowsEventsDueDatesMembersAndMyActivity() throws Exception {
		// The seed sets has_user_event_attendance_log on calendar 3 before login; the test then
		// expects the My activity entry.
		session = PageSession.logInAsAnn(standIn -> PageSession.stored(standIn, "user_calendar", 3).put("has_user_event_attendance_log", true));
		addTodo(session, 3, "Tuition due", 86400);
		session.open(new CalendarDetailsPage(session.mainView(), 3));
		assertTrue(session.app.texts().containsAll(Arrays.asList("Academic Calendar", "Important dates of the school year", "Events", "Reading week",
				"Due dates", "Members", "My activity")));
		// Both button containers being hidden confirms that Ann starts subscribed to calendar 3
		// and in its group.
		assertFalse("already subscribed and a member", shown(R.id.subpage_school_calendar_details_subscribe_button_container)
				|| shown(R.id.subpage_school_calendar_details_join_group_button_container));
		
		// View all is expected to lead to the events list, where Reading week appears again.
		session.click("View all");
		assertTrue(session.topPage() instanceof EventsPage);
		assertTrue(session.app.texts().contains("Reading week"));
		session.back();
		session.click("Members");
		assertTrue(session.topPage() instanceof GroupMembersPage);
		session.back();
		session.click("My activity");
		assertTrue(session.topPage() instanceof MyActivityPage);
	}
	
	@Test
	public void joinsTheGroupOfTheCalendar() throws Exception {
		session = PageSession.logInAsAnn(null);
		// Leaves group 3 first, so the page opens with the join button. The empty callback ignores
		// the result, and the settle waits for the request.
		session.controller().getServerRequestController().setSocialGroupMembership(3, false, result -> { });
		session.app.settle(1000);
		session.open(new CalendarDetailsPage(session.mainView(), 3));
		assertTrue(shown(R.id.subpage_school_calendar_details_join_group_button_container));
		session.click("Join the group");
		// Checks the store directly: the member_ids of social group 3 must now hold 1.
		assertTrue(PageSession.stored(session.app.standIn, "social_group", 3).getJSONArray("member_ids").toString().contains("1"));
		assertFalse(shown(R.id.subpage_school_calendar_details_join_group_button_container));
	}
	
	@Test
	public void subscribesToACalendarWithoutGroupThenCreatesItsGroup() throws Exception {
		session = PageSession.logInAsAnn(null);
		session.open(new CalendarDetailsPage(session.mainView(), 4));
		assertTrue(shown(R.id.subpage_school_calendar_details_subscribe_button_container));
		// Calendar 4's events are listed even while the user is not subscribed.
		assertTrue("its events show before subscribing", session.app.texts().contains("Campus tour day"));
		assertFalse("no group to set up before subscribing", shown(R.id.header_settings_button));
		
		session.click("Subscribe");
		// Subscribing adds 1 to calendar 4's subscriber_ids in the store. It then hides Subscribe
		// and shows the header settings button, which leads to group creation.
		assertTrue(PageSession.stored(session.app.standIn, "user_calendar", 4).getJSONArray("subscriber_ids").toString().contains("1"));
		assertFalse(shown(R.id.subpage_school_calendar_details_subscribe_button_container));
		assertTrue(shown(R.id.header_settings_button));
		
		session.topPage().getView().findViewById(R.id.header_settings_button).performClick();
		session.app.settle(1000);
		assertTrue(session.topPage() instanceof CreateGroupPage);
		session.click("Create");
		// hasSocialGroup shows that the details page, back on top after Create, knows the new
		// group without being reopened.
		assertTrue("the page knows its new group", ((CalendarDetailsPage) session.topPage()).hasSocialGroup());
		// Exactly one group in the store has group_type 2 and related_obj_id 4, so Create made a
		// single group tied to calendar 4.
		assertEquals(1, session.app.standIn.list("social_group").stream().filter(g -> g.optInt("related_obj_id") == 4 && g.optInt("group_type") == 2).count());
	}
}
