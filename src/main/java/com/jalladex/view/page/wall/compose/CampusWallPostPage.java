/*
 * Builds the full-screen compose page for campus wall posts, either writing a new post in a
 * category or editing an existing thread. The inherited ComposePage creates the MessageComposer in
 * initComponents, and this class then sets the title and, when editing, fills the text field and
 * images from the thread. When the user validates, the composer asks for a callback, and
 * createRequestCallBack sends either a POST for a new thread or a PUT for the edited one with the
 * composer's current text and image URLs.
 */
package com.jalladex.view.page.wall.compose;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.WallPageBase;

import java.util.List;

public class CampusWallPostPage extends ComposePage {

    /**
     * Null when editing or when the page is opened through the thread constructor; at most one of
     * category and thread is set, because each public constructor passes null for the other.
     */
    @Nullable
    private final SocialPostCategory category;

    @Nullable
    private final CampusWallThread thread;


    /**
     * A null thread here gives a new post with neither category nor thread, which posts to
     * category id 1 under the generic new message title.
     */
    public CampusWallPostPage(MainView mainView, @Nullable CampusWallThread thread) {
        this(mainView, null, thread);
    }

    public CampusWallPostPage(MainView mainView, @NonNull SocialPostCategory category) {
        this(mainView, category, null);
    }

    //factorized instance variable initialization
    private CampusWallPostPage(MainView mainView, @Nullable SocialPostCategory category, @Nullable CampusWallThread thread) {
        super(mainView);
        this.category = category;
        this.thread = thread;
    }

    @NonNull
    private AbstractRequestCallBack<?> createNewPostRequest(int categoryID, final String text, List<String> imageUrls) {
        final PostRequestCallBack callback = new PostRequestCallBack<>();
        controller.getServerRequestController().postCampusWallThread(categoryID, text, imageUrls, callback);

        return callback;
    }

    @NonNull
    private AbstractRequestCallBack createEditPostRequest(int threadID, final String text, List<String> imageUrls) {
        final PutRequestCallBack callback = new PutRequestCallBack<>();
        controller.getServerRequestController().putCampusWallThreadContent(threadID, text, imageUrls, callback);

        return callback;
    }

    // ui

    @Override
    @Nullable
    protected Integer getMaxLength() {
        // Passes null instead of a group id, where the group pages pass their own groupId.
        return WallPageBase.getPostCharLimit(controller, null);
    }

    @Override
    @NonNull
    protected AbstractRequestCallBack<?> createRequestCallBack() {
        String text = getComposer().getText();

        if (thread == null) {
            // With no category the post goes to category id 1; for example, opening the page
            // through the thread constructor with a null thread posts the text into category 1.
            return createNewPostRequest(category == null ? 1 : category.id, text, getComposer().getImagesUrls());
        }
        else {
            return createEditPostRequest(thread.id, text, getComposer().getImagesUrls());
        }
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.ADD_CAMPUS_FEED_POST;
    }

    @Override
    public void initComponents(View contentView) {
        // Must run first: the superclass creates the composer that getComposer returns below, and
        // before this call getComposer gives null.
        super.initComponents(contentView);

        EditText textField = getComposer().textField;

        if (category == null) {
            if (thread == null) {
                setTitleComponentText(R.string.new_message);
            }
            else {
                //editing post
                setTitleComponentText(R.string.edit_post);

                //set initial state
                getComposer().setImageUrls(WallImage.getImagesUrl(thread.image_list));
                ViewUtils.setEditTextContent(textField, thread.message);
            }
        }
        else {
            setTitleComponentText(category.name);
        }
        // Runs in every branch and passes category even when it is null, so the hint is set for
        // new, edited and category posts alike.
        textField.setHint(WallCategoryPage.fromCategory(category).hintResId);
    }
}
