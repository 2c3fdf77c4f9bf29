/*
 * Deletes a wall post on the server in a background task and, only when the server reports
 * success, removes the post from the given adapter on the UI thread. Subclasses supply the
 * resource id and the actual delete request; delete() builds the callback first, then starts the
 * task that sends the request and blocks until that callback has its result.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.view.page.wall.list.WallPostAdapter;

public abstract class BaseDeleteAction<T extends AbstractResource>
{
    @NonNull final AppController controller;
    @NonNull private final T resource;
    
    BaseDeleteAction (@NonNull AppController controller, @NonNull T resource)
    {
        this.controller = controller;
        this.resource = resource;
    }
    
    protected abstract int getId (@NonNull T resource);
    protected abstract void sendDelete (int id, DeleteRequestCallBack<T> back);
    
    public final void delete (@NonNull WallPostAdapter adapter)
    {
        DeleteRequestCallBack<T> back = new DeleteRequestCallBack<T>()
        {
            @Override
            public void requestResult (boolean success)
            {
                // A failed delete does nothing, so the post stays in the list and the user gets no
                // feedback from this class.
                if (success)
                {
                    // The callback can fire off the UI thread, and the adapter may only be changed
                    // on the UI thread, so the removal is posted there.
                    controller.getMainActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run ()
                        {
                            adapter.removePost(getId(resource));
                        }
                    });
                }
            }
        };
        // the request runs as a background task that waits for its completion
        controller.startTask(new AppController.TaskBuilder().setAction(new Runnable()
        {
            @Override
            public void run ()
            {
                sendDelete(getId(resource), back);
                back.waitForRequestCompletion();
            }
        }));
    }
}
