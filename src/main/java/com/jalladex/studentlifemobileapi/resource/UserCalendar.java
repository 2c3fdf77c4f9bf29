/*
 * Holds one calendar the user sees, either parsed from server JSON or built by hand, and
 * classifies it by type and privilege. Three comparators order calendars: by name then id, or by
 * start time with ongoing calendars first. The start-based comparators fall back to the name
 * ordering on ties. Static helpers decide from type and privilege_level whether a calendar or its
 * content may be edited. The millis getters turn the -1 open-ended markers into the extreme long
 * values.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserCalendar extends AbstractResource {

    public static final int CALENDAR_TYPE_SCHOOL_COURSES = 1;
    public static final int CALENDAR_TYPE_USER_TODO = 3;
    public static final int CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR = 5;
    public static final int CALENDAR_TYPE_ORIENTATION_TRACK = 6;
    public static final int CALENDAR_TYPE_INTEGRATION_COURSES = 10;
    public static final int CALENDAR_TYPE_INTEGRATION_EVENTS = 11;

    private static final int LEVEL_WRITE_ACCESS_EDIT_CONTENT = 1;
    private static final int LEVEL_WRITE_ACCESS_EDIT_CALENDAR = 2;

    /**
     * Nulls sort before any calendar. Names that StringUtils.compareStrings rates equal fall back
     * to ascending id, so two calendars named alike still get a stable order.
     */
    public static final Comparator<UserCalendar> NAME_THEN_ID_COMPARATOR = new Comparator<UserCalendar>() {
        @Override
        public int compare(UserCalendar lhs, UserCalendar rhs) {
            if (lhs == rhs) {
                return 0;
            }

            if (lhs == null) {
                return -1;
            }

            if (rhs == null) {
                return 1;
            }

            int comparison = StringUtils.compareStrings(lhs.name, rhs.name);
            if (comparison == 0) {
                return lhs.id - rhs.id;
            } else {
                return comparison;
            }
        }
    };

    public static final Comparator<UserCalendar> ASCENDING_START_COMPARATOR = new Comparator<UserCalendar>() {
        @Override
        public int compare(UserCalendar lhs, UserCalendar rhs) {
            return compareTermUserCalendars(lhs, rhs, true);
        }
    };

    public static final Comparator<UserCalendar> DESCENDING_START_COMPARATOR = new Comparator<UserCalendar>() {
        @Override
        public int compare(UserCalendar lhs, UserCalendar rhs) {
            return compareTermUserCalendars(lhs, rhs, false);
        }
    };

    public final int id;
    public final int creator_id;
    public final int type;//Refer to CALENDAR_TYPE_XXXX which enumerate the correct values
    public String color;
    public long active_from;
    public long active_until;
    public String name;
    public final String description;
    @NonNull
    public final List<MetadataInformation> metadata;
    public final boolean is_subscribed;
    public final int status;
    public final int privilege_level;
    public final long last_content_edit_time; //-1 when parsed without last_content_edit_time
    public final boolean has_user_event_attendance_log;

    public UserCalendar(String string_JSON) throws JSONException {
        this(new JSONObject(string_JSON));
    }

    public UserCalendar(JSONObject json_object) throws JSONException {
        this(json_object, false);
    }

    /**
     * When without_last_content_edit_time is false, a missing last_content_edit_time key makes
     * getLong throw JSONException. Passing true skips that read, so such payloads still parse. A
     * missing color becomes the empty string.
     */
    public UserCalendar(JSONObject json_object, boolean without_last_content_edit_time) throws JSONException {
        super(json_object);
        this.id = json_object.getInt("id");
        this.creator_id = json_object.getInt("creator_id");

        this.type = json_object.getInt("type");
        this.color = StringUtils.getStringOrDefault(json_object, "color", "");

        this.active_from = json_object.getLong("active_from");
        this.active_until = json_object.getLong("active_until");
        this.name = json_object.getString("name");
        this.description = json_object.getString("description");

        this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json_object, "metadata");
        this.is_subscribed = StringUtils.getBoolean(json_object, "is_subscribed");
        this.status = json_object.getInt("status");
        this.privilege_level = json_object.getInt("privilege_level");
        this.last_content_edit_time = without_last_content_edit_time ? -1 : json_object.getLong("last_content_edit_time");

        this.has_user_event_attendance_log = StringUtils.getBoolean(json_object, "has_user_event_attendance_log", false);
    }

    /**
     * Hand-built calendars start subscribed, with status 0 and privilege_level 0. Level 0 is below
     * both write levels, so isReadOnlyCalendar and isReadOnlyCalendarContent both return true for
     * them. metadata starts as an empty list.
     */
    public UserCalendar(int id, int creator_id, int type, long active_from, long active_until, String name, String description,
            @NonNull String color) {
        this.id = id;
        this.creator_id = creator_id;
        this.type = type;
        this.color = color;
        this.active_from = active_from;
        this.active_until = active_until;
        this.name = name;
        this.description = description;

        metadata = new ArrayList<>();
        this.is_subscribed = true;
        this.status = 0;
        this.privilege_level = 0;

        this.last_content_edit_time = -1;

        this.has_user_event_attendance_log = false;
    }

    /**
     * Ongoing calendars come before dated ones in both directions, and only dated pairs are
     * ordered by active_from, ascending or descending. Equal starts, including two ongoing
     * calendars that both have -1, fall back to NAME_THEN_ID_COMPARATOR, which is never reversed.
     * Example: ongoing A, B from 100 and C from 200 sort as A, B, C ascending and A, C, B
     * descending.
     */
    private static int compareTermUserCalendars(UserCalendar lhs, UserCalendar rhs, boolean is_ascending) {
        if (lhs == rhs) {
            return 0;
        }

        if (lhs == null) {
            return -1;
        }

        if (rhs == null) {
            return 1;
        }

        boolean is_on_going_lhs = lhs.isOnGoing();
        boolean is_on_going_rhs = rhs.isOnGoing();

        if (is_on_going_lhs != is_on_going_rhs) {
            return is_on_going_lhs ? -1 : 1;
        }

        int direction = is_ascending ? 1 : -1;

        int comparisonResult = direction * Long.valueOf(lhs.active_from).compareTo(rhs.active_from);

        if (comparisonResult == 0) {
            return NAME_THEN_ID_COMPARATOR.compare(lhs, rhs);
        } else {
            return comparisonResult;
        }
    }

    public static boolean isCoursesCalendar(int calendar_type) {
        return calendar_type == CALENDAR_TYPE_SCHOOL_COURSES || calendar_type == CALENDAR_TYPE_INTEGRATION_COURSES;
    }

    public static boolean isIntegrationCalendar(int calendar_type) {
        return calendar_type == CALENDAR_TYPE_INTEGRATION_EVENTS || calendar_type == CALENDAR_TYPE_INTEGRATION_COURSES;
    }

    /**
     * A calendar is editable as a whole only when its type is not read-only and privilege_level
     * reaches LEVEL_WRITE_ACCESS_EDIT_CALENDAR (2). Its content needs only level 1. So a
     * CALENDAR_TYPE_USER_TODO calendar with privilege_level 1 is read-only as a calendar, while
     * its content is editable.
     */
    public static boolean isReadOnlyCalendar(@NonNull UserCalendar userCalendar) {
        return isReadOnlyCalendarType(userCalendar.type) || userCalendar.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CALENDAR;
    }

    public static boolean isReadOnlyCalendarContent(@NonNull UserCalendar userCalendar) {
        return isReadOnlyCalendarType(userCalendar.type) || userCalendar.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CONTENT;
    }

    /**
     * Integration calendars, the academic calendar and orientation tracks are read-only whatever
     * the privilege level.
     */
    private static boolean isReadOnlyCalendarType(int calendarType) {
        return isIntegrationCalendar(calendarType)
                || calendarType == CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR
                || calendarType == CALENDAR_TYPE_ORIENTATION_TRACK;
    }


    /**
     * -1 marks an open start and maps to Long.MIN_VALUE, so it precedes every real time. Any other
     * value is multiplied by 1000, e.g. 1500 gives 1500000.
     */
    public long getActiveFromValueMillis(){
        return active_from == -1 ? Long.MIN_VALUE : active_from * 1000;
    }

    /**
     * The end follows the same rule, except that -1 maps to Long.MAX_VALUE, so an open end lies
     * after every real time.
     */
    public long getActiveUntilValueMillis(){
        return active_until == -1 ? Long.MAX_VALUE : active_until * 1000;
    }

    /**
     * Ongoing means both ends are open. A calendar with only one -1 bound is not ongoing, and the
     * start comparators order it by its active_from.
     */
    public boolean isOnGoing() {
        return active_from == -1 && active_until == -1;
    }

}
