/*
 * Adds the id of the enclosing thread to a delete action, for comments whose delete request must
 * name the thread as well as the comment.
 */
package com.jalladex.view.page.wall.actions;

import androidx.annotation.NonNull;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;

abstract class PositionedDeleteAction<T extends AbstractResource> extends BaseDeleteAction<T>
{
    final int threadId;
    PositionedDeleteAction (@NonNull AppController controller, @NonNull T resource, int threadId)
    {
        super(controller, resource);
        this.threadId = threadId;
    }
}
