/*
 * Parses a device record JSON node. The ids, os_ver and device_model are required, and their
 * absence throws JSONException. Push and screen-reader flags default to false.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdentifier extends AbstractResource
{
    public final int     id;
    public final int     school_group_id;
    public final int     school_persona_id;
    public final int     user_id;
    public final String  os_ver;
    public final String  device_model;
    public final boolean push_enabled;
    public final double  base_system_font_size;
    public final boolean screen_reader_enabled;

    public DeviceIdentifier(final JSONObject o) throws JSONException
    {
        id = o.getInt("id");
        school_group_id = o.getInt("school_group_id");
        school_persona_id = o.getInt("school_persona_id");
        user_id = o.getInt("user_id");
        os_ver = o.getString("os_ver");
        device_model = o.getString("device_model");
        push_enabled = StringUtils.getValueOrDefault(o, "push_enabled", false);
        // The font size scale defaults to 1.0 when the key is absent.
        base_system_font_size = StringUtils.getValueOrDefault(o, "base_system_font_size", 1.0);
        screen_reader_enabled = StringUtils.getValueOrDefault(o, "screen_reader_enabled", false);
    }
}
