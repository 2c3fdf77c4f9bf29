/*
 * Parses one school record from JSON into immutable public fields. It hands the object to the
 * AbstractResource constructor first, then reads each key. Required keys use the throwing
 * JSONObject getters, so a missing or mistyped key stops construction with JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class School extends AbstractResource {

    public final int id;
    @Nullable
    public final Integer client_id;
    public final String name;
    public final String short_name;
    public final double latitude;
    public final double longitude;
    public final String logo_url;
    public final String app_url_android;
    @Nullable
    public final String branding_color;
    public final List<String> allowed_email_suffixes;
    public final List<String> official_email_suffixes;

		/**
		 * Parses the text into a JSONObject and delegates, so malformed text throws JSONException
		 * before any field is read.
		 */
		public School(String jsonString) throws JSONException {
				this(new JSONObject(jsonString));
		}

    public School(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
        id =                            jsonObj.getInt("id");
        // optInt yields 0 when the key is absent or not numeric, and 0 is then stored as null: 42
        // stays 42, while 0 or a missing key gives null.
        int rawClientId =               jsonObj.optInt("client_id", 0);
        client_id =                     rawClientId == 0 ? null : rawClientId;
        name =                          jsonObj.getString("name");
        short_name =                    jsonObj.getString("short_name");
        latitude =                      jsonObj.getDouble("latitude");
        longitude =                     jsonObj.getDouble("longitude");
        logo_url =                      jsonObj.getString("logo_url");
        app_url_android =               jsonObj.getString("app_url_android");
        branding_color =                StringUtils.getOptionalString(jsonObj, "branding_color");
        allowed_email_suffixes =        StringUtils.getStringList(jsonObj, "allowed_email_suffixes");
        official_email_suffixes =       StringUtils.getStringList(jsonObj, "official_email_suffixes");
    }

}
