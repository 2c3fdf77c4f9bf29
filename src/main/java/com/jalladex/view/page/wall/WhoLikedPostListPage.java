/*
 * Lists the users who liked a post in a pull-to-refresh recycler view with paging. Subclasses
 * supply loadUsers; the adapter's loadPage forwards each page key and size to it and passes the
 * returned list to the adapter's load callback. Each row is built from a SimpleUser through
 * UIBUserRowItem params and keyed by the user id, and tapping a row opens that user's profile.
 * initComponents attaches the adapter and then calls reload to fetch the first page.
 */
package com.jalladex.view.page.wall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.profile.UserProfilePage;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

import java.util.List;

public abstract class WhoLikedPostListPage extends SubPage {
    protected WhoLikedPostListPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_who_liked_post;
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.WHO_LIKED_POST_LIST;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.people_who_liked;
    }

    @Override
    public void initComponents(View rootView) {
        REPullRecyclerView recyclerView = rootView.findViewById(R.id.subpage_who_liked_post_listview);
        // Each loaded user gets its own row params object, built in createUIBParams.
        UIBPagingRecyclerAdapter<SimpleUser> adapter =
                new UIBPagingRecyclerAdapter<SimpleUser>(mainView.getController().getMainActivity(), recyclerView, UIBUserRowItem.Params.class) {
                    @NonNull
                    @Override
                    protected AbstractUIBParams createUIBParams(@NonNull SimpleUser o) {
                        return new UIBUserRowItem.Params(controller.getMainActivity())
                                .setUser(o);
                    }

                    @Override
                    protected int getItemKey(@NonNull SimpleUser user) {
                        // User ids serve as item keys, so two entries with the same id share a
                        // key.
                        return user.id;
                    }

                    @Override
                    protected void loadPage(int pageKey, int pageSize, @NonNull final PagingRecyclerAdapter.LoadCallback loadCallback) {
                        loadUsers(pageKey, pageSize, new ResultCallback<List<SimpleUser>>() {
                            @Override
                            public void result(@Nullable List<SimpleUser> value) {
                                onUsers(value);
                            }

                            private void onUsers(List<SimpleUser> value) {
                                // The list goes to onLoaded unchanged, including a null value.
                                loadCallback.onLoaded(value);
                            }
                        });
                    }
                };
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterRecyclerAdapter.ItemClickListener<AbstractUIBParams>() {
            @Override
            public void onItemClick(@Nullable AbstractUIBParams abstractUIBParams, @NonNull ClickEvent clickEvent) {
                // Maps the clicked row's params back to its SimpleUser; a null user ends the
                // handler without completing the click event.
                SimpleUser user = AbstractUIBParams.getAssociatedObject(abstractUIBParams);
                if (user == null) {
                    return;
                }
                UserProfilePage.openProfile(mainView, user.id);
                clickEvent.completeWithId(user.id);
            }
        });

        // Loading starts only after the adapter is attached to the recycler view and the click
        // listener is set.
        adapter.reload();
    }

    /**
     * Implementations fetch one page of users for the given key and size; a page's load finishes
     * only when callback.result is called.
     */
    protected abstract void loadUsers(int pageKey, int pageSize, ResultCallback<List<SimpleUser>> callback);
}
