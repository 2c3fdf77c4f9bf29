/*
 * Represents a school course with its scheduled times and extra info, built either from explicit
 * values or from JSON. Static helpers convert between collections of SchoolCourseTime and their
 * ids, and group times by calendar id, while isOnGoing inspects the course's own time list.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseExtraInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCourse extends AbstractResource {

    public final int id;

    public final String course_name;

    public final String course_code;

    public final int status;

    @Nullable
    public final String course_description;

    @NonNull
    public final List<SchoolCourseTime> time_info;

    public final List<SchoolCourseExtraInfo> extra_info;

    /**
     * With this constructor status is fixed at 0 and both lists start empty, so isOnGoing returns
     * true for such a course.
     */
    public SchoolCourse(int id, String courseName, String courseCode, @Nullable String courseDescription) {
        this.id = id;
        this.course_name = courseName;
        this.course_code = courseCode;
        this.status = 0;
        this.course_description = courseDescription;

        this.time_info = new ArrayList<SchoolCourseTime>();
        this.extra_info = new ArrayList<SchoolCourseExtraInfo>();
    }

    public SchoolCourse (String jsonString) throws JSONException {
       this(new JSONObject(jsonString));
    }

    public SchoolCourse (JSONObject jsonObj) throws JSONException {
        super (jsonObj);

        id =                    jsonObj.getInt("id");
        course_name =           jsonObj.getString("course_name");
        course_code =           jsonObj.getString("course_code");
        status =                jsonObj.getInt("status");
        
        course_description = 	StringUtils.getOptionalString(jsonObj, "course_description");
        // Missing "time_info" or "extra_info" keys give empty lists rather than exceptions; a
        // present key whose value is not a JSON array still makes getJSONArray throw.
        this.time_info = jsonObj.has("time_info") ?
                ResourceFactory.createResourcesListFromJSON(SchoolCourseTime.class, jsonObj.getJSONArray("time_info"))
                :
                new ArrayList<SchoolCourseTime>();
        this.extra_info = jsonObj.has("extra_info") ?
                ResourceFactory.createResourcesListFromJSON(SchoolCourseExtraInfo.class, jsonObj.getJSONArray("extra_info"))
                :
                new ArrayList<SchoolCourseExtraInfo>();
    }

    //*** STATIC CONVERT HELPERS ***//

    @NonNull
    public static Set<Integer> sctSetToSctIdSet(@NonNull Collection<SchoolCourseTime> sctSet) {
        // Ids repeated across entries collapse into one set element.
        Set<Integer> result = new HashSet<>();
        for (SchoolCourseTime sct : sctSet) {
            result.add(sct.id);
        }
        return result;
    }

    @NonNull
    public static Set<SchoolCourseTime> sctIdsToSctSet(@NonNull SchoolCourse course, @NonNull Collection<Integer> sctIds) {
        Set<SchoolCourseTime> result = new HashSet<>();
        // Only times belonging to the given course are returned; ids in sctIds that match none of
        // them are ignored.
        for (SchoolCourseTime sct : course.time_info) {
            if (sctIds.contains(sct.id)) {
                result.add(sct);
            }
        }
        return result;
    }

    @NonNull
    public static Map<Integer, Set<SchoolCourseTime>> sctSetAsCalIdToSctMap(@NonNull Collection<SchoolCourseTime> sctSet) {
        Map<Integer, Set<SchoolCourseTime>> result = new HashMap<>();
        for (SchoolCourseTime sct : sctSet) {
            // Times with a null calendar_id are grouped under key 0, e.g. three distinct times
            // with calendar ids 5, null and 5 give key 5 holding two times and key 0 holding one.
            final int calId = sct.calendar_id == null? 0 : sct.calendar_id;

            Set<SchoolCourseTime> calIdVal = result.get(calId);
            // The set for a calendar id is created the first time that id appears and reused for
            // later entries.
            if (calIdVal == null) {
                calIdVal = new HashSet<>();
                result.put(calId, calIdVal);
            }
            calIdVal.add(sct);
        }
        return result;
    }

    //*** HELPERS ***//

    public boolean isOnGoing() {
        // Returns false at the first time with a day_of_week other than -1; true only if every
        // entry has -1, including when time_info is empty.
        for (SchoolCourseTime sct : time_info) {
            if (sct.day_of_week != -1) {
                return false;
            }
        }
        return true;
    }

}
