/*
 * Holds one answer to a form block. The answer takes one of three shapes: chosen content ids,
 * free-text data, or neither. Each constructor turns an empty id collection or an empty string
 * into null, so consumers only need to test for null. Answers are built either from server JSON or
 * locally from user input.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormBlockResponse extends AbstractResource.AbstractSubResource
{
    public final int                    form_block_id;
    @Nullable public final List<Integer> response_form_block_content_ids;
    @Nullable public final String         response_data;
    
    public FormBlockResponse(@NonNull final JSONObject o) throws JSONException
    {
        super(o);
        
        form_block_id = o.getInt("form_block_id");
        final List<Integer> responseIdList = StringUtils.getIntegerList(o, "response_form_block_content_ids");
        // An empty id list is stored as null, matching the local constructors.
        this.response_form_block_content_ids = responseIdList.isEmpty() ? null : responseIdList;
        this.response_data = StringUtils.getOptionalString(o, "response_data");
    }
    
    // response with no selected content and no data
    public FormBlockResponse(final int form_block_id)
    {
        this.form_block_id = form_block_id;
        this.response_form_block_content_ids = null;
        this.response_data = null;
    }
    
    public FormBlockResponse(final int form_block_id, @NonNull final Collection<Integer> response_form_block_content_ids)
    {
        this.form_block_id = form_block_id;
        // The ids are copied into a new list, so later changes to the caller's collection do not
        // affect this response.
        this.response_form_block_content_ids = response_form_block_content_ids.isEmpty() ? null : new ArrayList<>(response_form_block_content_ids);
        this.response_data = null;
    }
    
    /**
     * A text answer is attached to the block's first content option, in rank order. For example, a
     * block whose options are ids 7 then 9, answered with "42", gives ids [7] and data "42". A
     * block with no options gives null ids. An empty answer string gives null data.
     */
    public FormBlockResponse(@NonNull final FormBlock formBlock, @NonNull final String response_data)
    {
        this.form_block_id = formBlock.id;
        final Integer firstFormBlockContentId = formBlock.getFirstFormBlockContentId();
        if(firstFormBlockContentId == null)
        {
            this.response_form_block_content_ids = null;
        }
        else
        {
            this.response_form_block_content_ids = new ArrayList<>();
            this.response_form_block_content_ids.add(firstFormBlockContentId);
        }
        this.response_data = (StringUtils.isNullOrEmpty(response_data) ? null : response_data);
    }
}
