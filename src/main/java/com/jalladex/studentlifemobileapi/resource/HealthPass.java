/*
 * Builds an immutable health pass from one JSON object, reading six required keys; a missing or
 * mistyped key makes the org.json getters throw JSONException out of the constructor.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthPass extends AbstractResource {

    /**
     * State codes run 1 to 4; the constructor copies "state" as given without checking it against
     * them.
     */
    public static final int HEALTH_PASS_STATE_LOW_RISK = 1;
    public static final int HEALTH_PASS_STATE_MEDIUM_RISK = 2;
    public static final int HEALTH_PASS_STATE_HIGH_RISK = 3;
    public static final int HEALTH_PASS_STATE_NO_PASS = 4;

    public final int state;
    public final String name;
    public final String description;
    public final String image_url;
    public final int valid_for;
    public final int generated_time;

    public HealthPass(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        state =                     jsonObject.getInt("state");
        name =                      jsonObject.getString("name");
        description =               jsonObject.getString("description");
        image_url =                 jsonObject.getString("image_url");
        valid_for =                 jsonObject.getInt("valid_for");
        generated_time =            jsonObject.getInt("generated_time");
    }
}
