/*
 * Parses a grade JSON node. Its ids and the grade string are required, and a missing key throws
 * JSONException. The grade is kept as text, not as a number.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class Grade extends AbstractResource
{
    public final int id;
    public final int calendar_id;
    public final int course_id;
    public final int user_event_id;
    public final String grade;

    public Grade(final JSONObject o) throws JSONException
    {
        super(o);
        id = o.getInt("id");
        calendar_id = o.getInt("calendar_id");
        course_id = o.getInt("course_id");
        user_event_id = o.getInt("user_event_id");
        grade = o.getString("grade");
    }
}
