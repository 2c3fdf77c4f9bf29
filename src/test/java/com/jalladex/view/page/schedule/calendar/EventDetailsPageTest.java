/*
 * Adds events to and removes them from user 1's calendar through the event pages, opened with
 * PageSession. copiesOf gathers user 1's user_event records whose extra_id is the event's id, so
 * an add must create exactly one copy and a remove must delete it, while the button label switches
 * between add and remove. Removing an event the user made deletes the record itself and closes its
 * page.
 */
package com.jalladex.view.page.schedule.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.PageSession;
import com.jalladex.view.page.events.EventPage;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A calendar event's details, and a campus event's page: adding it to my calendar and removing it again, through the schedule's sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class EventDetailsPageTest {
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	private List<JSONObject> copiesOf(int eventId) {
		// optInt gives 0 for a missing field, so records without extra_id or user_id never match a
		// positive event id.
		return session.app.standIn.list("user_event").stream().filter(e -> e.optInt("extra_id") == eventId && e.optInt("user_id") == 1).collect(Collectors.toList());
	}
	
	@Test
	public void aSchoolEventIsAddedToMyCalendarAndRemovedAgain() throws Exception {
		session = PageSession.logInAsAnn(null);
		session.open(new EventDetailsPage(session.mainView(), 4));
		assertTrue(session.app.texts().contains("Reading week"));
		session.click("Add to my calendar");
		assertEquals(1, copiesOf(4).size());
		// The copy takes the event's title.
		assertEquals("Reading week", copiesOf(4).get(0).getString("title"));
		assertTrue("the button follows", session.app.texts().contains("Remove from my calendar"));
		
		// The page is left and opened again, so the remove label must come from stored state, not
		// from the earlier click.
		session.back();
		session.open(new EventDetailsPage(session.mainView(), 4));
		session.click("Remove from my calendar");
		assertTrue(copiesOf(4).isEmpty());
		assertTrue(session.app.texts().contains("Add to my calendar"));
	}
	
	@Test
	public void removingMyOwnEventDeletesItAndClosesThePage() throws Exception {
		session = PageSession.logInAsAnn(null);
		session.open(new EventDetailsPage(session.mainView(), 1));
		assertTrue(session.app.texts().containsAll(List.of("Finish the lab report", "BIO 101 lab 4")));
		session.click("Remove from my calendar");
		// Event 1 is the user's own record, so it is checked by its own id rather than by
		// extra_id.
		assertFalse(session.app.standIn.list("user_event").stream().anyMatch(e -> e.optInt("id") == 1));
		assertFalse(session.topPage() instanceof EventDetailsPage);
	}
	
	@Test
	public void aCampusEventIsAddedToMyCalendarFromItsPageAndRemovedAgain() throws Exception {
		session = PageSession.logInAsAnn(null);
		session.open(new EventPage(session.mainView(), 1));
		session.click("Add to my calendar");
		// A campus event from EventPage is copied the same way, keyed by the campus event's id.
		assertEquals("Chess Tournament", copiesOf(1).get(0).getString("title"));
		session.click("Remove from my calendar");
		assertTrue(copiesOf(1).isEmpty());
		assertTrue(session.app.texts().contains("Add to my calendar"));
	}
}
