/*
 * Fetches calendar 4 through the server request controller and opens the group-creation page with
 * it. The name field starts with the calendar's name. A blank name leaves the store without a
 * group and the page on top. A new name creates one group with that name and 1 among its members,
 * closes the page, and makes the local model report the user as a member. groupsOfCalendar reads
 * the store afresh on each call, so each check sees the latest writes.
 */
package com.jalladex.view.page.calendar.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.PageSession;
import com.oohlala.neumann.R;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Creating the group of a calendar that has none: named after the calendar unless renamed, with me as its member. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class CreateGroupPageTest {
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	/**
	 * Keeps the store's social groups of group_type 2 whose related_obj_id is the calendar. This
	 * is the same pairing CalendarDetailsPageTest counts.
	 */
	private List<JSONObject> groupsOfCalendar(int calendarId) {
		return session.app.standIn.list("social_group").stream()
				.filter(g -> g.optInt("group_type") == 2 && g.optInt("related_obj_id") == calendarId).collect(Collectors.toList());
	}
	
	@Test
	public void createsTheCalendarsGroupWithMeInItButNotWithoutAName() throws Exception {
		session = PageSession.logInAsAnn(null);
		GetRequestCallBack<UserCalendar> fetched = new GetRequestCallBack<>();
		session.controller().getServerRequestController().fetchUserCalendar(4, fetched);
		// waitAndGetResult blocks until the fetch answers, and getFirst takes the calendar from
		// that result to build the page.
		session.open(new CreateGroupPage(session.mainView(), fetched.waitAndGetResult().getFirst()));
		EditText name = session.topPage().getView().findViewById(R.id.subpage_create_group_name_edittext);
		assertEquals("Orientation Week", name.getText().toString());
		
		// Two spaces check that a name of only whitespace is refused like an empty one: nothing is
		// created and the page stays.
		name.setText("  ");
		session.click("Create");
		assertTrue(groupsOfCalendar(4).isEmpty());
		assertTrue(session.topPage() instanceof CreateGroupPage);
		
		name.setText("Frosh crew");
		session.click("Create");
		assertEquals(1, groupsOfCalendar(4).size());
		assertEquals("Frosh crew", groupsOfCalendar(4).get(0).getString("name"));
		assertTrue(groupsOfCalendar(4).get(0).getJSONArray("member_ids").toString().contains("1"));
		assertFalse(session.topPage() instanceof CreateGroupPage);
		// The local model must know of the group too: it finds calendar 4's group and reports the
		// user as its member.
		assertTrue(session.controller().getModel().getUserContent().isMemberOf(session.controller().getModel().getUserContent().getSocialGroupForCalendar(4).id));
	}
}
