/*
 * Opens list pages in a logged-in PageSession and checks them by the texts on screen. Seeded items
 * appear, tapping a row opens the item's page, and search and include or exclude filters narrow
 * the rows. Upcoming events drop past ones and sort by start, and a map page stops passing on
 * locations once closed. Each test logs in afresh; within a test, pages open on top of each other
 * and back() pops them. The helpers open() and search() wait a fixed time after acting so that
 * queued work lands before texts are read.
 */
package com.jalladex.view.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.activities.ActivitiesPage;
import com.jalladex.view.page.activities.QRScannerPage;
import com.jalladex.view.page.campaigns.CampaignListPage;
import com.jalladex.view.page.course.CourseHomePage;
import com.jalladex.view.page.events.EventPage;
import com.jalladex.view.page.events.EventsPage;
import com.jalladex.view.page.events.UpcomingEventsPage;
import com.jalladex.view.page.features.FriendsPage;
import com.jalladex.view.page.features.GradesPage;
import com.jalladex.view.page.jobs.JobListPage;
import com.jalladex.view.page.jobs.JobListingSubPage;
import com.jalladex.view.page.map.CampusPoiListConfig;
import com.jalladex.view.page.map.CampusPoiListPage;
import com.jalladex.view.page.schedule.TimetablePage;
import com.jalladex.view.page.schedule.academic.courses.search.CourseSearchPage;
import com.jalladex.view.page.schedule.academic.coursework.CourseMaterialListPage;
import com.jalladex.view.page.schedule.academic.coursework.ExamSearchPage;
import com.jalladex.view.page.services.AdvisorListPage;
import com.jalladex.view.page.services.CampusServiceListPage;
import com.jalladex.view.page.services.CampusServicePage;
import com.jalladex.view.page.tours.CampusTourListPage;
import com.oohlala.neumann.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** The list pages campus links open: each lists what the stand-in holds for it, and a tap opens the item's page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class ItemListPageTest {
	/**
	 * Set by each test and stopped in stop(). It is null if login failed, hence the check there.
	 */
	private PageSession session;
	
	@After
	public void stop() {
		if (session != null) session.stop();
	}
	
	/**
	 * Opens the page, waits through session.open, and returns app.texts() at that moment for the
	 * list checks to match against.
	 */
	private List<String> open(BasePage page) throws InterruptedException {
		session.open(page);
		return session.app.texts();
	}
	
	/**
	 * Types a query into the top page's search field. When the field is hidden, it first taps the
	 * header search button so the field is shown before text goes in.
	 */
	private void search(String query) throws InterruptedException {
		EditText field = session.topPage().getView().findViewById(R.id.search_info_field);
		if (field.getVisibility() != View.VISIBLE) session.topPage().getView().findViewById(R.id.header_search_button).performClick();
		field.setText(query);
		// The 1500 ms wait lets the search started by the text change answer before the texts are
		// read.
		session.app.settle(1500);
	}
	
	@Test
	public void listsShowTheStandInsItemsAndOpenThem() throws Exception {
		session = PageSession.logInAsAnn(null);
		assertTrue(open(new EventsPage(session.mainView())).containsAll(Arrays.asList("Chess Tournament", "Mount Royal Hike", "Welcome Fair")));
		// click walks up from the matching text to the nearest view with a click listener, so the
		// whole row is tapped rather than the label.
		session.click("Chess Tournament");
		assertTrue(session.topPage() instanceof EventPage);
		assertTrue(session.app.texts().contains("Swiss system, 5 rounds, all levels welcome."));
		
		// Texts match exactly, since find compares with equals. The dash in the course name must
		// therefore be the same character the app shows.
		assertTrue(open(new TimetablePage(session.mainView())).contains("BIO 101 – Introduction to Biology"));
		session.click("BIO 101 – Introduction to Biology");
		assertTrue(session.topPage() instanceof CourseHomePage);
		
		assertTrue(open(new CourseMaterialListPage(session.mainView())).contains("Campbell Biology, 12th edition"));
		assertTrue(open(new ExamSearchPage(session.mainView())).contains("BIO 101 – Introduction to Biology (A)"));
		assertTrue(open(new AdvisorListPage(session.mainView())).contains("Dr. Karen Liu"));
		assertTrue(open(new CampusTourListPage(session.mainView())).contains("First-year campus tour"));
		assertTrue(open(new CampaignListPage(session.mainView())).contains("Green Campus Week"));
		assertTrue(open(new FriendsPage(session.mainView())).contains("Bob Ng"));
		List<String> grades = open(new GradesPage(session.mainView()));
		assertTrue(grades.containsAll(Arrays.asList("BIO 101 – Introduction to Biology", "A-", "MATH 221 – Linear Algebra", "B+")));
		
		// Activities shows the attendance log entry, and tapping its check-in label is expected to
		// lead to the QR scanner.
		assertTrue(open(new ActivitiesPage(session.mainView())).contains(session.controller().getMainActivity().getString(R.string.attendance_log_service)));
		session.click(session.controller().getMainActivity().getString(R.string.check_in));
		assertTrue(session.topPage() instanceof QRScannerPage);
	}
	
	@Test
	public void searchesAndFiltersNarrowTheList() throws Exception {
		session = PageSession.logInAsAnn(null);
		// Course search keeps MATH 221 and drops BIO 101 for "linear". A query with no match shows
		// the no_search_results text instead of rows.
		open(new CourseSearchPage(session.mainView()));
		search("linear");
		assertTrue(session.app.texts().contains("MATH 221 – Linear Algebra"));
		assertFalse(session.app.texts().contains("BIO 101 – Introduction to Biology"));
		search("chemistry");
		assertTrue(session.app.texts().contains(session.controller().getMainActivity().getString(R.string.no_search_results)));
		
		open(new JobListPage(session.mainView()));
		search("hike");
		// Comparing a pair of booleans puts both outcomes into one failure message. Here [true,
		// false] means the hiking job is listed and the library one is not.
		assertEquals(Arrays.asList(true, false), Arrays.asList(session.app.texts().contains("Hiking trip leader"), session.app.texts().contains("Library assistant")));
		session.click("Hiking trip leader");
		assertTrue(session.topPage() instanceof JobListingSubPage);
		assertTrue(session.app.texts().contains("Talk to us at the gym."));
		
		// With [2] in the second slot, the list has Writing Centre and not Health Clinic. With [2]
		// in the third slot, it has the reverse.
		List<String> onlyAcademic = open(new CampusServiceListPage(session.mainView(), Arrays.asList(2), null));
		assertTrue(onlyAcademic.contains("Writing Centre") && !onlyAcademic.contains("Health Clinic"));
		// Back pops the first filtered list, so the second opens from the same base instead of on
		// top of it.
		session.back();
		List<String> allButAcademic = open(new CampusServiceListPage(session.mainView(), null, Arrays.asList(2)));
		assertTrue(allButAcademic.contains("Health Clinic") && !allButAcademic.contains("Writing Centre"));
		session.click("Health Clinic");
		assertTrue(session.topPage() instanceof CampusServicePage);
	}
	
	@Test
	public void upcomingEventsAreTheUsersEventsNotOverYetSoonestFirst() throws Exception {
		// Before login, the seed rewrites the times of user events 1 to 3 in epoch seconds. Event
		// 1 ended an hour ago, event 3 starts in one day and event 2 in two days.
		session = PageSession.logInAsAnn(standIn -> {
			long now = System.currentTimeMillis() / 1000;
			PageSession.stored(standIn, "user_event", 1).put("start", now - 7200).put("end", now - 3600);
			PageSession.stored(standIn, "user_event", 2).put("start", now + 2 * 86400).put("end", now + 2 * 86400 + 3600);
			PageSession.stored(standIn, "user_event", 3).put("start", now + 86400).put("end", now + 86400 + 3600);
		});
		List<String> texts = open(new UpcomingEventsPage(session.mainView()));
		assertFalse(texts.contains("Finish the lab report"));
		// With now at, say, 1,000,000, event 1 spans 992,800 to 996,400 and is over. Event 3
		// starts at 1,086,400 and event 2 at 1,172,800. The page should hide the ended one and
		// list the one-day event before the two-day one.
		assertTrue(texts.indexOf("BIO 101 lecture") >= 0 && texts.indexOf("BIO 101 lecture") < texts.indexOf("Linear algebra assignment 3"));
	}
	
	@Test
	public void aClosedMapPageHearsNoMoreOfTheLocation() throws Exception {
		session = PageSession.logInAsAnn(null);
		// The permission is granted on the shadow application before the page opens, so the page
		// starts with it already held.
		shadowOf(session.app.activity.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		CampusPoiListPage page = new CampusPoiListPage(session.mainView(), new CampusPoiListConfig());
		session.open(page);
		// CopyOnWriteArrayList lets locations be added while the test reads the size, without
		// locking.
		List<Location> heard = new CopyOnWriteArrayList<>();
		// heard::add records each location the page passes on; the second argument is left null.
		page.addLocationListener(heard::add, null);
		session.app.settle(500);
		ShadowLocationManager gps = shadowOf((LocationManager) session.app.activity.get().getSystemService(Context.LOCATION_SERVICE));
		gps.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		session.app.settle(300);
		// One location arrives while the page is open, which shows the listener is wired before
		// closing is tested.
		assertEquals(1, heard.size());
		session.back();
		Location later = new Location(LocationManager.GPS_PROVIDER); // far and late enough to be sent
		later.setLatitude(1);
		// The first fix has latitude 0 and elapsed time 0, so this one differs by one degree and
		// 60 s.
		later.setElapsedRealtimeNanos(60_000_000_000L);
		gps.simulateLocation(later);
		session.app.settle(300);
		// After back() the page is closed, so the count must stay at the one location heard
		// before.
		assertEquals("the closed page hears no more", 1, heard.size());
	}
}
