/*
 * Exposes a list of resources through ListProvider, with static helpers that pull the list out of
 * a resource or out of a GET request callback while tolerating null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ListProvider;

import java.util.List;

public class ResourcesListResource<T extends AbstractResource> extends AbstractResource implements ListProvider<T> {

    @NonNull
    public final List<T> resourcesList;

    public ResourcesListResource(@NonNull List<T> resourcesList) {
        // The instance keeps the caller's list object itself.
        this.resourcesList = resourcesList;
    }

    @Override @NonNull
    public List<T> getList() {
        return resourcesList;
    }

    //*** HELPERS ***//

    @Nullable //arg can be null
    public static <T extends AbstractResource> List<T> getList(@Nullable ResourcesListResource<T> resourcesListResource) {
        return resourcesListResource == null ? null : resourcesListResource.resourcesList;
    }

    @Nullable //arg can be null
    public static <T extends AbstractResource> List<T> getList(@Nullable GetRequestCallBack<? extends ResourcesListResource<T>> resourcesListCallback) {
        // Passes null as the default, so this overload returns null when the callback is null or
        // its result yields no list.
        return getList(resourcesListCallback, null);
    }

    @NonNull //arg can be null
    public static <T extends AbstractResource> List<T> getList(@Nullable GetRequestCallBack<? extends ResourcesListResource<T>> resourcesListCallback, @NonNull List<T> defaultValueIfNull) {
        if (resourcesListCallback == null) {
            return defaultValueIfNull;
        }
        // Takes the first element of what the callback's waitAndGetResult() returns and hands it
        // to the null-tolerant overload, so a null resource falls back to defaultValueIfNull.
        final List<T> callbackList = getList(resourcesListCallback.waitAndGetResult().getFirst());
        return callbackList == null ? defaultValueIfNull : callbackList;
    }

}
