/*
 * Parses a form's header JSON node: id, name, description, its starting block and response limits.
 * Every field except user_response_count is required and throws JSONException when missing. The
 * type constants group the HAW kinds, 100 to 103, apart from the generic kind, 0.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.StringUtils;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class Form extends AbstractResource
{
    public static final int          FORM_TYPE_GENERIC               = 0;
    
    public static final int          FORM_TYPE_HAW_GENERIC           = 100;
    public static final int          FORM_TYPE_HAW_PRE_SCREENING     = 101;
    public static final int          FORM_TYPE_HAW_SELF_REPORTING    = 102;
    public static final int          FORM_TYPE_HAW_SYMPTOM_TRACKING  = 103;
    
    /**
     * Arrays.asList gives a fixed-size list, so membership checks work but add or remove calls on
     * it fail.
     */
    public static final Collection<Integer> HAW_FORM_TYPES = Arrays.asList(FORM_TYPE_HAW_GENERIC, FORM_TYPE_HAW_PRE_SCREENING, FORM_TYPE_HAW_SELF_REPORTING, FORM_TYPE_HAW_SYMPTOM_TRACKING);
    
    public final int id;
    public final String name;
    public final String description;
    /**
     * init_form_block_id names the block a respondent starts from.
     */
    public final int init_form_block_id;
    public final boolean is_confirmation_required;
    public final int ver_required;
    public final int user_response_limit;
    public final int user_response_count;
    
    public Form(@NonNull final JSONObject o) throws JSONException
    {
        id = o.getInt("id");
        name = o.getString("name");
        description = o.getString("description");
        init_form_block_id = o.getInt("init_form_block_id");
        is_confirmation_required = o.getBoolean("is_confirmation_required");
        ver_required = o.getInt("ver_required");
        user_response_limit = o.getInt("user_response_limit");
        // Defaults to 0 when absent, while user_response_limit is required.
        user_response_count = StringUtils.getValueOrDefault(o, "user_response_count", 0);
    }
}
