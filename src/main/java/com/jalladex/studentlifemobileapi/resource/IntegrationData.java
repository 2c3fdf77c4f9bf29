/*
 * Turns one JSON object describing an integration into an immutable record: an id and short name,
 * an auth method code, capability flags, prompt texts, an image URL and two nested lists. The
 * first group of flags and every string field are required, so JSONException aborts construction
 * when any of them is absent, while the six later data flags go through StringUtils.getBoolean
 * with false passed in. The nested lists are built by ResourceFactory from the "client_auth" and
 * "extra_data" keys.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationData extends AbstractResource {

    /**
     * Values stored in auth_method; isNoAuth compares only against 0, so the other two codes and
     * any unlisted value all count as needing auth.
     */
    public final static int AUTH_METHOD_NO_AUTH = 		0;
    public final static int AUTH_METHOD_CLIENT_SIDE = 	1;
    public final static int AUTH_METHOD_SERVER_SIDE = 	2;

    public final int id;

    public final String integration_short_name;

    public final int auth_method;

    public final boolean allow_registration;

    public final boolean allow_app_auth;

    public final boolean has_user_data;

    public final boolean has_course_data;

    public final boolean has_user_event_data;
		
    public final boolean has_financial_data;

    public final boolean has_grades_data;
					
    public final boolean has_roster_data;
				       
    public final boolean has_discussion_data;

    public final boolean has_announcement_data;

    public final boolean has_quiz_data;
		    
    public final String app_credential_prompt_text;

    public final String app_username_prompt;

    public final String app_add_account_prompt_text;

    public final String app_register_prompt_text;

    public final String app_sync_prompt_text;

    public final String img_url;

    @NonNull
    public final List<RequestCycleA> client_auth;

    @NonNull
    public final List<IntegrationExtraData> extra_data;

    public IntegrationData(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
        id = 								jsonObj.getInt("id");
        integration_short_name= 			jsonObj.getString("integration_short_name");
        // Copied as sent, with no check against the AUTH_METHOD_ codes.
        auth_method = 						jsonObj.getInt("auth_method"); 
        allow_registration=						jsonObj.getBoolean("allow_registration");
        allow_app_auth=							jsonObj.getBoolean("allow_app_auth");
        has_user_data=							jsonObj.getBoolean("has_user_data");
        has_course_data= 						jsonObj.getBoolean("has_course_data"); 
        has_user_event_data=                                    jsonObj.getBoolean("has_user_event_data");
        // Unlike the flags above, these six keys are read through StringUtils.getBoolean with
        // false as the third argument rather than through JSONObject.getBoolean, which throws on a
        // missing key.
        has_financial_data=                                     StringUtils.getBoolean(jsonObj, "has_financial_data", false);
        has_grades_data=                                        StringUtils.getBoolean(jsonObj, "has_grades_data", false);
       	has_roster_data=                                        StringUtils.getBoolean(jsonObj, "has_roster_data", false);
      	has_discussion_data=                                    StringUtils.getBoolean(jsonObj, "has_discussion_data", false);
        has_announcement_data=                                  StringUtils.getBoolean(jsonObj, "has_announcement_data", false);
        has_quiz_data=                                          StringUtils.getBoolean(jsonObj, "has_quiz_data", false); 
        app_credential_prompt_text=				jsonObj.getString("app_credential_prompt_text");
        app_username_prompt=					jsonObj.getString("app_username_prompt"); 
        app_add_account_prompt_text=				jsonObj.getString("app_add_account_prompt_text");
        app_register_prompt_text=				jsonObj.getString("app_register_prompt_text");
        app_sync_prompt_text= 					jsonObj.getString("app_sync_prompt_text");
        img_url= 						jsonObj.getString("img_url"); 
        // Each list is built by ResourceFactory from the named key, with entries typed as
        // RequestCycleA or IntegrationExtraData.
        client_auth= 						ResourceFactory.createResourcesListFromJSON(RequestCycleA.class, jsonObj, "client_auth");
        extra_data= 						ResourceFactory.createResourcesListFromJSON(IntegrationExtraData.class, jsonObj, "extra_data");
    }

    //*** HELPER METHODS ***//

    public boolean isNoAuth() {
        // Example: auth_method 0 gives true; 1, 2 or 5 give false.
        return auth_method == AUTH_METHOD_NO_AUTH;
    }

}
