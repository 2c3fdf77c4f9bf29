/*
 * Maps one JSON job listing into an immutable object: ten required scalar keys read with org.json
 * getters, then two string lists, seven type flags and three optional contact strings, all read
 * through StringUtils helpers. The nested YearOfStudyCode enum pairs each year-of-study level with
 * a short code string, but the constructor keeps year_of_study as raw strings, so callers match
 * them against codeString themselves.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobListing extends AbstractResource {

    /**
     * To test whether a listing targets a level, compare its year_of_study strings with
     * codeString, e.g. "U2" for UNDERGRADUATE_SECOND_YEAR; nothing here converts the strings to
     * enum values.
     */
    public enum YearOfStudyCode {

        UNDERGRADUATE_FIRST_YEAR                ("U1"),
        UNDERGRADUATE_SECOND_YEAR               ("U2"),
        UNDERGRADUATE_THIRD_YEAR                ("U3"),
        UNDERGRADUATE_FOURTH_YEAR               ("U4"),
        MASTER_GRADUATE_ANY_YEAR                ("MS"),
        POST_GRADUATE_PHD_ANY_YEAR              ("PHD");

        public final String codeString;

        YearOfStudyCode(String codeString) {
            this.codeString = codeString;
        }

    }

    public final int id;

    public final String title;

    public final String description;

    public final String how_to_apply;

    public final int store_id;

    public final String store_name;

    public final String store_logo_url;

    public final String store_email;

    public final int application_deadline;

    public final int contract_start;

    public final List<String> tags;

    @NonNull
    public final List<String> year_of_study;

    public final boolean is_full_time;

    public final boolean is_part_time;

    public final boolean is_summer;

    public final boolean is_internship;

    public final boolean is_credited;

    public final boolean is_volunteer;

    public final boolean is_oncampus;

    @Nullable
    public final String email;

    @Nullable
    public final String phone;

    @Nullable
    public final String location;


    public JobListing(JSONObject jsonObj) throws JSONException {
        super(jsonObj);

        id = 					jsonObj.getInt("id");
        title= 					jsonObj.getString("title");
        description= 			jsonObj.getString("description");
        how_to_apply= 			jsonObj.getString("how_to_apply");
        store_id= 				jsonObj.getInt("store_id");
        store_name= 			jsonObj.getString("store_name");
        store_logo_url= 		jsonObj.getString("store_logo_url");
        store_email= 			jsonObj.getString("store_email");
        // Both times are read with getInt and are required like the scalars above.
        application_deadline = 	jsonObj.getInt("application_deadline");
        contract_start = 		jsonObj.getInt("contract_start");

        // Lists and flags come from StringUtils helpers with no fallback argument, unlike the
        // three-argument getBoolean calls in IntegrationData; year_of_study is annotated @NonNull
        // while tags is not.
        tags =                  StringUtils.getStringList(jsonObj,"tags");
        year_of_study =         StringUtils.getStringList(jsonObj, "year_of_study");

        is_full_time=           StringUtils.getBoolean(jsonObj,"is_full_time");
        is_part_time=           StringUtils.getBoolean(jsonObj,"is_part_time");
        is_summer=              StringUtils.getBoolean(jsonObj,"is_summer");
        is_internship=          StringUtils.getBoolean(jsonObj,"is_internship");
        is_credited=            StringUtils.getBoolean(jsonObj,"is_credited");
        is_volunteer=           StringUtils.getBoolean(jsonObj,"is_volunteer");
        is_oncampus=            StringUtils.getBoolean(jsonObj,"is_oncampus");

        // These three may be null, as their @Nullable annotations state, whereas the string fields
        // above come from getString and throw when missing.
        email=                  StringUtils.getOptionalString(jsonObj, "email");
        phone=                  StringUtils.getOptionalString(jsonObj, "phone");
        location=               StringUtils.getOptionalString(jsonObj, "location");
    }

}
