/*
 * Parses a course quiz JSON node. The ids, title, description and due_epoch_time are required, and
 * a missing or mistyped key makes the constructor throw JSONException. The open and close times
 * fall back to -1L.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseQuiz extends AbstractResource
{
    public final int    id;
    public final int    school_term_id;
    public final int    calendar_id;
    public final int    course_id;
    public final int    user_event_id;
    public final String title;
    public final String description;
    public final int    due_epoch_time;
    public final long   open_epoch_time;
    public final long   close_epoch_time;

    public CourseQuiz(final JSONObject o) throws JSONException
    {
        super(o);
        id             = o.getInt("id");
        school_term_id = o.getInt("school_term_id");
        calendar_id    = o.getInt("calendar_id");
        course_id      = o.getInt("course_id");
        user_event_id  = o.getInt("user_event_id");
        title          = o.getString("title");
        description    = o.getString("description");
        // due_epoch_time is read as an int, while the open and close times below are longs.
        due_epoch_time = o.getInt("due_epoch_time");
        open_epoch_time = StringUtils.getValueOrDefault(o, "open_epoch_time", -1L);
        close_epoch_time = StringUtils.getValueOrDefault(o, "close_epoch_time", -1L);
    }
}
