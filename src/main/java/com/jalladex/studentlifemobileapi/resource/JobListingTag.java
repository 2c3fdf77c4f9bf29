/*
 * Holds a single tag name read from the required "name" key of one JSON object, as a sub-resource.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class JobListingTag extends AbstractResource.AbstractSubResource {

    public final String name;

    public JobListingTag (JSONObject jsonObj) throws org.json.JSONException {
        super(jsonObj);
        name =                  jsonObj.getString("name");
    }

}
