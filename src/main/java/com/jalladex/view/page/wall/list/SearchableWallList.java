/*
 * Base for campus wall lists that fetch threads from the server and show or hide an empty-state
 * view from the first page of results. Each loadPosts call reads the tab's search query at that
 * moment and passes the stored searchTerm and the isSearchable flag to the fetch. The result goes
 * to onPostsResourceLoaded before the empty view is updated on the UI thread. Subclasses can
 * change isSearchable and read the term through getSearchTerm.
 */
package com.jalladex.view.page.wall.list;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.tabs.EmptyFeedView;
import com.jalladex.view.page.wall.tabs.WallTabBase;

public abstract class SearchableWallList extends CampusWallThreadList {

    private final WallTabBase queryProvider;
    private final EmptyFeedView emptyView;

    /**
     * Forwarded as-is to every later fetch and null until setSearchTerm runs. Setting it only
     * stores the value; the new term is used from the next loadPosts call.
     */
    private String searchTerm = null;

    public SearchableWallList(MainView mainView, BasePage basePage, WallTabBase queryProvider,
                              PullToRefreshListViewContainer listContainer, EmptyFeedView emptyView, Integer highlightedPostId) {
        super(mainView, basePage, listContainer, highlightedPostId);
        this.queryProvider = queryProvider;
        this.emptyView = emptyView;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    @Override
    protected void loadPosts(final int page, final int limit, final Runnable onSuccess, final Runnable onFailure) {
        // Read on every call, so a query typed after earlier pages loaded applies to the next page
        // requested.
        final String searchQuery = queryProvider.getSearchQuery();

        controller.getServerRequestController().fetchCampusWallThreads(page, limit, searchTerm, searchQuery, isSearchable(), new GetRequestCallBack<ResourcesListResource<CampusWallThread>>() {
            @Override
            protected void requestResult(final ResourcesListResource<CampusWallThread> resourcesList) {
                // Results, null included, reach the base class before the empty view is touched.
                SearchableWallList.this.onPostsResourceLoaded(page, limit, onSuccess, onFailure, resourcesList);

                // the empty state only depends on the first page
                if (page == 1) {
                    controller.getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result from a failed request hides the empty view. Only an
                            // empty, non-null page 1 shows it, with no_search_results for a
                            // non-empty query and no_posts otherwise.
                            if (resourcesList != null && resourcesList.resourcesList.isEmpty()) {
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
    }

    /**
     * Defaults to false. The value is passed unchanged as the fetch's searchable flag, so
     * subclasses override it to switch server-side search on.
     */
    protected boolean isSearchable() {
        return false;
    }

    protected String getSearchTerm() {
        return searchTerm;
    }

    @Override
    public void onPostsChanged() {
        // Hides the empty view whenever posts change. A later empty page-1 load can show it again.
        emptyView.updateEmptyState(controller.getMainActivity(), false, -1, -1);
    }
}
