/*
 * Parses one block of a form, holding a question or a message, from JSON. block_type holds one of
 * the FORM_BLOCK_TYPE_* values, from 0 to 6. The block's content options are built through
 * ResourceFactory and sorted by FormBlockContent.RANK_COMPARATOR inside the constructor, so every
 * later read sees them in rank order. The getFirst* helpers expose the lowest-ordered option.
 * FormBlockResponse uses that option to tie a free-text answer to this block.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.StringUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormBlock extends AbstractResource
{
    public static final int FORM_BLOCK_TYPE_NO_ANSWER                          = 0;
    public static final int FORM_BLOCK_TYPE_MULTI_CHOICE_SINGLETON              = 1;
    public static final int FORM_BLOCK_TYPE_MULTI_CHOICE_MULTI_ANSWER           = 2;
    public static final int FORM_BLOCK_TYPE_SHORT_TEXT                          = 3;
    public static final int FORM_BLOCK_TYPE_NUMERIC_DECIMAL                     = 4;
    public static final int FORM_BLOCK_TYPE_IMAGE_URL                           = 5;
    public static final int FORM_BLOCK_TYPE_NUMERIC_INTEGER                     = 6;
    
    public final int id;
    public final int block_type;
    public final String name;
    public final String text;
    public final String hint_text;
    public final String image_url;
    public final boolean is_required;
    public final boolean is_terminal;
    @NonNull public final List<FormBlockContent> form_block_content_list;
    @Nullable public final CampusLink custom_action;
    
    public FormBlock(@NonNull final JSONObject o) throws JSONException
    {
        id = o.getInt("id");
        block_type = o.getInt("block_type");
        name = o.getString("name");
        text = o.getString("text");
        // hint_text defaults to "" and is the only text field here that is not required.
        hint_text = StringUtils.getValueOrDefault(o, "hint_text", "");
        image_url = o.getString("image_url");
        is_required = o.getBoolean("is_required");
        is_terminal = o.getBoolean("is_terminal");
        form_block_content_list = ResourceFactory.createResourcesListFromJSON(FormBlockContent.class, o, "form_block_content_list");
        // Sorting happens once, in place, at construction. Code that adds to the list afterwards
        // would not keep this order.
        Collections.sort(form_block_content_list, FormBlockContent.RANK_COMPARATOR);
        // The custom action is nullable and is built from the custom_action entry by
        // ResourceFactory.
        custom_action = ResourceFactory.createResourceFromJSON(CampusLink.class, o, "custom_action");
    }
    
    /**
     * An empty content list gives null, and the two helpers below pass that null through instead
     * of throwing.
     */
    @Nullable public FormBlockContent getFirstFormBlockContent() { return form_block_content_list.isEmpty() ? null : form_block_content_list.get(0); }
    @Nullable public String        getFirstFormBlockContentHintText()          { final FormBlockContent firstContent = getFirstFormBlockContent(); return firstContent == null ? null : firstContent.hint_text; }
    @Nullable public Integer       getFirstFormBlockContentId()                { final FormBlockContent firstContent = getFirstFormBlockContent(); return firstContent == null ? null : firstContent.id; }
}
