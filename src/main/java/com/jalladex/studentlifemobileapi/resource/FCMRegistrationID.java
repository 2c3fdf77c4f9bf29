/*
 * Wraps the single required string id read from a registration JSON node.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class FCMRegistrationID extends AbstractResource
{
    public final String id;

    public FCMRegistrationID(final JSONObject o) throws JSONException
    {
        super(o);

        id = o.getString("id");
    }
}
