package com.jalladex.controller.service.reschedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.reschedule.listeners.ScheduleListener;
import com.jalladex.controller.service.reschedule.model.SchoolCourseStore;
import com.jalladex.controller.service.reschedule.model.UserCalendarStore;
import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.controller.service.reschedule.model.db.LocalStore;
import com.jalladex.controller.service.reschedule.sync.UserCalendarSync;
import com.jalladex.controller.service.session.SessionManager;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.concurrent.SerialQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's schedule (calendars, events, courses) and its sync with the server, with their listeners. REService owns it:
 * once a session has its user, the user's schedule is loaded into the local store; at logout the store is emptied.
 * The work with the server and the store runs on backgroundExecutor, one task at a time.
 */
public class RescheduleController {
	
	private final List<ScheduleListener> listeners = new CopyOnWriteArrayList<>();
	@NonNull
	private final REService service;
	/**
	 * Tasks run one at a time, so loadUserSchedule never overlaps another schedule task, and
	 * loadedUserId needs no lock.
	 */
	private final SerialQueue backgroundExecutor = new SerialQueue("RescheduleController");
	@NonNull
	private final LocalStore localStore;
	@NonNull
	private final UserCalendarStore userCalendarStore;
	@NonNull
	private final SchoolCourseStore schoolCourseStore;
	private final CalendarSubscriptions calendarSubscriptions = new CalendarSubscriptions(this);
	/**
	 * A change of a calendar's update status is announced to listeners like a change of the
	 * schedule.
	 */
	private final CalendarUpdateStatus calendarUpdateStatus = new CalendarUpdateStatus(this::notifyScheduleChanged);
	private final UserCalendarSync syncManager = new UserCalendarSync(this);
	// the user whose schedule the local store holds; backgroundExecutor only
	@Nullable
	private Integer loadedUserId = null;
	
	public RescheduleController(@NonNull REService service) {
		this.service = service;
		localStore = new LocalStore(service, this::notifyScheduleChanged);
		userCalendarStore = new UserCalendarStore(localStore);
		schoolCourseStore = new SchoolCourseStore(localStore);
		service.getSessionManager().addListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				// Every session change queues a load, a failed login included. The load itself
				// decides whether anything is to be done.
				backgroundExecutor.post(RescheduleController.this::loadUserSchedule);
			}
		});
	}
	
	// on backgroundExecutor: the schedule of the session's user, nothing without one
	private void loadUserSchedule() {
		final SessionManager sessionManager = service.getSessionManager();
		// Only a ready session (state 2) has a user here; while connecting (1) there is none yet.
		final User user = sessionManager.getState() == 2 ? sessionManager.getUser() : null;
		if (user == null) {
			// The store is emptied only with no session (0). While connecting, the previous user's
			// schedule stays until the new user is known.
			if (sessionManager.getState() == 0 && loadedUserId != null) {
				loadedUserId = null;
				localStore.clear();
			}
			return;
		}
		// Integer against int compares values. The same user again, e.g. a new session of the same
		// credentials, keeps the loaded schedule.
		if (loadedUserId != null && loadedUserId == user.id) {
			return;
		}
		// The store is emptied before loadedUserId is set, so it never holds one user's data under
		// another user's id.
		localStore.clear();
		loadedUserId = user.id;
		calendarSubscriptions.refresh();
		final GetRequestCallBack<ResourcesListResource<SchoolCourse>> courses = new GetRequestCallBack<>();
		getApiBridge().getCurrentUserSchoolCourses(courses);
		// This blocks the background task until the courses request completes, so later schedule
		// tasks wait for it.
		final ResourcesListResource<SchoolCourse> courseList = courses.waitAndGetResult().getFirst();
		// A null list means the courses request failed.
		if (courseList != null) {
			localStore.replaceAll(Table.SCHOOL_COURSE, courseList.resourcesList);
		}
		else {
			// not loaded: the next change of the session loads the schedule again
			loadedUserId = null;
		}
	}
	
	private void notifyScheduleChanged() {
		for (ScheduleListener listener : listeners) {
			listener.onScheduleChanged();
		}
	}
	
	public void addListener(@NonNull ScheduleListener listener) {
		// A listener added twice is notified once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(@Nullable ScheduleListener listener) {
		listeners.remove(listener);
	}
	
	/** The app's API client. */
	@NonNull
	public SLMAPIBridge getApiBridge() {
		return service.getApiBridge();
	}
	
	/** Where the schedule's work runs, one task at a time. */
	@NonNull
	public SerialQueue backgroundExecutor() {
		return backgroundExecutor;
	}
	
	@NonNull
	public LocalStore localStore() {
		return localStore;
	}
	
	@NonNull
	public UserCalendarStore userCalendarStore() {
		return userCalendarStore;
	}
	
	@NonNull
	public SchoolCourseStore schoolCourseStore() {
		return schoolCourseStore;
	}
	
	@NonNull
	public CalendarSubscriptions calendarSubscriptions() {
		return calendarSubscriptions;
	}
	
	@NonNull
	public CalendarUpdateStatus calendarUpdateStatus() {
		return calendarUpdateStatus;
	}
	
	/** Sends the user's changes of calendars, events and course times to the server. */
	@NonNull
	public UserCalendarSync getSyncManager() {
		return syncManager;
	}
}
