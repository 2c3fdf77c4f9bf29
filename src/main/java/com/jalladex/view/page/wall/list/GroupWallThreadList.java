/*
 * Loads the thread list for one social group's wall and keeps an empty-state view in step with the
 * first page of results. setGroupId stores the group and, on the UI thread, switches the divider
 * and pull-to-refresh on or off. Each loadPosts call then reads that stored id once, together with
 * the tab's current search query. With no group, or a group that is unknown locally or has its
 * wall disabled, an empty list goes to the base class without a server call. Otherwise the fetched
 * result goes to onPostsResourceLoaded and, for page 1, decides whether the empty view shows.
 */
package com.jalladex.view.page.wall.list;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.tabs.EmptyFeedView;
import com.jalladex.view.page.wall.tabs.WallTabBase;

import java.util.ArrayList;

public class GroupWallThreadList extends SocialGroupThreadList {


    private final WallTabBase queryProvider;
    private final EmptyFeedView emptyView;
    private final PullToRefreshListViewContainer listContainer;

    /**
     * Null until setGroupId is called. While it is null, loadPosts returns an empty list and
     * pull-to-refresh stays off.
     */
    private Integer groupId = null;

    public GroupWallThreadList(MainView mainView, BasePage basePage, WallTabBase queryProvider,
                                  PullToRefreshListViewContainer listContainer, EmptyFeedView emptyView, Integer highlightedPostId) {
        super(mainView, basePage, listContainer, highlightedPostId);
        this.queryProvider = queryProvider;
        this.emptyView = emptyView;
        this.listContainer = listContainer;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
        // The view changes are posted to the UI thread, so setGroupId can be called from any
        // thread. The Runnable reads the field again when it runs, so after two quick calls the
        // later value decides both settings.
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // added a little divider between posts when browsing one group, no divider otherwise
                listView.setDividerHeight(GroupWallThreadList.this.groupId == null ? 0 : 1);
                // Pull-to-refresh is allowed only while a group is set; for example,
                // setGroupId(null) turns it off.
                listContainer.setPullToRefreshMotionEnabled(GroupWallThreadList.this.groupId != null);
            }
        });
    }

    @Override
    protected void loadPosts(final int page, final int limit, final Runnable onSuccess, final Runnable onFailure) {
        final String searchQuery = queryProvider.getSearchQuery();
        // The id is copied once, so the lookup, the wall check and the fetch all use the same
        // group even if setGroupId runs meanwhile.
        final Integer currentGroupId = groupId;

        if (currentGroupId == null) {
            onPostsListLoaded(page, limit, onSuccess, onFailure, new ArrayList<SocialGroupThread>());

        } else {
            SocialGroup group = controller.getModel().getUserContent().getSocialGroup(currentGroupId);
            // A server fetch happens only when the group is in the user's locally held content and
            // its wall is not disabled.
            if (group != null && !SocialGroup.isWallDisabled(group)) {
                controller.getServerRequestController().fetchSocialGroupThreads(currentGroupId, page, limit, searchQuery, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
                    @Override
                    protected void requestResult(final ResourcesListResource<SocialGroupThread> resourcesList) {
                        // The base class receives the result first, null included. The empty view
                        // below is updated afterwards, and only for page 1.
                        GroupWallThreadList.this.onPostsResourceLoaded(page, limit, onSuccess, onFailure, resourcesList);

                        if (page == 1) {
                            controller.getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null result from a failed request takes the else branch
                                    // and hides the empty view instead of showing a message.
                                    if (resourcesList != null && resourcesList.resourcesList.isEmpty()) {
                                        // A non-empty query picks the search text: query "abc"
                                        // gives no_search_results, while null or "" gives
                                        // no_posts.
                                        int messageLabelId = !StringUtils.isNullOrEmpty(searchQuery) ? R.string.no_search_results : R.string.no_posts;
                                        emptyView.updateEmptyState(controller.getMainActivity(), true, R.drawable.ic_posts_empty, messageLabelId);
                                    } else {
                                        emptyView.updateEmptyState(controller.getMainActivity(), false, -1, -1);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // For an unknown or wall-disabled group, an empty list is delivered and the empty
                // view is hidden rather than showing a no-posts message.
                GroupWallThreadList.this.onPostsListLoaded(page, limit, onSuccess, onFailure, new ArrayList<SocialGroupThread>());
                emptyView.updateEmptyState(controller.getMainActivity(), false, -1, -1);
            }
        }
    }

    @Override
    public void onPostsChanged() {
        // Any change to the posts hides the empty view. It can reappear only after a later page-1
        // load comes back empty.
        emptyView.updateEmptyState(controller.getMainActivity(), false, -1, -1);
    }


}
