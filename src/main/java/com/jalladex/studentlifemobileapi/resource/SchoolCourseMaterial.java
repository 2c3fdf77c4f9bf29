/*
 * Maps one JSON object to an immutable course material entry with an id, course code, title and
 * description, all required keys whose absence throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCourseMaterial extends AbstractResource {

    public final int id;

    public final String course_code;

    public final String title;

    public final String description;


    public SchoolCourseMaterial(JSONObject jsonObj) throws JSONException {
        super(jsonObj);

        id            = jsonObj.getInt("id");
        course_code   = jsonObj.getString("course_code");
        title         = jsonObj.getString("title");
        description   = jsonObj.getString("description");
    }

}
