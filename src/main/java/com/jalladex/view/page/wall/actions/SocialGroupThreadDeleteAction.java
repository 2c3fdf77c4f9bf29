/*
 * Deletes a social group thread, using the thread's own id both for the server request and for
 * removing the post from the adapter.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class SocialGroupThreadDeleteAction extends BaseDeleteAction<SocialGroupThread>
{
    public SocialGroupThreadDeleteAction (@NonNull AppController controller, @NonNull SocialGroupThread resource)
    {
        super(controller, resource);
    }

    @Override
    protected int getId (@NonNull SocialGroupThread resource)
    {
        return resource.id;
    }

    @Override
    protected void sendDelete (int id, DeleteRequestCallBack<SocialGroupThread> back)
    {
        // The callback is handed to the server request controller, which completes it when the
        // request finishes.
        controller.getServerRequestController().deleteSocialGroupThread(id, back);
    }
}
