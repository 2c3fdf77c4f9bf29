/*
 * Runs the full-screen page for writing a new group wall post or editing an existing group thread.
 * The public constructor taking a group id leaves thread null for a new post, and the one taking a
 * thread reads the group id from it and switches to edit mode. After the superclass builds the
 * composer, initComponents sets the title and prefills an edited thread, and on send
 * createRequestCallBack chooses POST or PUT from whether thread is null.
 */
package com.jalladex.view.page.wall.compose;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.WallPageBase;

import java.util.List;

public final class GroupWallPostPage extends ComposePage {

    /**
     * For an edited thread this is thread.group_id, so the length limit and the thread refer to
     * the same group.
     */
    private final int groupId;
    @Nullable
    private final SocialGroupThread thread;


    public GroupWallPostPage(MainView mainView, int groupID) {
        this(mainView, groupID, null);
    }

    //factorized instance variable initialization
    private GroupWallPostPage(MainView mainView, int groupID, @Nullable SocialGroupThread thread) {
        super(mainView);

        this.groupId = groupID;
        this.thread = thread;
    }

    //group posts
    public GroupWallPostPage(MainView mainView, @NonNull SocialGroupThread thread) {
        // thread must not be null, because its group_id is read before the delegate constructor
        // runs.
        this(mainView, thread.group_id, thread);
    }

    @NonNull
    private AbstractRequestCallBack<?> createNewPostRequest(int groupId, final String text, List<String> imageUrls) {
        final PostRequestCallBack callback = new PostRequestCallBack<>();
        controller.getServerRequestController().postSocialGroupThread(groupId, text, imageUrls, callback);

        return callback;
    }

    @NonNull
    private AbstractRequestCallBack<?> createEditPostRequest(int threadId,final String text, List<String> imageUrls) {
        final PutRequestCallBack callback = new PutRequestCallBack<>();
        controller.getServerRequestController().putSocialGroupThread(threadId, text, imageUrls, callback);

        return callback;
    }

    @Override
    @Nullable
    protected Integer getMaxLength() {
        return WallPageBase.getPostCharLimit(controller, groupId);
    }

    @Override
    @NonNull
    protected AbstractRequestCallBack<?> createRequestCallBack() {
        String text = getComposer().getText();

        // A null thread sends a new post to groupId, otherwise a PUT goes to thread.id; for
        // example, a page built from a thread with id 42 updates thread 42.
        if (thread == null) {
            return createNewPostRequest(groupId, text, getComposer().getImagesUrls());
        }
        else {
            return createEditPostRequest(thread.id, text, getComposer().getImagesUrls());
        }
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        // The same analytics context is reported for new and edited posts.
        return AnalyticsContext.ADD_CLASS_WALL_POST;
    }

    @Override
    public void initComponents(View contentView) {
        // Creates the composer; getComposer returns null before this call.
        super.initComponents(contentView);

        if (thread == null) {
            setTitleComponentText(R.string.new_message);
        }
        else {
            setTitleComponentText(R.string.edit_post);

            //set initial state
            ViewUtils.setEditTextContent(getComposer().textField, thread.message);
            getComposer().setImageUrls(WallImage.getImagesUrl(thread.image_list));
        }
    }
}
