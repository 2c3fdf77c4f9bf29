/*
 * Changes the current user's like on a wall resource locally first, then tells the server. like()
 * flips the counts on the UI thread and refreshes the adapter, then sends a PUT request. A null
 * result rolls the counts back to the snapshot taken before the flip. Subclasses read and write
 * the resource's user_like and likes fields and issue the actual request.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.page.wall.list.WallPostAdapter;

public abstract class BaseLikeAction<T extends AbstractResource>
{

    @NonNull final AppController controller;
    @NonNull final T resource;

    /**
     * toggleLike stores these values before it changes anything, so revertLike can restore exactly
     * what was shown before the click.
     */
    private int original_user_like = 0;
    private int original_likes = 0;
    private boolean is_like = false;

    BaseLikeAction (@NonNull AppController controller, @NonNull T resource)
    {
        this.controller = controller;
        this.resource = resource;
    }

    @UiThread
    private void toggleLike ()
    {
        original_user_like = getUserLike();
        original_likes = getLikes();

        int new_user_like;
        int new_likes;
        // Any user_like below 1 counts as not liked. For example, user_like 0 with likes 5 becomes
        // 1 and 6, and user_like 1 with likes 6 becomes 0 and 5.
        if (original_user_like < 1) {
            new_user_like = 1;
            new_likes = original_likes + 1;
        } else {
            new_user_like = 0;
            new_likes = original_likes - 1;
        }

        setUserLike(new_user_like);
        setLikes(new_likes);

        is_like = new_user_like == 1;
    }

    /**
     * This only restores the snapshot from the latest toggleLike. Running it twice, or before any
     * toggle, writes those same stored values again.
     */
    @UiThread
    private void revertLike () {
        setUserLike(original_user_like);
        setLikes(original_likes);
    }

    abstract int getUserLike ();
    abstract void setUserLike (int user_like);

    public final void like (@NonNull WallPostAdapter adapter)
    {
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run () {
                toggleLike();
                adapter.notifyDataSetChanged();
            }
        });

        final PutRequestCallBack<T> cb = new PutRequestCallBack<T>() {
            @Override
            protected void requestResult (@Nullable T resource)
            {
                if (resource != null) return;

                // the request failed: restore the previous like state
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run ()
                    {
                        revertLike();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };

        // This is true only when the toggle set the resource to liked. Otherwise null is sent,
        // never false.
        Boolean like_boolean = null;
        if (is_like) like_boolean = true;

        sendLike(like_boolean, cb);
    }
    abstract void sendLike (@Nullable Boolean like_boolean, @NonNull PutRequestCallBack<T> back);

    abstract int getLikes ();
    abstract void setLikes (int num);
}
