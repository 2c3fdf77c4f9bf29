/*
 * Shows a wall of feed posts inside a sub-page, with search and posting turned off on the tab.
 * initComponents builds an anonymous CampusWallTab bound to this page and its root view, and
 * refreshUI then hands off to that tab's refresh. The tab's list is a SearchableWallList built in
 * createCampusAdapter, and createAdapter routes to the same method, so the tab gets the same kind
 * of list whichever factory it calls.
 */
package com.jalladex.view.page.wall;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.list.SearchableWallList;
import com.jalladex.view.page.wall.list.WallPostAdapter;
import com.jalladex.view.page.wall.tabs.CampusWallTab;
import com.jalladex.view.page.wall.tabs.EmptyFeedView;

public class MyFeedPostsPage extends WallPageBase {

    /**
     * Created in initComponents; refreshUI dereferences it, so refreshUI must not run before
     * initComponents.
     */
    private CampusWallTab wallController;

    public MyFeedPostsPage(final MainView mainView) {
        super(mainView, null);
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_my_feed_posts;
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.MY_FEED_POSTS;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_feed_posts;
    }

    @Override
    protected int getSoftInputMode() {
        // The window pans instead of resizing when the soft keyboard opens.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public void initComponents(final View rootView) {
        // The tab has to exist before the first refresh below, which reads this field.
        wallController = createWallController(rootView);
        refreshUI();
    }

    @NonNull
    private CampusWallTab createWallController(final View rootView) {
        return new CampusWallTab(controller, mainView, this, rootView) {
            @Override
            protected boolean isSearchAllowed() {
                return false;
            }

            @Override
            protected boolean canPost() {
                return false;
            }

            @Override
            protected SearchableWallList createCampusAdapter(final EmptyFeedView emptyFeedView, final PullToRefreshListViewContainer pullToRefreshListViewContainer) {
                // MyFeedPostsPage.this is needed for the page's fields and reference, because a
                // plain this here means the anonymous tab, which is passed as the third argument.
                return new SearchableWallList(MyFeedPostsPage.this.mainView, MyFeedPostsPage.this, this, pullToRefreshListViewContainer, emptyFeedView, null) {
                    @Override
                    protected boolean isSearchable() {
                        return true;
                    }
                };
            }

            @Override
            protected WallPostAdapter createAdapter(final EmptyFeedView emptyFeedView, final PullToRefreshListViewContainer pullToRefreshListViewContainer) {
                // Both factory paths return the same searchable list.
                return createCampusAdapter(emptyFeedView, pullToRefreshListViewContainer);
            }
        };
    }

    @Override
    public void refreshUI() {
        wallController.refresh();
    }
}
