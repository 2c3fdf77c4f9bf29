/*
 * Ties the generic like action to a social group comment: the like state and count are kept in the
 * comment object's own fields. The request goes through the controller's social group thread
 * comment like call, keyed by the comment id, with like_boolean forwarded as given.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

public class SocialGroupCommentLikeAction extends BaseLikeAction<SocialGroupComment> {

    public SocialGroupCommentLikeAction (@NonNull AppController controller, @NonNull SocialGroupComment resource) {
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
    void sendLike (@Nullable Boolean like_boolean, @NonNull PutRequestCallBack<SocialGroupComment> back) {
        controller.getServerRequestController().putSocialGroupThreadCommentLike(resource.id, like_boolean, back);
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
