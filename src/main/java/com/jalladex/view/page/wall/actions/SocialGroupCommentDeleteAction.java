/*
 * Deletes a social group thread comment through the server request controller. It passes the
 * thread id kept by PositionedDeleteAction and the comment's own id, and differs from the campus
 * wall variant only in its resource type and request.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class SocialGroupCommentDeleteAction extends PositionedDeleteAction<SocialGroupComment>
{
    public SocialGroupCommentDeleteAction (@NonNull AppController controller, @NonNull SocialGroupComment resource, int threadId)
    {
        super(controller, resource, threadId);
    }

    @Override
    protected int getId (@NonNull SocialGroupComment resource)
    {
        return resource.id;
    }

    @Override
    protected void sendDelete (int id, DeleteRequestCallBack<SocialGroupComment> back)
    {
        controller.getServerRequestController().deleteSocialGroupThreadComment(threadId, id, back);
    }
}
