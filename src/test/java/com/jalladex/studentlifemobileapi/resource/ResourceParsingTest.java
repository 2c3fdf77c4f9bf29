/*
 * Builds resources straight from JSON strings, with no server, and checks the helpers that read
 * them. It covers email verification, membership and address formatting on User, sorting and
 * read-only rules on UserCalendar, rank order and login requirement on SchoolPersona, and the
 * terms text of Client.
 */
package com.jalladex.studentlifemobileapi.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceParsingTest {
	
	/**
	 * The fields every User JSON here carries; extra is spliced in before the closing brace, so it
	 * must begin with a comma or add nothing.
	 */
	private static String user(String extra) {
		return "{\"id\":1,\"username\":\"ann@campus.edu\",\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"school_id\":1,\"school_persona_id\":1,\"status\":1,"
				+ "\"avatar_url\":\"\",\"avatar_thumb_url\":\"\",\"cover_photo_url\":\"\",\"jid\":\"\",\"looking_for\":\"\",\"num_friends\":0,\"friend_list\":\"[]\"" + extra + "}";
	}
	
	@Test
	public void aUserTellsVerifiedEmailsSpecialMembershipAndAddresses() throws Exception {
		User user = new User(user(",\"email\":\"ann@campus.edu\",\"primary_email_verified\":true,\"member_type\":2,"
				+ "\"secondary_emails\":[{\"secondary_email\":\"ann@home.org\",\"status\":1},{\"secondary_email\":\"ann@old.org\",\"status\":0}],"
				+ "\"addresses\":[{\"address_1\":\"1 Main St\",\"city\":\"Springfield\",\"province\":\"IL\"},{\"province\":\"QC\"}]"));
		// Both the verified primary email and a secondary email with status 1 count as verified;
		// status 0, an unknown address and null do not.
		assertTrue(user.isEmailVerified("ann@campus.edu"));
		assertTrue(user.isEmailVerified("ann@home.org"));
		assertFalse(user.isEmailVerified("ann@old.org"));
		assertFalse(user.isEmailVerified("someone@else.org"));
		assertFalse(user.isEmailVerified(null));
		// member_type 2 makes a special member, and a user without it is not one.
		assertTrue(user.isSpecialMember());
		assertFalse(new User(user("")).isSpecialMember());
		// With all three fields the address is the street, a newline, then "city, province"; with
		// only a province it is just that.
		assertEquals("1 Main St\nSpringfield, IL", User.getAddressToString(user.addresses.get(0)));
		assertEquals("QC", User.getAddressToString(user.addresses.get(1)));
	}
	
	@Test
	public void calendarsSortByNameThenIdAndOnlyWritableOnesCanBeEdited() throws Exception {
		List<UserCalendar> calendars = ResourceFactory.createResourcesListFromJSON(UserCalendar.class, new JSONArray("["
				+ calendar(3, "physics", UserCalendar.CALENDAR_TYPE_USER_TODO, 2) + "," + calendar(2, "Art", UserCalendar.CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR, 2) + ","
				+ calendar(1, "Physics", UserCalendar.CALENDAR_TYPE_USER_TODO, 1) + "]"));
		List<UserCalendar> sorted = new ArrayList<>(calendars);
		sorted.sort(UserCalendar.NAME_THEN_ID_COMPARATOR);
		// Expected order: Art (id 2), Physics (id 1), physics (id 3).
		assertEquals(Arrays.asList(2, 1, 3), Arrays.asList(sorted.get(0).id, sorted.get(1).id, sorted.get(2).id));
		
		// Calendar 3, a to-do list with privilege 2, can be edited; calendar 2 is academic and
		// read-only despite privilege 2.
		assertFalse(UserCalendar.isReadOnlyCalendar(calendars.get(0)));
		assertTrue("an academic calendar", UserCalendar.isReadOnlyCalendar(calendars.get(1)));
		// Calendar 1 with privilege 1 is read-only as a calendar, yet its content can still be
		// edited.
		assertTrue("content rights only", UserCalendar.isReadOnlyCalendar(calendars.get(2)));
		assertFalse(UserCalendar.isReadOnlyCalendarContent(calendars.get(2)));
	}
	
	private static String calendar(int id, String name, int type, int privilege) {
		// The name is inserted without escaping, so it must not contain quotes.
		return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"type\":" + type + ",\"privilege_level\":" + privilege + ",\"creator_id\":1,\"status\":1,"
				+ "\"active_from\":-1,\"active_until\":-1,\"last_content_edit_time\":0,\"description\":\"\"}";
	}
	
	@Test
	public void personasSortByRankAndTheTermsLinkTheirWords() throws Exception {
		List<SchoolPersona> personas = ResourceFactory.createResourcesListFromJSON(SchoolPersona.class,
				new JSONArray("[{\"id\":1,\"name\":\"Staff\",\"rank\":5},{\"id\":2,\"name\":\"Student\",\"rank\":1,\"login_requirement\":-1}]"));
		// A lower rank sorts first, so Student (rank 1) leads Staff (rank 5).
		assertEquals("Student", SchoolPersona.sortListWithRank(personas).get(0).name);
		// Staff has no login_requirement and reads as FORBIDDEN; Student's -1 reads as REQUIRED.
		assertEquals(SchoolPersona.LOGIN_REQUIREMENT_FORBIDDEN, personas.get(0).login_requirement);
		assertEquals(SchoolPersona.LOGIN_REQUIREMENT_REQUIRED, personas.get(1).login_requirement);
		
		// tos_data_dict is a JSON string mapping each placeholder to its text and URL. [tos]
		// becomes a link, [faq] with an empty URL stays plain text, the newline becomes <br> and
		// the whole is wrapped in <html>.
		Client client = new Client("{\"id\":1,\"name\":\"State\",\"branding_color\":\"\",\"logo_url\":\"\",\"tos_str\":\"Read the [tos]\\nand [faq]\","
				+ "\"tos_data_dict\":\"{\\\"[tos]\\\":[\\\"terms\\\",\\\"https://campus.edu/tos\\\"],\\\"[faq]\\\":[\\\"answers\\\",\\\"\\\"]}\"}");
		assertEquals("<html>Read the <a href=https://campus.edu/tos>terms</a><br>and answers</html>", client.getTosHTMLText());
	}
}
