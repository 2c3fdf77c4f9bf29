/*
 * A footer layout for writing a comment, with an image button and a send button, that inflates its
 * own content when it finishes inflating. bind() must come after that, because it uses both
 * buttons. It creates a MessageComposer over the page's views and leaves the length limit and the
 * request to the given CommentSubmitter. The composer's validation turns the buttons on and off.
 * The image button resumes uploads, and the send button passes its click event to the composer.
 */
package com.jalladex.view.page.wall.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.compose.MessageComposer;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import java.util.List;

public class WriteNewCommentFooterView extends LinearLayout
{
    public WriteNewCommentFooterView (Context context)
    {
        super(context);
    }
    public WriteNewCommentFooterView (Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }
    public WriteNewCommentFooterView (Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    //***************************************************************************************
    //
    //                                    Components
    //
    //***************************************************************************************
    
    private View imageButton;
    /**
     * Both buttons are null until onFinishInflate runs, and bind dereferences them.
     */
    private View sendButton;
    
    //***************************************************************************************
    
    
    public static abstract class CommentSubmitter
    {
        /**
         * null may be returned, and it is passed through unchanged as the composer's maximum
         * length.
         */
        @Nullable
        protected abstract Integer getMaxLength ();

        @NonNull
        protected abstract AbstractRequestCallBack<?> buildRequest (String text, List<String> images_links);
    }
    
    //***************************************************************************************

    
    //***************************************************************************************
    //
    //                                      Life Cycle
    //
    //***************************************************************************************
    
    private MessageComposer adapter;

    @Override
    protected void onFinishInflate ()
    {
        super.onFinishInflate();
        // The layout is inflated into this view itself, so the button lookups below search the
        // children it just added.
        ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.component_write_new_comment_footer, this);
        
        imageButton = findViewById(R.id.component_write_new_comment_footer_image_button);
        sendButton = findViewById(R.id.component_write_new_comment_footer_send_text_button);
    }
    

    public void bind (AppController controller, BasePage page, View view, final CommentSubmitter commentSubmitter)
    {
        // The picture upload view and text view ids are passed to the composer together with the
        // page view. Uploads are limited to a single picture and shown in the compact layout.
        adapter = new MessageComposer(controller, page, view, new MessageComposer.Config(
                
                R.id.component_write_new_comment_footer_pictures_upload_view,
                R.id.component_write_new_comment_footer_textview,
                new PicturesUploadsView.Options().setMultipleUploadsEnabled(false).setCompactLayout(true)))
        {

            @Override
            @Nullable
            protected Integer getMaxLength ()
            {
                return commentSubmitter.getMaxLength();
            }

            @Override
            protected void updateValidation (boolean isImage, boolean isSendEnabled)
            {
                // The image button is turned off while an image is present, since only one upload
                // is allowed.
                imageButton.setEnabled(!isImage);
                sendButton.setEnabled(isSendEnabled);

            }

            @Override
            @NonNull
            protected AbstractRequestCallBack<?> createCallBack ()
            {
                // Text and image URLs are read when the request is built, that is, at send time.
                String text = getText();
                List<String> images_links = getImagesUrls();

                return commentSubmitter.buildRequest(text, images_links);
            }

            @Override
            protected void onSuccess ()
            {
                
            }
        };

        imageButton.setOnClickListener(new ActionClickListener(AnalyticsAction.ADD_COMMENT_IMAGE)
        {
            @Override
            public void onClickImpl (View v, @NonNull ClickEvent event)
            {
                // The click event is completed right away, whether or not the uploads then
                // succeed.
                adapter.resumeUploads();
                event.complete();
            }
        });
        sendButton.setOnClickListener(new ActionClickListener(AnalyticsAction.POST_COMMENT)
        {
            @Override
            public void onClickImpl (View v, @NonNull ClickEvent event)
            {
                // The event is not completed here; it is handed to the composer's send.
                adapter.send(event);
            }
        });
    }
    
    //***************************************************************************************
}
