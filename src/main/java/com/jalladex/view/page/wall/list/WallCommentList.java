/*
 * Base adapter for the comments under one thread, reusing WallPostAdapter's row rendering. Each
 * WallPost-level override casts the row to the comment type T and forwards to an abstract comment
 * method, so subclasses only describe their comment type. loadPosts fetches through
 * fetchCommentList and, after the first non-null result, asks the parent thread list to reload the
 * thread's own row. Once the base adapter has reached the end, the thread itself is appended as
 * one extra last row. That row is drawn by the parent list's binder with its action controls
 * hidden, while onItemsLoaded moves the selection toward a found comment or the end.
 */
package com.jalladex.view.page.wall.list;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.actions.BaseDeleteAction;
import com.jalladex.view.page.wall.actions.BaseLikeAction;

import java.util.List;

public abstract class WallCommentList<T extends WallComment, V extends WallPost> extends WallPostAdapter {

    /**
     * The parent list that owns the thread's row. It is used to reload that row and to bind the
     * thread's view at the bottom of this list.
     */
    private final WallPostAdapter<V> threadList;

    /**
     * Package-private so subclasses can cast it to their concrete thread type to read ids.
     */
    final V thread;

    /**
     * True until the first non-null comment list arrives, so the parent row is reloaded at most
     * once per list instance.
     */
    private boolean autoScrollPending = true;

    WallCommentList(MainView mainView, BasePage basePage, PullToRefreshListViewContainer listContainer, WallPostAdapter<V> threadList, V thread, Integer highlightedPostId) {
        super(mainView, basePage, listContainer, highlightedPostId);
        this.threadList = threadList;
        this.thread = thread;
    }


    protected abstract boolean commentHasMultiImages(T baseItem);
    protected abstract boolean commentHasImage(T baseItem);
    protected abstract String getCommentImageUrl(T baseItem);
    protected abstract CharSequence getCommentDisplayName(T baseItem);
    protected abstract int getCommentLikeCount(T baseItem);
    protected abstract String getCommentBody(T baseItem);
    protected abstract boolean isCommentPinned(T baseItem);
    protected abstract void removeCommentLike(T baseItem);
    protected abstract int getCommentUserId(T baseItem);
    protected abstract boolean isCommentLikedByUser(T baseItem);
    protected abstract int getCommentSortIndex(T baseItem);
    protected abstract int getCommentId(T baseItem);
    /**
     * Final with an empty body, so selecting a comment row does nothing and no subclass can change
     * that.
     */
    protected final void handleRowSelected(T baseItem){

    }

    protected abstract BaseDeleteAction createCommentDeleteAction(@NonNull T baseItem);

    @NonNull
    protected abstract BaseLikeAction createCommentLikeAction(@NonNull T baseItem);
    protected abstract String getCommentAvatarThumbUrl(T baseItem);

    @Override
    protected final void loadPosts(final int page, final int limit, final Runnable onSuccess, final Runnable onFailure) {
        // onSuccess and onFailure go both to the subclass fetch and, inside the callback, to
        // onPostsListLoaded.
        fetchCommentList(page, limit, onSuccess, onFailure, new ResultCallback<List<T>>() {
            @Override
            public void result(@Nullable List<T> comments) {
                // The list is handed to the base class before the parent row is refreshed. A null
                // list leaves autoScrollPending set, so the refresh happens on the next non-null
                // load instead.
                WallCommentList.this.onPostsListLoaded(page, limit, onSuccess, onFailure, comments);

                if (autoScrollPending && comments != null) {
                    autoScrollPending = false;
                    // The thread's id comes from the parent's getPostId, because thread is a post
                    // of the parent's type rather than a comment.
                    threadList.reloadItem(threadList.getPostId(thread));
                }
            }
        });
    }

    @Override
    protected abstract void requestLikers(int resourceId, int page, int limit, GetRequestCallBack callback);

    @NonNull
    @Override
    protected BaseLikeAction getLikeAction(@NonNull WallPost wallPost) {
        return createCommentLikeAction((T) wallPost);
    }

    protected abstract void fetchCommentList(int page, int limit, Runnable onSuccess, Runnable onFailure, final ResultCallback<List<T>> callback);


    @Override
    protected void onRowSelected(WallPost wallPost) {
        handleRowSelected((T) wallPost);
    }

    @Override
    protected String getAvatarUrl(WallPost wallPost) {
        return getCommentAvatarThumbUrl((T) wallPost);
    }

    @Override
    protected void flagPost(WallPost wallPost) {
        removeCommentLike((T) wallPost);
    }

    @Override
    protected CharSequence getUserName(WallPost wallPost) {
        return getCommentDisplayName((T) wallPost);
    }

