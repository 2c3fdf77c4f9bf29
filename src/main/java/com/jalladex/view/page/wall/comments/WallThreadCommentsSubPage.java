/*
 * Shows the comments of one campus wall thread, with a footer for writing new comments. The thread
 * is either given to the constructor or fetched by id in initComponents. In both cases
 * setupComments builds the comment list, binds the footer to post through createPostRequest, and
 * listens for added comments. It then loads all comments and hides the wait view.
 * Viewed-notification entries for new comments and new comment likes are keyed by the thread id.
 */
package com.jalladex.view.page.wall.comments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ListAdapterWrapper;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.ViewedNotifications;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.WallPageBase;
import com.jalladex.view.page.wall.list.CampusWallCommentList;
import com.jalladex.view.page.wall.list.CampusWallThreadList;

import java.util.List;

public final class WallThreadCommentsSubPage extends WallPageBase
{
    
    //***************************************************************************************
    //
    //                                    Components
    //
    //***************************************************************************************
    
    private CampusWallCommentList commentsList;
    
    //***************************************************************************************
    
    
    //***************************************************************************************
    //
    //                                     Variables
    //
    //***************************************************************************************
    
    // The pager for the thread lists
    private final CampusWallThreadList commentsPager;

    // The wall thread id
    private final int threadId;

    // The wall thread
    private final CampusWallThread thread;

    
    //***************************************************************************************
    
    
    //***************************************************************************************
    //
    //                                      Life Cycle
    //
    //***************************************************************************************
    

    public WallThreadCommentsSubPage (MainView main_view, int thread_id)
    {
        // The three-argument overload takes an Integer, so the null here is the group id, not the
        // thread.
        this(main_view, thread_id, null);
    }

    /**
     * thread may be null; initComponents then fetches it by threadId. group_id is passed on to the
     * base page and to both lists.
     */
    private WallThreadCommentsSubPage (MainView main_view,int thread_id, CampusWallThread thread,  @Nullable  Integer group_id)
    {
        super(main_view, group_id);

        this.threadId = thread_id;
        this.thread = thread;

        // loadPosts is overridden to do nothing, so this thread list never loads threads itself.
        // It is only handed to the comment list as its pager.
        this.commentsPager = new CampusWallThreadList(main_view, this, new PullToRefreshListViewContainer(controller.getMainActivity()), group_id) {
            @Override
            protected void loadPosts (int start, int nb_posts, Runnable success, Runnable failure)
            {     }
        };
    }

    public WallThreadCommentsSubPage (MainView main_view,int thread_id,  @Nullable  Integer group_id)
    {
        this(main_view, thread_id, null, group_id );
    }


    public WallThreadCommentsSubPage (MainView main_view,CampusWallThread thread)
    {
        // The id comes from the given thread itself, so threadId and thread always match on this
        // path.
        this(main_view, thread.id, thread, null );
    }



    @NonNull
    private AbstractRequestCallBack<?> createPostRequest (String text, List<String> images_links)
    {
        PostRequestCallBack callBack = new PostRequestCallBack<>();
        // The post is sent at once, and the returned callback lets the composer follow its
        // outcome.
        controller.getServerRequestController().postCampusWallComment(threadId, text, images_links, callBack);

        return callBack;
    }

    //***************************************************************************************
    //
    //                                      Override methods
    //
    //***************************************************************************************

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext ()
    {
        return AnalyticsContext.CAMPUS_FEED_COMMENT;
    }

    @Override
    public int getLayoutID ()
    {
        return R.layout.subpage_campus_thread_comments;
    }
    
    @Override
    protected int getTitleStringResId ()
    {
        return R.string.comments;
    }

    @Override
    protected void getViewedNotification (List<Pair<ViewedNotifications.ViewedNotification, Integer>> to_add_to)
    {
        // Both entries use threadId, so they are scoped to this thread even before the thread
        // object has been fetched.
        to_add_to.add(new Pair<>(ViewedNotifications.ViewedNotification.NEW_CAMPUS_WALL_COMMENT, threadId));
        to_add_to.add(new Pair<>(ViewedNotifications.ViewedNotification.NEW_CAMPUS_WALL_COMMENT_LIKE, threadId));
    }
    
    private void setupComments (final View view, CampusWallThread campusWallThread)
    {

        PullToRefreshListViewContainer listViewContainer = (PullToRefreshListViewContainer)view.findViewById(R.id.campus_feed_thread_comments_list);


        // commentsList is assigned only here, so it stays null until setupComments runs, and it is
        // never assigned when the fetch fails.
        commentsList = new CampusWallCommentList(mainView,this,
                listViewContainer, commentsPager, campusWallThread, groupId);

        listViewContainer.setAdapter(new ListAdapterWrapper(commentsList));

        // Both calls together remove the list dividers entirely.
        listViewContainer.getListView().setDivider(null);
        listViewContainer.getListView().setDividerHeight(0);

        // init the write new comment footer view
        WriteNewCommentFooterView writeNewCommentFooterView = view.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);

        writeNewCommentFooterView.bind(controller, this, view, new WriteNewCommentFooterView.CommentSubmitter()
        {
            @Nullable
            @Override
            protected Integer getMaxLength()
            {
                // The limit comes from getPostCharLimit with a null second argument, the same
                // limit for every comment on this page.
                return getPostCharLimit(controller, null);
            }

            @NonNull
            @Override
            protected AbstractRequestCallBack<?> buildRequest(String text, List<String> images_links)
            {
                return createPostRequest(text,images_links);
            }
        });

        // The listener receives comments added to any campus wall thread, so each comment is
        // filtered before it is added.
        addModelListener(new ModelListener() {
            @Override
            public void onCampusWallCommentAdded (CampusWallComment campusWallComment) {

                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run () {

                        // For example, a comment whose campus_thread_id is 12 is ignored while
                        // thread 7 is shown.
                        if (campusWallThread.id != campusWallComment.campus_thread_id) return;

                        commentsList.addPost(campusWallComment);
                    }
                });

            }
        });

        // All comments are loaded only after the listener is in place, and then the wait view is
        // hidden.
        commentsList.reloadAll();


        setWaitViewVisible(false);
    }

    //***************************************************************************************

    @Override
    public void initComponents (final View view)
    {

        if (thread == null) {

            // setupComments touches views, so once the fetched thread arrives it is posted to the
            // UI thread.
            controller.getServerRequestController().fetchCampusWallThread(threadId, new GetRequestCallBack<CampusWallThread>() {
                @Override
                protected void requestResult (@Nullable final CampusWallThread campusWallThread, int http_error_code, String http_error_message) {

                    if (campusWallThread == null) {
                        // A null thread closes the sub page with the HTTP error code, so
                        // setupComments never runs.
                        closeSubPageWithHttpErrorCode(http_error_code);
                    } else {

                        controller.getMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run ()
                            {
                                setupComments(view, campusWallThread);
                            }
                        });
                    }
                }
            });

        } else {
            // When the thread was given, the list is set up right away on the calling thread.
            setupComments(view, thread);
        }
    }

    //***************************************************************************************
}
