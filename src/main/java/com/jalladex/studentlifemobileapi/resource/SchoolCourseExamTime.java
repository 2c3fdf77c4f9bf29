/*
 * Holds one exam sitting of a school course as read from a JSON object, with course identity,
 * instructor, section, type code, place and coordinates, start and end times, and two name
 * strings. Every key is required, so any absent key makes the constructor throw JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCourseExamTime extends AbstractResource {

    public final int id; 

    public final int school_course_id;

    public final String course_name;

    public final String course_code;

    public final String instructor_name;

    public final int status;

    public final String section_name;

    public final int type;

    public final String location;

    /**
     * Declared as boxed Double, but getDouble returns a primitive double, so this constructor
     * never leaves them null.
     */
    public final Double latitude;

    public final Double longitude;

    public final int start_time;

    public final int end_time;

    public final String name_start;

    public final String name_end;

    public SchoolCourseExamTime(JSONObject jsonObj) throws JSONException {
        super (jsonObj);

        this.id =                     jsonObj.getInt("id");
        this.school_course_id =       jsonObj.getInt("school_course_id");

        this.course_name =            jsonObj.getString("course_name");
        this.course_code =            jsonObj.getString("course_code");
        this.instructor_name =        jsonObj.getString("instructor_name");

        this.status =                 jsonObj.getInt("status");

        this.section_name =           jsonObj.getString("section_name");

        this.type =                   jsonObj.getInt("type");

        this.location =               jsonObj.getString("location");
        this.latitude =               jsonObj.getDouble("latitude");
        this.longitude =              jsonObj.getDouble("longitude");

        // Both are read with getInt; the constructor does not compare end_time with start_time.
        this.start_time =             jsonObj.getInt("start_time");
        this.end_time =               jsonObj.getInt("end_time");

        this.name_start =             jsonObj.getString("name_start");
        this.name_end =               jsonObj.getString("name_end");
    }

}
