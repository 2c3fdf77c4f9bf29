/*
 * Parses a finished submission of a form. It holds the form's identity, the terminal block the
 * respondent reached and its text, how the submission was collected and when it was completed. The
 * per-block answers are parsed into FormBlockResponse objects through ResourceFactory. All scalar
 * keys are required and throw JSONException when missing.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormResponse extends AbstractResource
{
    public static final int FORM_COLLECTION_METHOD_APPS                     = 1;
    public static final int FORM_COLLECTION_METHOD_WEB                      = 2;
    
    public final int id;
    public final int form_id;
    public final String form_name;
    public final String form_description;
    public final int terminal_form_block_id;
    public final String terminal_form_block_text;
    /**
     * collection_method holds FORM_COLLECTION_METHOD_APPS (1) or FORM_COLLECTION_METHOD_WEB (2).
     */
    public final int collection_method;
    /**
     * The completion time is read as an int, not a long.
     */
    public final int response_completed_epoch;
    public final List<FormBlockResponse> form_block_response_list;
    
    public FormResponse(@NonNull final JSONObject o) throws JSONException
    {
        id = o.getInt("id");
        form_id = o.getInt("form_id");
        form_name = o.getString("form_name");
        form_description = o.getString("form_description");
        terminal_form_block_id = o.getInt("terminal_form_block_id");
        terminal_form_block_text = o.getString("terminal_form_block_text");
        collection_method = o.getInt("collection_method");
        response_completed_epoch = o.getInt("response_completed_epoch");
        // Each element here takes one of the shapes FormBlockResponse allows: ids, data or
        // neither.
        form_block_response_list = ResourceFactory.createResourcesListFromJSON(FormBlockResponse.class, o, "form_block_response_list");
    }
}
