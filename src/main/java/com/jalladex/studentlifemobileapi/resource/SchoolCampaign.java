/*
 * Builds an immutable campaign from a JSON string or object: required id, name, description and
 * image URL, three counts, and three lists read through StringUtils helpers. The string
 * constructor only parses and delegates, so a malformed string throws JSONException before any
 * field is read.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.ErrorResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCampaign extends AbstractResource {

    public final int id;

    public final String name;

    public final String description;

    public final String campaign_image_url;

    public final int vid_count;

    public final int img_count;

    public final int link_count;

    public final List<String> vid_data;

    public final List<ErrorResult<String,String>> img_data;

    public final List<ErrorResult<String,Integer>> link_data;

    public SchoolCampaign(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    public SchoolCampaign(JSONObject jsonObj) throws JSONException {
        super (jsonObj);

        id =                        jsonObj.getInt("id");
        name =                      jsonObj.getString("name");
        description=                jsonObj.getString("description");
        campaign_image_url=         jsonObj.getString("campaign_image_url");

        // The counts are separate required keys; nothing here compares them with the sizes of the
        // lists below.
        vid_count=                  jsonObj.getInt("vid_count"); 
        img_count=                  jsonObj.getInt("img_count"); 
        link_count=                 jsonObj.getInt("link_count"); 

        vid_data =                  StringUtils.getStringList(jsonObj, "vid_data");
        // img_data pairs strings with strings and link_data pairs strings with Integers inside
        // ErrorResult entries.
        img_data =                  StringUtils.getErrorResultStringList(jsonObj, "img_data");
        link_data =                 StringUtils.getErrorResultIntegerList(jsonObj, "link_data");
    }
}
