package com.jalladex.controller.service.reschedule.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.service.reschedule.RescheduleController;
import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.controller.service.reschedule.sync.task.request.CalendarCreateRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.CalendarUpdateRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.CourseTimesRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.UserEventCreateRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.UserEventUpdateRequest;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.ResultCallback2;
import com.oohlala.neumann.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import campusapi.CampusApiStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's schedule sent to the stand-in by the sync service, and kept in the local store, from a logged-in app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class UserCalendarSyncTest {
	private AppHost app;
	/**
	 * Set only when a server is started inside a test; teardown stops it.
	 */
	private CampusApiStandIn restartedStandIn;
	
	/** What a callback gets, waited for. */
	private static final class Result<T> implements ResultCallback<T>, ResultCallback2<T> {
		private final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Volatile because the callback runs on another thread than the test calling get.
		 */
		private volatile T value;
		
		@Override
		public void result(T result) {
			value = result;
			done.countDown();
		}
		
		T get() throws InterruptedException {
			// Bounded at 10 s, so a callback that never comes fails the test instead of hanging
			// it.
			assertTrue("no result", done.await(10, TimeUnit.SECONDS));
			return value;
		}
	}
	
	@After
	public void stop() {
		if (app != null) app.stop();
		if (restartedStandIn != null) restartedStandIn.stop();
	}
	
	/**
	 * Runs inside an executor task, where a checked exception cannot be thrown, so an interrupt
	 * counts as not reached and returns false.
	 */
	private static boolean await(CountDownLatch latch) {
		try {
			return latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return false;
		}
	}
	
	/**
	 * Wraps checked failures so that the start can run inside a Runnable, on the same port and
	 * seed the host uses.
	 */
	private static CampusApiStandIn start() {
		try {
			return CampusApiStandIn.start(8765, "stubs/seed.json");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
	
	private RescheduleController logIn(String username, String password) throws Exception {
		if (app != null) {
			// the app keeps the user logged in across starts
			app.activity.get().getReService().getApiBridge().logout();
			// Logging out first means the restarted app shows the login page again, so the form
			// can be filled.
			app.stop();
		}
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText(username);
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText(password);
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		// Login queues the schedule's loads on the background executor, so draining makes the
		// calendars present before the controller is returned.
		drain();
		return schedule();
	}
	
	private RescheduleController schedule() {
		return app.activity.get().getController().getRescheduleManager();
	}
	
	/** Waits until the schedule's queued work is done. */
	private void drain() throws InterruptedException {
		CountDownLatch idle = new CountDownLatch(1);
		// The marker runs behind the work posted before it; the await is bounded at 10 s.
		schedule().backgroundExecutor().post(idle::countDown);
		assertTrue(idle.await(10, TimeUnit.SECONDS));
	}
	
	private List<JSONObject> kept(String resource, String field, Object value) {
		// opt gives null for a missing field, so records without it never match. Value must be
		// non-null and of the stored type, for example Integer 4.
		return app.standIn.list(resource).stream().filter(o -> value.equals(o.opt(field))).collect(Collectors.toList());
	}
	
	@Test
	public void calendarsAreCreatedUpdatedSubscribedAndDeleted() throws Exception {
		RescheduleController schedule = logIn("ann@campus.edu", "campus123");
		UserCalendarSync sync = schedule.getSyncManager();
		// Calendar 3 is loaded at login; calendar 4 is not in the store until the user subscribes
		// to it.
		assertNotNull("the user's calendars are loaded at login", schedule.userCalendarStore().getCalendar(3));
		assertNull(schedule.userCalendarStore().getCalendar(4));
		AtomicInteger changes = new AtomicInteger();
		// Counts every change notification the schedule sends.
		schedule.addListener(changes::incrementAndGet);
		
		Result<UserCalendar> created = new Result<>();
		sync.scheduleCalendarCreate(new CalendarCreateRequest(0, "Study group").setColor("#FF0000").setCallback(created));
		// Waits for the server reply; the id is the one the server assigned.
		int id = created.get().id;
		assertEquals("#FF0000", kept("user_calendar", "id", id).get(0).getString("color"));
		assertEquals("Study group", schedule.userCalendarStore().getCalendar(id).name);
		
		Result<UserCalendar> updated = new Result<>();
		sync.scheduleCalendarUpdate(new CalendarUpdateRequest(id).setName("Study team").setCallback(updated));
		assertEquals("Study team", updated.get().name);
		// The callback can run before the local store is updated, so the store is checked only
		// after draining.
		drain();
		assertEquals("Study team", schedule.userCalendarStore().getCalendar(id).name);
		// No request is pending for the calendar once its update has run.
		assertFalse(sync.isPending(id));
		
		sync.scheduleCalendarUpdate(new CalendarUpdateRequest(4).setSubscribed(true));
		drain();
		// Subscribing makes user 1 the first subscriber on the server, and the store then holds
		// calendar 4 marked as subscribed.
		assertEquals(1, kept("user_calendar", "id", 4).get(0).getJSONArray("subscriber_ids").getInt(0));
		assertTrue(schedule.userCalendarStore().getCalendar(4).is_subscribed);
		sync.scheduleCalendarUpdate(new CalendarUpdateRequest(4).setSubscribed(false));
		drain();
		// Unsubscribing removes the calendar from the local store altogether.
		assertNull(schedule.userCalendarStore().getCalendar(4));
		assertTrue(changes.get() > 0);
		
		Result<Boolean> deleted = new Result<>(), unknown = new Result<>();
		sync.deleteCalendarAsync(id, deleted);
		sync.deleteCalendarAsync(9999, unknown);
		assertTrue(deleted.get());
		// Deleting an unknown id reports false rather than failing.
		assertFalse(unknown.get());
		assertTrue(kept("user_calendar", "id", id).isEmpty());
		assertNull(schedule.userCalendarStore().getCalendar(id));
		
		app.activity.get().getReService().getApiBridge().logout();
		drain();
		// Logging out empties the store once the queued work has run.
		assertNull("the store goes with the user", schedule.userCalendarStore().getCalendar(3));
	}
	
	@Test
	public void todosGoToTheTodoCalendarWhichIsMadeWhenMissingAndUserEventsChangeAndGo() throws Exception {
		RescheduleController schedule = logIn("ann@campus.edu", "campus123");
		Result<UserEvent> todo = new Result<>();
		// Start and end are 1797000000000 and 1797003600000 ms, an hour apart.
		UserEventCreateRequest create = new UserEventCreateRequest(13, "Read chapter 3", 1797000000000L, 1797003600000L).setCallback(todo);
		// Zero minutes puts the reminder at the start.
		create.reminderMinutes = 0;
		schedule.getSyncManager().scheduleUserEventCreate(create);
		int id = todo.get().id;
		assertEquals(1, todo.get().calendar_id);
		// alert_time is in seconds: 1797000000000 ms divided by 1000 is 1797000000.
		assertEquals("a reminder at the start", 1797000000L, todo.get().alert_time);
		
		Result<UserEvent> updated = new Result<>();
		UserEventUpdateRequest update = new UserEventUpdateRequest(id).setLocation("Library").setCallback(updated);
		update.title = "Read chapter 4";
		// The start moves 30 minutes later, to 1797001800000 ms, so the alert becomes 1797001800.
		update.startTime = 1797001800000L;
		update.reminderMinutes = 0;
		schedule.getSyncManager().scheduleUserEventUpdate(update);
		assertEquals("Read chapter 4", updated.get().title);
		assertEquals("a reminder at the new start", 1797001800L, updated.get().alert_time);
		assertEquals("Library", kept("user_event", "id", id).get(0).getString("location"));
		// The local store holds the new title as well.
		assertEquals("Read chapter 4", ((UserEvent) schedule.localStore().get(Table.USER_EVENT, id)).title);
		
		Result<Boolean> deleted = new Result<>();
		schedule.getSyncManager().deleteUserEventAsync(id, deleted);
		assertTrue(deleted.get());
		assertTrue(kept("user_event", "id", id).isEmpty());
		assertNull(schedule.localStore().get(Table.USER_EVENT, id));
		
		schedule = logIn("bob@campus.edu", "bob12345");
		assertNull(schedule.userCalendarStore().getTodosCalendar());
		Result<UserEvent> first = new Result<>(), second = new Result<>();
		schedule.getSyncManager().scheduleUserEventCreate(new UserEventCreateRequest(8, "Essay", 1797000000000L, 1797003600000L).setCallback(first));
		UserEvent essay = first.get();
		UserCalendar todos = schedule.userCalendarStore().getTodosCalendar();
		assertEquals("todos", todos.name);
		assertEquals(todos.id, essay.calendar_id);
		schedule.getSyncManager().scheduleUserEventCreate(new UserEventCreateRequest(39, "Quiz", 1797000000000L, 1797003600000L).setCallback(second));
		assertEquals(todos.id, second.get().calendar_id);
		assertEquals(1, kept("user_calendar", "creator_id", 2).size());
	}
	
	@Test
	public void aCampusEventIsAddedToMyCalendarAndRemovedAgain() throws Exception {
		RescheduleController schedule = logIn("ann@campus.edu", "campus123");
		GetRequestCallBack<Event> fetched = new GetRequestCallBack<>();
		app.activity.get().getController().getServerRequestController().fetchEvent(1, fetched);
		// Blocks until the server returns event 1.
		Event chess = fetched.waitAndGetResult().getFirst();
		
		Result<UserEvent> added = new Result<>(), again = new Result<>(), removed = new Result<>();
		// The first load with false adds the event as a user event with extra_id 1, type 3, the
		// event's latitude and no alert (-1).
		schedule.getSyncManager().scheduleUserEventLoad(chess, false, added);
		assertEquals(1, added.get().extra_id);
		assertEquals("no reminder asked, none set", -1, added.get().alert_time);
		assertEquals(3, added.get().type);
		assertEquals(chess.latitude, added.get().latitude, 0);
		// A second load, with true, returns the same user event and leaves one record on the
		// server.
		schedule.getSyncManager().scheduleUserEventLoad(chess, true, again);
		assertEquals(added.get().id, again.get().id);
		assertEquals(1, kept("user_event", "extra_id", 1).size());
		
		// A load with false while the entry exists removes it, yields null and clears the local
		// entry for event 1.
		schedule.getSyncManager().scheduleUserEventLoad(chess, false, removed);
		assertNull(removed.get());
		assertTrue(kept("user_event", "extra_id", 1).isEmpty());
		assertNull(schedule.userCalendarStore().getUserEventForEvent(1));
	}
	
	@Test
	public void coursesMissedAtLoginForWantOfNetworkAreLoadedAtTheNextSessionChange() throws Exception {
		app = AppHost.start(null);
		CountDownLatch offline = new CountDownLatch(1);
		// the schedule's queue is busy through the log-in, and the network is gone when its loads run
		schedule().backgroundExecutor().post(() -> await(offline));
		// The listener reacts to every session change, so the restart is posted when the state
		// reaches 1.
		app.activity.get().getController().getSessionManager().addListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				if (app.activity.get().getController().getSessionManager().getState() == 1) {
					// the network is back once the schedule's first load has failed
					schedule().backgroundExecutor().post(() -> restartedStandIn = start());
				}
			}
		});
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		// Stopping the server and then releasing the blocked task makes the queued loads run with
		// no server, so they fail.
		app.standIn.stop();
		offline.countDown();
		drain();
		assertNotNull(restartedStandIn);
		// Course 1 being present proves a later load succeeded after the restart.
		assertNotNull(schedule().schoolCourseStore().getSchoolCourse(1));
	}
	
	@Test
	public void courseTimesAreAddedToAndTakenOutOfCalendars() throws Exception {
		RescheduleController schedule = logIn("ann@campus.edu", "campus123");
		// Time 21 is placed in calendar 2, on day 2 of the week.
		SchoolCourseTime linearAlgebra = new SchoolCourseTime(new JSONObject("{\"id\":21,\"calendar_id\":2,\"day_of_week\":2}"));
		Result<SchoolCourse> added = new Result<>(), removed = new Result<>();
		schedule.getSyncManager().scheduleCourseSync(new CourseTimesRequest(2, Collections.singleton(linearAlgebra), null).setCallback(added));
		// The returned course shows the added time in calendar 2.
		assertEquals(Integer.valueOf(2), added.get().time_info.get(0).calendar_id);
		
		// Removes time 11 of course 1 from its calendar: the first time's calendar becomes null
		// while the second keeps 2.
		schedule.getSyncManager().scheduleCourseSync(new CourseTimesRequest(1, null, Collections.singleton(11)).setCallback(removed));
		assertNull(removed.get().time_info.get(0).calendar_id);
		assertEquals(Integer.valueOf(2), removed.get().time_info.get(1).calendar_id);
		assertNull("the store keeps the course as it now is", schedule.schoolCourseStore().getSchoolCourse(1).time_info.get(0).calendar_id);
		// The second time keeps its id, 12, in the stored course.
		assertEquals(12, schedule.schoolCourseStore().getSchoolCourse(1).time_info.get(1).id);
	}
}
