/*
 * Pushes a user's calendar, user-event and course-time changes to the remote API and mirrors the
 * results into the local store. Public schedule and delete methods post work to the controller's
 * background executor, where private workers issue an API call, block on its callback object, then
 * save or delete the matching local row and report through the request's or the caller's callback.
 * handleResult is the shared tail for calls that return a resource, and creating a to-do event may
 * first chain a calendar creation. Calendar updates are marked in a pending tracker while they run
 * so isPending can report them.
 */
package com.jalladex.controller.service.reschedule.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.RescheduleController;
import com.jalladex.controller.service.reschedule.sync.task.tracking.PendingTracker;
import com.jalladex.controller.service.reschedule.sync.task.request.CalendarCreateRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.CalendarUpdateRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.CallbackRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.CourseTimesRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.UserEventCreateRequest;
import com.jalladex.controller.service.reschedule.sync.task.request.UserEventUpdateRequest;
import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.utils.tuple.StoreServicePair;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class UserCalendarSync extends SyncServiceBase
{
    /**
     * Holds calendar IDs whose update is in flight; scheduleCalendarUpdate writes it on the
     * executor thread and isPending reads it from any caller.
     */
    @NonNull
    private final PendingTracker pendingTracker;

    public UserCalendarSync(@NonNull RescheduleController controller)
    {
        super(controller);
        pendingTracker = new PendingTracker();
    }

    /**
     * Posts the event to the given calendar and waits for the outcome, turning null optional
     * fields into fixed values: allDay null becomes false, reminderMinutes null becomes -1 and
     * eventId null becomes 0. For example, a request with no reminder and no linked event sends -1
     * and 0. Calendar ID 0 is what createUserEventInCalendar passes for non-to-do events.
     */
    private void createUserEvent(int userCalId, @NonNull UserEventCreateRequest request)
    {
        PostRequestCallBack<UserEvent> callBack = new PostRequestCallBack<>();
        api().postUserEvent(
                userCalId, request.getType(), request.title, request.startTime, request.endTime, Boolean.TRUE.equals(request.allDay),
                request.getDescription(), request.getImageUrl(), request.getLocation(), request.latitude, request.longitude, request.url, request.notes,
                request.reminderMinutes == null ? -1 : request.reminderMinutes, request.eventId == null ? 0 : request.eventId, 0, callBack);
        handleResult(request, callBack);
    }

    /**
     * Blocks until the API answers and takes the first element of the result pair. A null result
     * goes to the request callback as null without touching the local store. A non-null result is
     * saved first, and the callback gets it only if the save reports true, otherwise null.
     */
    private <T extends CallbackRequest, C extends AbstractResource> void handleResult(@NonNull final CallbackRequest<T, C> request,
                                                                                      @NonNull AbstractRequestCallBack<C> callBack)
    {
        // This blocks the calling thread; the public entry points reach it through the background
        // executor.
        final C result = callBack.waitAndGetResult().getFirst();

        if (result == null)
        {
            if (request.callback != null)
                request.callback.result(null);

            return;
        }

        // The request callback is only told after the local save reports back, so a listener that
        // reads the store afterwards finds the new row.
        controller.localStore().save(result, new ResultCallback2<Boolean>()
        {
            @Override
            public void result(@NonNull Boolean allOk)
            {
                if (allOk)
                {
                    if (request.callback == null)
                        return;

                    request.callback.result(result);
                }
                else
                {
                    if (request.callback == null)
                        return;

                    request.callback.result(null);
                }
            }
        });
    }

    /**
     * Creates a calendar through the API and stores it via handleResult; createUserEventInCalendar
     * relies on its callback to get the new calendar's ID.
     */
    private void createCalendar(@NonNull CalendarCreateRequest request)
    {
        PostRequestCallBack<UserCalendar> callBack = new PostRequestCallBack<>();
        api().postUserCalendar(request.calendarType, request.getName(), request.getColor(), request.getDescription(), request.getUrl(), callBack);
        handleResult(request, callBack);
    }

    /**
     * The subscribe flag picks the call: null sends a full property update, true subscribes and
     * false unsubscribes, all sharing one callback object that handleResult then waits on.
     */
    private void updateCalendar(@NonNull CalendarUpdateRequest request)
    {
        PutRequestCallBack callBack = new PutRequestCallBack<>();

        if (request.subscribe == null)
            api().putUserCalendar(request.calendarId, request.getName(), request.getColor(), request.getDescription(), request.getUrl(), callBack);
        else
            if (Boolean.TRUE.equals(request.subscribe))
                api().putCalendarSubscribe(request.calendarId, callBack);
            else
                api().putCalendarUnSubscribe(request.calendarId, callBack);

        handleResult(request, callBack);

        // Only subscribe or unsubscribe calls refresh the subscription list; this runs after
        // handleResult returns, and a property-only update leaves the list alone.
        if (request.subscribe != null)
            controller.calendarSubscriptions().refresh();
    }

    /**
     * To-do types go to the to-do calendar, and every other type is posted with calendar ID 0.
     * When no to-do calendar exists, the calendar creation is queued on the executor and the event
     * is posted from its callback, so in that case this method returns before any event is sent.
     */
    private void createUserEventInCalendar(@NonNull UserEventCreateRequest request)
    {
        int userCalID = 0;

        if (UserEvent.UserEventType.isTodo(request.getType()))
        {
            final UserCalendar userCalendar = controller.userCalendarStore().getTodosCalendar();

            if (userCalendar == null)
            {
                // no to-do calendar yet: create it first, then add the event to it
                scheduleCalendarCreate(new CalendarCreateRequest(UserCalendar.CALENDAR_TYPE_USER_TODO, "todos").setCallback(new ResultCallback<UserCalendar>()
                {
                    @Override
                    public void result(@Nullable UserCalendar result)
                    {
                        // If the calendar could not be created, the event request's callback gets
                        // null and no event is posted.
                        if (result == null)
                        {
                            if (request.callback != null)
                                request.callback.result(null);
                        }
                        else
                            createUserEvent(result.id, request); // this also handles the postUserEvent callback
                    }
                }));

                return;
            }

            userCalID = userCalendar.id;
        }

        createUserEvent(userCalID, request);
    }

    /**
     * Unlike creation, request fields are passed through as they are, nulls included, and the two
     * trailing parameters are always sent as null.
     */
    private void updateUserEvent(@NonNull UserEventUpdateRequest request)
    {
        PutRequestCallBack<UserEvent> callBack = new PutRequestCallBack<>();

        api().putUserEvent(request.userEventId, request.title, request.startTime, request.endTime, request.allDay,
                request.getDescription(), request.getImageUrl(), request.getLocation(), request.latitude, request.longitude, request.url,
                request.notes, request.reminderMinutes, null, null, callBack);

        handleResult(request, callBack);
    }

    /**
     * Looks up the user event already linked to event.id. From a template, an existing one is
     * simply returned. Otherwise an existing one is deleted, so a second non-template load removes
     * what the first created. With no existing one, a CAMPUS_EVENT is created and its result
     * reaches the callback through handleResult.
     */
    private void findOrCreateUserEvent(@NonNull final Event event, boolean isFromTemplate, @Nullable final ResultCallback<UserEvent> callback)
    {
        final UserEvent userEvent = controller.userCalendarStore().getUserEventForEvent(event.id);

        if (userEvent != null)
        {
            if (isFromTemplate)
            {
                if (callback != null)
                    callback.result(userEvent);
            }
            else
                removeUserEvent(userEvent.id, new ResultCallback2<Boolean>() // the event already has a user event: remove it
                {
                    @Override
                    public void result(@NonNull Boolean result)
                    {
                        if (callback == null)
                            return;

                        callback.result(Boolean.TRUE.equals(result) ? null: userEvent); // null once removed, the existing user event if the removal failed
                    }
                });

            return;
        }

        final Double lat, lon;

        // A 0/0 coordinate pair is treated as no location and sent as null; any other pair is sent
        // as is, so (0, 12.5) is kept.
        if (event.latitude == 0 && event.longitude == 0)
        {
            lat = null;
            lon = null;
        }
        else
        {
            lat = event.latitude;
            lon = event.longitude;
        }

        // Start and end are scaled by 1000 before sending, so 90 becomes 90000; the 1000L literal
        // makes each product a long.
        createUserEventInCalendar(
                new UserEventCreateRequest(UserEvent.UserEventType.CAMPUS_EVENT, event.title, event.start * 1000L, event.end * 1000L).
                setAllDay(event.is_all_day).setDescription(event.description).setImageUrl(event.getThumbImageUrl()).
                setLocation(event.location).setLatitude(lat).setLongitude(lon).setEventId(event.id).setCallback(callback));
    }

    /**
     * Retrieves all School Course Times associated with a list of SCT IDs within a Course and
     * requests the API to remove said SCTs from the Course.
     *
     * @param      request   Request containing a collection of SCT IDs to remove
     *
     * @return                True if the Course was changed on the API, false otherwise
     */
    private boolean removeCourseTimes(@NonNull CourseTimesRequest request)
    {
        final Collection<Integer> currentlyRemoving = request.removedTimeIds;

        // A null or empty ID list means nothing to remove, so no request is made and syncCourse is
        // not told of a change.
        if (currentlyRemoving == null || currentlyRemoving.isEmpty())
            return false;

        // The IDs can only be resolved against a course found in the local store; without it
        // nothing is sent.
        final SchoolCourse schoolCourse = controller.schoolCourseStore().getSchoolCourse(request.courseId);

        if (schoolCourse == null)
            return false;

        // IDs are resolved to the course's stored times and then grouped by calendar ID, because
        // each API call takes one calendar; three IDs spread over calendars 4 and 7 give two
        // requests.
        final Map<Integer, Set<SchoolCourseTime>> removingTimesMap = SchoolCourse.sctSetAsCalIdToSctMap(
                SchoolCourse.sctIdsToSctSet(schoolCourse, currentlyRemoving));

        for (Integer calID: removingTimesMap.keySet())
        {
            final Set<SchoolCourseTime> removingTimes = removingTimesMap.get(calID);

            if (removingTimes == null)
                continue;

            final Set<Integer> removingTimesIDs = SchoolCourse.sctSetToSctIdSet(removingTimes);
            PutRequestCallBack<SchoolCourse> callBack = new PutRequestCallBack<>();

            api().putSchoolCourseRemoveTimes(calID, schoolCourse.id, removingTimesIDs, callBack);
            callBack.waitAndGetResult(); // block until this request finishes
        }

        // The flag says requests were sent, not that they succeeded; syncCourse re-fetches the
        // course to learn its real state.
        return true;
    }

    /**
     * Deletes on the API first and removes the local row only after that succeeds; on failure the
     * callback gets false and the local calendar stays.
     */
    private void removeUserCalendar(final int calendarID, @Nullable final ResultCallback2<Boolean> callback)
    {
        DeleteRequestCallBack callBack = new DeleteRequestCallBack<>();
        api().deleteUserCalendar(calendarID, callBack);

        if (!callBack.waitAndGetBooleanResult())
        {
            if (callback != null)
                callback.result(false);

            return;
        }

        removeCalendarFromDb(calendarID, callback);
    }

    /**
     * Groups the new School Course Times by calendar ID and requests the API to add them to the
     * Course.
     *
     * @param      request   Request containing a collection of new School Course Times to add
     *
     * @return               True if the Course was changed on the API, false otherwise
     */
    private boolean addCourseTimes(@NonNull CourseTimesRequest request)
    {
        Collection<SchoolCourseTime> addingTimes = request.addedTimes;

        if (addingTimes == null || addingTimes.isEmpty())
            return false;

        // Grouped by calendar ID the same way as removals, one request per calendar.
        final Map<Integer, Set<SchoolCourseTime>> addingTimesMap = SchoolCourse.sctSetAsCalIdToSctMap(addingTimes);

        for (Integer calID: addingTimesMap.keySet())
        {
            Set<SchoolCourseTime> calendarAddingTimes = addingTimesMap.get(calID);

            PutRequestCallBack<SchoolCourse> callBack = new PutRequestCallBack<>();
            // Uses request.courseId directly rather than a stored course, so additions do not
            // depend on the course being in the local store.
            api().putSchoolCourseAddTimes(calID, request.courseId, calendarAddingTimes, callBack);

            callBack.waitAndGetResult(); // block until this request finishes
        }

        return true;
    }

    /**
     * The callback gets true once the local delete's completion runnable runs; this path has no
     * false outcome.
     */
    private void removeCalendarFromDb(int calendarId, @Nullable final ResultCallback2<Boolean> callback)
    {
        controller.localStore().delete(Table.USER_CALENDAR, calendarId, new Runnable()
        {
            @Override
            public void run()
            {
                if (callback != null)
                    callback.result(true);
            }
        });
    }

    /**
     * Applies removals, then additions, then re-fetches the course if either sent anything, so the
     * stored copy reflects the server.
     */
    private void syncCourse(@NonNull final CourseTimesRequest request)
    {
        final boolean hadRemovedCourses = removeCourseTimes(request);

        // addCourseTimes sits left of || so it always runs; on the right, a true hadRemovedCourses
        // would skip it.
        if (addCourseTimes(request) || hadRemovedCourses) // Re-get the Course if we made any modifications to it
        {
            final GetRequestCallBack<SchoolCourse> getCallBack = new GetRequestCallBack<>();
            api().getSchoolCoursesById(request.courseId, getCallBack);

            final StoreServicePair<SchoolCourse, Integer, String> result = getCallBack.waitAndGetResult();

            // A null body with HTTP 200 is read as the course no longer existing: its local row is
            // deleted and the callback gets null. Any other null result goes to handleResult,
            // which reports null and leaves the store unchanged.
            if (result.getFirst() == null && Integer.valueOf(HttpURLConnection.HTTP_OK).equals(result.getSecond()))
                controller.localStore().delete(Table.SCHOOL_COURSE, request.courseId, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (request.callback != null)
                            request.callback.result(null);
                    }
                });
            else
                handleResult(request, getCallBack);
        }
        else if (request.callback != null) // nothing to change: the course as it is
            request.callback.result(controller.schoolCourseStore().getSchoolCourse(request.courseId));
    }

    /**
     * Same pattern as removeUserCalendar: API delete, then the local USER_EVENT row, and false
     * without any local change if the API call fails.
     */
    private void removeUserEvent(int userEventID, @Nullable final ResultCallback2<Boolean> callback)
    {
        DeleteRequestCallBack callBack = new DeleteRequestCallBack<>();
        api().deleteUserEvent(userEventID, callBack);

        if (!callBack.waitAndGetBooleanResult())
        {
            if (callback != null)
                callback.result(false);

            return;
        }

        controller.localStore().delete(Table.USER_EVENT, userEventID, new Runnable()
        {
            @Override
            public void run()
            {
                if (callback != null)
                    callback.result(true);
            }
        });
    }

    /**
     * Runs the delete on the background executor, so the callback is never invoked on the caller's
     * thread before this method returns.
     */
    public void deleteCalendarAsync(final int calId, final @Nullable ResultCallback2<Boolean> callback)
    {
        controller.backgroundExecutor().post(new Runnable()
        {
            @Override
            public void run()
            {
                removeUserCalendar(calId, callback);
            }
        });
    }

    /**
     * Queues syncCourse on the background executor; the request callback gets the course after the
     * sync, or null if it failed or the course is gone.
     */
    public void scheduleCourseSync(@NonNull final CourseTimesRequest request)
    {
        controller.backgroundExecutor().post(new Runnable()
        {
            @Override
            public void run()
            {
                syncCourse(request);
            }
        });
    }

    /**
     * Queues calendar creation; createUserEventInCalendar also uses this to make the to-do
     * calendar before posting an event.
     */
    public void scheduleCalendarCreate(final @NonNull CalendarCreateRequest request)
    {
        controller.backgroundExecutor().post(new Runnable()
        {
            @Override
            public void run()
            {
                createCalendar(request);
            }
        });
    }

    public void scheduleCalendarUpdate(final @NonNull CalendarUpdateRequest request)
    {
        controller.backgroundExecutor().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The pending mark and the updating status are set before the API call and cleared
                // right after updateCalendar returns, which is the window in which isPending
                // reports true.
                pendingTracker.markPending(request.calendarId);
                controller.calendarUpdateStatus().setUpdating(request.calendarId, true);
                updateCalendar(request);
                pendingTracker.clearPending(request.calendarId);
                controller.calendarUpdateStatus().setUpdating(request.calendarId, false);
            }
        });
    }

    /**
     * Queues creation; calendar choice and any to-do calendar creation happen on the executor
     * thread.
     */
    public void scheduleUserEventCreate(@NonNull final UserEventCreateRequest request)
    {
        controller.backgroundExecutor().post(new Runnable()
        {
            @Override
            public void run()
            {
                createUserEventInCalendar(request);
            }
        });
    }

    /**
     * Queues the update; the result reaches request.callback through handleResult.
     */
    public void scheduleUserEventUpdate(@NonNull final UserEventUpdateRequest request)
    {
        controller.backgroundExecutor().post(new Runnable()
        {
            @Override
            public void run()
            {
                updateUserEvent(request);
            }
        });
    }

    public void scheduleUserEventLoad(@Nullable final Event event, final boolean isFromTemplate, @Nullable final ResultCallback<UserEvent> callback)
    {
        // A null event returns at once and the callback is never called.
        if (event == null)
            return;

        controller.backgroundExecutor().post(new Runnable()
        {
            @Override
            public void run()
            {
                findOrCreateUserEvent(event, isFromTemplate, callback);
            }
        });
    }

    /**
     * True only while a scheduled update for this calendar is between markPending and
     * clearPending.
     */
    public boolean isPending(int calId)
    {
        return pendingTracker.isPending(calId);
    }

    /**
     * Deletes a user calendar without a callback.
     *
     * @param      calID     Calendar ID to delete
     */
    public void deleteCalendar(int calID)
    {
        // With a null callback, removeUserCalendar and removeCalendarFromDb check for null and
        // simply drop the outcome.
        deleteCalendarAsync(calID, null);
    }

    public void deleteUserEventAsync(final int userEventID, final @Nullable ResultCallback2<Boolean> callback)
    {
        controller.backgroundExecutor().post(new Runnable()
        {
            @Override
            public void run()
            {
                removeUserEvent(userEventID, callback);
            }
        });
    }

    /**
     * Deletes a user event on the API without a callback, see {@link #deleteUserEventAsync(int, ResultCallback2)}.
     *
     * @param      userEventID ID of the user event to delete
     */
    public void deleteUserEvent(int userEventID)
    {
        // The delete still runs on the background executor; only the result report is dropped.
        deleteUserEventAsync(userEventID, null);
    }
}
