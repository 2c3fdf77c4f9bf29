/*
 * Represents one search result of any object kind, tagged by an obj_type string and carrying a
 * name, description, image, coordinates, start and end values and a category, all read from
 * required JSON keys. The OBJ_TYPE_ constants list the kinds, and two precomputed strings combine
 * them, with or without the user kind.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Search extends AbstractResource {

    public static final String OBJ_TYPE_CAMPUS_SERVICE =    "campus_service";
    public static final String OBJ_TYPE_EVENT =             "event";
    public static final String OBJ_TYPE_JOB =               "job_listing";
    public static final String OBJ_TYPE_CAMPUS_LINK =       "campus_link";
    public static final String OBJ_TYPE_STORE =             "store";
    public static final String OBJ_TYPE_POI =               "campus_poi";
    public static final String OBJ_TYPE_CWT =               "campus_thread";
    public static final String OBJ_TYPE_CWC =               "campus_comment";
    public static final String OBJ_TYPE_GWT =               "group_thread";
    public static final String OBJ_TYPE_GWC =               "group_comment";
    public static final String OBJ_TYPE_USER =              "user";

    /**
     * Built once at class load by StringUtils.join over the ten non-user types; ALL_OBJ_TYPES then
     * appends "," and "user" to that result.
     */
    public static final String ALL_OBJ_TYPES_EXCEPT_USERS =     StringUtils.join(new String[] {OBJ_TYPE_CAMPUS_SERVICE, OBJ_TYPE_EVENT, OBJ_TYPE_JOB, OBJ_TYPE_CAMPUS_LINK, OBJ_TYPE_STORE, OBJ_TYPE_POI, OBJ_TYPE_CWT, OBJ_TYPE_CWC, OBJ_TYPE_GWT, OBJ_TYPE_GWC});
    public static final String ALL_OBJ_TYPES =                  ALL_OBJ_TYPES_EXCEPT_USERS + "," + OBJ_TYPE_USER;

    public final int id;

    //see OBJ_TYPE_ static fields
    public final String obj_type;

    public final String name;

    public final String description;

    public final String img_url;

    public final double latitude;

    public final double longitude;

    public final int start;

    public final int end;

    public final int category;

    public Search(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
        id = 				jsonObj.getInt("id");
        // Stored as sent; nothing here checks it against the OBJ_TYPE_ constants.
        obj_type = 			jsonObj.getString("obj_type");
        name = 				jsonObj.getString("name");
        description = 		jsonObj.getString("description");
        img_url = 			jsonObj.getString("img_url");
        latitude = 			jsonObj.getDouble("latitude");
        longitude = 		jsonObj.getDouble("longitude");
        // start, end and category are required for every obj_type, so entries of any kind must
        // send them.
        start = 			jsonObj.getInt("start");
        end = 				jsonObj.getInt("end");
        category =          jsonObj.getInt("category");
    }

}