    @Override
    protected BaseDeleteAction getDeleteAction(@NonNull WallPost wallPost) {
        return createCommentDeleteAction((T) wallPost);
    }

    @Override
    protected String getMessageText(WallPost wallPost) {
        return getCommentBody((T) wallPost);
    }

    @Override
    protected int getUserId(WallPost wallPost) {
        return getCommentUserId((T) wallPost);
    }

    @Override
    protected boolean canShowComments(WallPost wallPost) {
        return isCommentPinned((T) wallPost);
    }

    @Override
    protected int getPostId(WallPost wallPost) {
        return getCommentId((T) wallPost);
    }

    @Override
    protected boolean isLikedByUser(WallPost wallPost) {
        return isCommentLikedByUser((T) wallPost);
    }

    @Override
    protected int getLikeCount(WallPost wallPost) {
        return getCommentLikeCount((T) wallPost);
    }

    @Override
    protected String getPageImageUrl(WallPost wallPost) {
        return getCommentImageUrl((T) wallPost);
    }

    @Override
    protected boolean hasMultipleImages(WallPost wallPost) {
        return commentHasMultiImages((T) wallPost);
    }

    @Override
    protected boolean hasImages(WallPost wallPost) {
        return commentHasImage((T) wallPost);
    }

    @Override
    protected final void onItemsLoaded(int page, int count) {
        // Null means no comment position was found, and the list is sent toward its end instead.
        final Integer commentPosition = findPostPosition();

        if (commentPosition == null) {
            // Selection is posted so it runs after the list view has taken in the newly loaded
            // items.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // For example, a view count of 12 with 2 headers selects 10. Math.max keeps
                    // the index at 0 or above.
                    listView.setSelection(Math.max(0, listView.getCount() - listView.getHeaderViewsCount()));
                }
            });
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // Counts back from the end of the list. For example, a view count of 50,
                    // comment position 3 and 1 header select 46.
                    listView.setSelection(listView.getCount() - commentPosition - listView.getHeaderViewsCount());
                }
            });
        }
    }

    @Override
    protected int getCommentCount(WallPost wallPost) {
        return getCommentSortIndex((T) wallPost);
    }

    @Override
    protected final Integer getLastIndex(){
        // Uses this class's getCount, so once the thread row is appended, the last index points at
        // that row.
        return getCount() - 1;
    }


    /**
     * Page size for comment requests, returned to the base paging code by getPageSize.
     */
    private static final int MAX_COMMENTS_TO_LOAD = 100;

    @Override
    protected int getPageSize() {
        return MAX_COMMENTS_TO_LOAD;
    }

    @Override
    protected final int getMaxPages() {
        // Returns -1 as the page cap; how that value is handled is up to WallPostAdapter's paging.
        return -1;
    }

    // once the end is reached, the thread itself is shown as an extra last row
    @Override
    public final int getCount() {
        // For example, 20 loaded comments with the end reached give 21 rows, and position 20 is
        // the thread.
        return endReached ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (endReached && getCount() - 1 == position) {
            // The thread row uses the parent list's view type for the thread, so it is not mixed
            // with comment row types during recycling.
            return threadList.getPostViewType(thread);
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (endReached && getCount() - 1 == position) {
            // A fresh view is always inflated for the thread row and convertView is ignored, so
            // the controls hidden below stay on this view only.
            convertView = controller.getMainActivity().getLayoutInflater().inflate(getLayoutResource(position), parent, false);
            WallPostAdapter.ViewHolder holder = new WallPostAdapter.ViewHolder(convertView);
            convertView.setTag(holder);

            // The parent binds the thread with its flag set to true. The settings below then strip
            // the actions, leaving a static block at the bottom.
            threadList.bindPostView(thread, holder, true);

            holder.topSeparator.setVisibility(View.GONE);

            holder.itemView.setBackgroundColor(Color.WHITE);
            // Clearing the click listener makes tapping the thread row do nothing.
            holder.itemView.setOnClickListener(null);

            holder.likeButton.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
            holder.commentButton.setVisibility(View.GONE);
            holder.postCategoryIcon.setVisibility(View.GONE);
            holder.categoryText.setVisibility(View.GONE);
            holder.bottomButtonsContainer.setVisibility(View.GONE);
            holder.commentsCountButton.setEnabled(false);

            return convertView;
        } else {
            // Before the base binder runs, a reused view gets its like and more buttons made
            // visible again, since the thread row hides them.
            if (convertView != null) {
                WallPostAdapter.ViewHolder holder = (WallPostAdapter.ViewHolder) convertView.getTag();
                holder.likeButton.setVisibility(View.VISIBLE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    protected boolean isCommentList() {
        // Marks this adapter as a comment list for the base adapter's checks.
        return true;
    }
}
