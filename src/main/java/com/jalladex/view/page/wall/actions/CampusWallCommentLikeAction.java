/*
 * Ties the generic like action to a campus wall comment: the user's like state and the like count
 * are read and written directly on the comment object. The like itself is sent as a PUT for the
 * comment's id through the server request controller.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

public class CampusWallCommentLikeAction extends BaseLikeAction<CampusWallComment> {

    public CampusWallCommentLikeAction (@NonNull AppController controller, @NonNull CampusWallComment resource) {
        super(controller, resource);
    }

    @Override
    int getUserLike () {
        return resource.user_like;
    }

    @Override
    void setUserLike (int user_like) {
        resource.user_like = user_like;
    }

    @Override
    void sendLike (@Nullable Boolean like_boolean, @NonNull PutRequestCallBack<CampusWallComment> back) {
        // like_boolean is passed through to the request unchanged, null included, together with
        // the callback supplied by the base action.
        controller.getServerRequestController().putCampusWallThreadCommentLike(resource.id, like_boolean, back);
    }

    @Override
    int getLikes () {
        return resource.likes;
    }

    @Override
    void setLikes (int num) {
        resource.likes = num;
    }
}
