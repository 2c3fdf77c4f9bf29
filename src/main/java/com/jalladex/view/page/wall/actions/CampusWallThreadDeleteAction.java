/*
 * Deletes a campus wall thread, using the thread's own id as the id that is sent to the server and
 * later removed from the adapter.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class CampusWallThreadDeleteAction extends BaseDeleteAction<CampusWallThread>
{
    public CampusWallThreadDeleteAction (@NonNull AppController controller, @NonNull CampusWallThread resource)
    {
        super(controller, resource);
    }

    @Override
    protected int getId (@NonNull CampusWallThread resource)
    {
        return resource.id;
    }

    @Override
    protected void sendDelete (int id, DeleteRequestCallBack<CampusWallThread> back)
    {
        // The callback is handed to the server request controller, which completes it when the
        // request finishes.
        controller.getServerRequestController().deleteCampusWallThread(id, back);
    }
}
