/*
 * Ties the generic like action to a campus wall thread: the user's like state and the like count
 * are fields of the thread object that are read and written directly. The like is sent as a PUT
 * for the thread's id, and like_boolean is forwarded as given, null included.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

public class CampusWallThreadLikeAction extends BaseLikeAction<CampusWallThread> {

    public CampusWallThreadLikeAction (@NonNull AppController controller, @NonNull CampusWallThread resource) {
        super(controller, resource);
    }

    @Override
    int getUserLike () {
        return this.resource.user_like;
    }

    @Override
    void setUserLike (int user_like) {
        this.resource.user_like = user_like;
    }

    @Override
    void sendLike (@Nullable Boolean like_boolean, @NonNull PutRequestCallBack<CampusWallThread> back) {
        this.controller.getServerRequestController().putCampusWallThreadLike(this.resource.id, like_boolean, back);
    }

    @Override
    int getLikes () {
        return this.resource.likes;
    }

    @Override
    void setLikes (int num) {
        this.resource.likes = num;
    }

}
