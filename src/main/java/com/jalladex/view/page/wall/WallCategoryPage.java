package com.jalladex.view.page.wall;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.ViewedNotifications.ViewedNotification;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.userprofile.settings.channels.ChannelSettingsPage;
import com.jalladex.view.page.wall.tabs.CampusWallTab;

import java.util.List;

/**
 * Sub-page for a single campus wall category. The category is resolved by id from the model, which
 * may only succeed after the categories have loaded.
 */
public final class WallCategoryPage extends SubPage implements CategoryIdProvider {

    private final int categoryId;
    @Nullable
    private final Integer optionalCategoryId;
    
    private CampusWallTab wallController;

    /**
     * Set once when the category is first found and never reset. From then on, a refresh reloads
     * threads instead of looking the category up.
     */
    private boolean categoryLoaded=false;

    public WallCategoryPage(final MainView mainView, final int categoryId, @Nullable final Integer optionalCategoryId) {
        super(mainView);
        this.categoryId = categoryId;
        this.optionalCategoryId = optionalCategoryId;
    }

    /**
     * This reports optionalCategoryId, not the id used for the lookup, so it can be null or differ
     * from it.
     */
    @Override
    @Nullable
    public Integer getCategoryId() {
        return optionalCategoryId;
    }
    
    @Override
    protected void actionSettingsButton(@NonNull ClickEvent clickEvent) {
        ChannelSettingsPage page = new ChannelSettingsPage(mainView);
        openPage(page);
        clickEvent.complete();
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_wall_category;
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.FEED_CATEGORY_FEED;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    protected void getViewedNotification(@NonNull List<Pair<ViewedNotification, Integer>> notifTypeList) {
        notifTypeList.add(new  Pair<>(ViewedNotification.NEW_CAMPUS_WALL_THREAD, -2));
        notifTypeList.add(new  Pair<>(ViewedNotification.NEW_CAMPUS_WALL_THREAD_LIKE, -2));
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.page_wall_threads_list;
    }

    @Override
    public void initComponents(final View rootView) {
        setTitleComponentText(R.string.loading);

        wallController = new CampusWallTab(controller, mainView, this, rootView);
        wallController.setSearchInfoGravity(Gravity.NO_GRAVITY);

        addModelListener(new ModelListener() {
            @Override
            public void onSocialPostCategoriesChanged() {
                // After the first load, later category changes are ignored, so the title keeps the
                // first name found.
                if (categoryLoaded) {
                    return;
                }
                refreshUI();
            }
        });
        refreshUI();
    }
    
    @Override
    public boolean interceptBackButtonAction() {
        return wallController.isSearchActive();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable done) {
        if (categoryLoaded) {
            wallController.reloadThreads(done);
        }
        else {
            final SocialPostCategory category = controller.getModel().getCampusWallModel().getSocialPostCategory(categoryId);
            // The category is not in the model yet. Completing here keeps the loading title, and
            // the next categories change retries.
            if (category == null) {
                done.run();
                return;
            }
            categoryLoaded=true;
            setTitleComponentText(category.name);
            setWaitViewVisible(false);

            // On the first load, the category is handed to the tab instead of calling
            // reloadThreads.
            wallController.setCategory(category); done.run();
        }
    }
}
