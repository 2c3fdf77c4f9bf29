/*
 * Deletes a campus wall comment through the server request controller. The request carries the
 * thread id kept by PositionedDeleteAction together with the comment's own id.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class CampusWallCommentDeleteAction extends PositionedDeleteAction<CampusWallComment>
{
    public CampusWallCommentDeleteAction (@NonNull AppController controller, @NonNull CampusWallComment resource, int threadId)
    {
        super(controller, resource, threadId);
    }

    @Override
    protected int getId (@NonNull CampusWallComment resource)
    {
        return resource.id;
    }

    @Override
    protected void sendDelete (int id, DeleteRequestCallBack<CampusWallComment> back)
    {
        controller.getServerRequestController().deleteCampusWallComment(threadId, id, back);
    }
}
