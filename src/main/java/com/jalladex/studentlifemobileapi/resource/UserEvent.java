/*
 * Holds one calendar event for the user, either parsed from server JSON or built from explicit
 * values, and exposes it through the event and attendance interfaces. Two comparators order
 * events: one by title then id, the other by start, then end, then the title ordering. The JSON
 * constructor requires the core keys and fills optional ones with markers such as -1 and the empty
 * string. The value constructor sets several of the same markers itself. Static helpers convert
 * between the 1-to-7 day codes, java.util.Calendar day constants and two-letter day labels, and
 * the nested UserEventType groups event type numbers.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserEvent extends AbstractResourceWithLocation implements AttendanceEntryInterface, EventInterface {
    public static final Comparator<UserEvent> NAME_THEN_ID_COMPARATOR = new Comparator<UserEvent>() {
        @Override
        public int compare(UserEvent lhs, UserEvent rhs) {
            if (lhs == rhs) {
                return 0;
            }

            if (lhs == null) {
                return -1;
            }

            if (rhs == null) {
                return 1;
            }

            // Nulls sort first. Titles that StringUtils.compareStrings rates equal fall back to
            // ascending id.
            int titleComparison = StringUtils.compareStrings(lhs.title, rhs.title);
            if (titleComparison == 0) {
                return lhs.id - rhs.id;
            } else {
                return titleComparison;
            }
        }
    };

    public static final Comparator<UserEvent> DEFAULT_COMPARATOR = new Comparator<UserEvent>() {
        @Override
        public int compare(UserEvent lhs, UserEvent rhs) {
            if (lhs == rhs) {
                return 0;
            }

            if (lhs == null) {
                return -1;
            }

            if (rhs == null) {
                return 1;
            }

            // Orders by earlier start first, then earlier end, then title and id. Example: two
            // events both start at 100, one ending at 200 and one at 150. 200 - 150 is positive,
            // so the one ending at 150 comes first.
            long startComparison = lhs.start - rhs.start;
            if (startComparison == 0) {
                long endComparison = lhs.end - rhs.end;
                if (endComparison == 0) {
                    return NAME_THEN_ID_COMPARATOR.compare(lhs, rhs);
                } else {
                    return (int) endComparison;
                }
            } else {
                return (int) startComparison;
            }
        }
    };

    public final int id;
    public final int user_id;
    public int calendar_id;
    public long start;
    public long end;
    public boolean is_recurring;
    public boolean is_all_day;
    public String title;
    public String description;
    public @NonNull
    final List<MetadataInformation> metadata;
    public final String image_url;
    public String location;
    public double latitude;
    public double longitude;
    public long alert_time;
    public final int status;
    public final int type;
    public int extra_id;
    public int ref_id;
    public int extra_status;
    public final int rank;
    public final long last_edit_time;
    public final long check_in_time_epoch;
    public final long check_out_time_epoch;
    public List<RecurringTimeInformation> recurring_time_info;

    @Nullable
    public String room_data;
    @Nullable
    public MetadataInformation virtual_location_metadata;
    @Nullable
    public String address;

    public int rating_scale_maximum;
    public String custom_basic_feedback_label;

    public List<Integer> attend_verification_methods;
    public int user_rating_percent;
    public String user_feedback_text;

    /**
     * Null description, image_url and location become empty strings, a null extra_status becomes
     * 0, and a null recurring_time_info becomes an empty list. rank is 0, and last_edit_time and
     * both check times are -1, the same markers the JSON constructor uses for missing keys. Fields
     * not assigned here keep Java defaults of null or 0; these include room_data, address,
     * virtual_location_metadata, attend_verification_methods and the rating and feedback fields.
     */
    public UserEvent(int id, int user_id, int calendar_id, long start, long end, boolean is_recurring, boolean is_all_day,
                     String title, @Nullable String description, @Nullable String image_url, String location, double latitude, double longitude,
                     long alert_time, int status, int type, int extra_id, int ref_id, Integer extra_status, List<RecurringTimeInformation> recurring_time_info) {

        this.id = id;
        this.user_id = user_id;
        this.calendar_id = calendar_id;
        this.start = start;
        this.end = end;
        this.is_recurring = is_recurring;
        this.is_all_day = is_all_day;
        this.title = title;
        this.description = description == null ? "" : description;
        this.metadata = new ArrayList<>();
        this.image_url = image_url == null ? "" : image_url;
        this.location = location == null ? "" : location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.alert_time = alert_time;
        this.status = status;
        this.type = type;
        this.extra_id = extra_id;
        this.ref_id = ref_id;
        this.extra_status = extra_status == null ? 0 : extra_status;

        rank = 0;
        last_edit_time = -1;

        check_in_time_epoch = -1;
        check_out_time_epoch = -1;

        this.recurring_time_info = recurring_time_info == null ? new ArrayList<>() : recurring_time_info;
    }

    public UserEvent(String string_JSON) throws JSONException {
        this(new JSONObject(string_JSON));
    }

    public UserEvent(JSONObject json_object) throws JSONException {
        this.id = json_object.getInt("id");
        this.user_id = json_object.getInt("user_id");
        this.calendar_id = json_object.getInt("calendar_id");
        this.start = json_object.getLong("start");
        this.end = json_object.getLong("end");
        this.is_recurring = StringUtils.getBoolean(json_object, "is_recurring");
        this.is_all_day = StringUtils.getBoolean(json_object, "is_all_day", false);
        this.title = json_object.getString("title");
        this.description = json_object.getString("description");
        this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json_object, "metadata");
        this.image_url = json_object.getString("image_url");
        this.location = json_object.getString("location");

        this.room_data = StringUtils.getOptionalString(json_object, "room_data");
        this.virtual_location_metadata = ResourceFactory.createResourceFromJSON(MetadataInformation.class, json_object, "virtual_location_metadata");
        this.address = StringUtils.getOptionalString(json_object, "address");

        this.latitude = json_object.getDouble("latitude");
        this.longitude = json_object.getDouble("longitude");
        this.alert_time = json_object.getLong("alert_time");
        this.status = json_object.getInt("status");
        this.type = json_object.getInt("type");
        this.extra_id = json_object.getInt("extra_id");
        this.ref_id = StringUtils.getInt(json_object, "ref_id", 0);
        this.extra_status = json_object.getInt("extra_status");
        this.rank = json_object.getInt("rank");

        this.last_edit_time = StringUtils.optLong(json_object, "last_edit_time", -1l);

        this.rating_scale_maximum = StringUtils.getInt(json_object, "rating_scale_maximum", -1);
        this.custom_basic_feedback_label = StringUtils.getStringOrDefault(json_object, "custom_basic_feedback_label", "");
        this.attend_verification_methods = StringUtils.getIntegerList(json_object, "attend_verification_methods");
        this.user_rating_percent = StringUtils.getInt(json_object, "user_rating_percent", -1);
        this.user_feedback_text = StringUtils.getStringOrDefault(json_object, "user_feedback_text", "");

        this.check_in_time_epoch = StringUtils.optLong(json_object, "check_in_time_epoch", -1L);
        this.check_out_time_epoch = StringUtils.optLong(json_object, "check_out_time_epoch", -1L);

        // has is checked first because getJSONArray throws when the key is missing.
        this.recurring_time_info = json_object.has("recurring_time_info") ? ResourceFactory.createResourcesListFromJSON
                (RecurringTimeInformation.class, json_object.getJSONArray("recurring_time_info")) : new ArrayList<>();
    }

    // Day codes run from 1 (Monday) to 7 (Sunday).
    public static int getDayCodeFromGregorianCode(int gregorian_code) {
        // Maps java.util.Calendar constants, where SUNDAY is 1 and SATURDAY is 7, to day codes.
        // For example, Calendar.SATURDAY gives 6 and Calendar.SUNDAY gives 7. Any value outside
        // the seven constants falls back to 1, Monday.
        switch (gregorian_code) {
            case Calendar.SUNDAY:
                return 7;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Reverses getDayCodeFromGregorianCode for codes 1 to 7, so a round trip returns the input.
     * Codes outside that range give Calendar.MONDAY, e.g. 0 and 8 both map to Monday.
     */
    public static int getGregorianCodeFromDayCode(int day_code) {
        switch (day_code) {
            case 7:
                return Calendar.SUNDAY;
            case 1:
                return Calendar.MONDAY;
            case 2:
                return Calendar.TUESDAY;
            case 3:
                return Calendar.WEDNESDAY;
            case 4:
                return Calendar.THURSDAY;
            case 5:
                return Calendar.FRIDAY;
            case 6:
                return Calendar.SATURDAY;
            default:
                return Calendar.MONDAY;
        }
    }

    /**
     * Maps the same 1-to-7 codes to two-letter labels, e.g. 3 gives "WE". Any other code gives
     * "MO", matching the Monday fallback of the other helpers.
     */
    public static String get2LettersDayCodeFromDayCode(int day_code) {
        switch (day_code) {
            case 7:
                return "SU";
            case 1:
                return "MO";
            case 2:
                return "TU";
            case 3:
                return "WE";
            case 4:
                return "TH";
            case 5:
                return "FR";
            case 6:
                return "SA";
            default:
                return "MO";
        }
    }

    @Override
    @Nullable
    public String getAddress() {
        return address;
    }

    @Override
    public long getCheckinTimeEpoch() {
        return check_in_time_epoch;
    }

    @Override
    public long getCheckoutTimeEpoch() {
        return check_out_time_epoch;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * end is multiplied by 1000 here, e.g. 1500 gives 1500000. getStartTimeEpochMillis does the
     * same for start, while getStart returns the raw stored value.
     */
    public long getEndTimeEpochMillis() {
        return end * 1000;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    @Nullable
    public String getLocation() {
        return location;
    }

    @Override
    @Nullable
    public String getRoom() {
        return room_data;
    }

    @Override
    public long getStart() {
        return start;
    }

    public long getStartTimeEpochMillis() {
        return start * 1000;
    }

    @Override
    public String getThumbImageUrl() {
        return image_url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getUserFeedbackRatingPercent() {
        return user_rating_percent;
    }

    @Override
    public String getUserFeedbackText() {
        return user_feedback_text;
    }

    @Override
    public boolean isAllDay() {
        return is_all_day;
    }

    public static final class UserEventType {
        public static final int DEFAULT = 0;
        public static final int GOOGLE_CALENDAR_IMPORTED = 6;
        public static final int CAMPUS_EVENT = 3;

        public static final int CHALLENGE_USER_HANGOUT = 20;
        public static final int STUDY_USER_HANGOUT = 15;

        public static final int SCHOOL_EXAM = 12;
        public static final int SCHOOL_COURSE_EXAM = 36;

        public static final int NORMAL_GENERIC_TODO = 13;
        public static final int ASSIGNMENT_TODO = 8;
        public static final int QUIZ_TODO = 39;

        public static final int[] TODO_EVENT_TYPES = new int[]{NORMAL_GENERIC_TODO, ASSIGNMENT_TODO, QUIZ_TODO};
        public static final int[] EXAM_EVENT_TYPES = new int[]{SCHOOL_COURSE_EXAM, SCHOOL_EXAM};

        public static boolean isTodo(int event_type) {
            for (int todo_event_type : TODO_EVENT_TYPES) {
                if (todo_event_type == event_type) {
                    return true;
                }
            }

            return false;
        }
    }

}
