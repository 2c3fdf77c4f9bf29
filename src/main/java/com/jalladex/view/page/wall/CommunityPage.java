package com.jalladex.view.page.wall;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.ActivityUiHelper;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.accessibility.AccessibilityHelper;
import com.jalladex.androidutils.accessibility.AccessibilityHelper.AccessibilityMode;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.drawables.TintableBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.service.ViewedNotifications.ViewedNotification;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.core.UserContent;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroup.SocialGroupType;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.TitledPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.calendar.detail.CalendarDetailsPage;
import com.jalladex.view.page.wall.tabs.CampusWallTab;
import com.jalladex.view.page.wall.tabs.SocialGroupWallTab;

import java.util.Arrays;
import java.util.List;

/**
 * Shows either the campus wall (one category, or all channels when nothing is selected) or one
 * social group's wall. It has a channels drawer on the left and a messages drawer on the right,
 * and only one of the two wall views is visible at a time.
 */
public final class CommunityPage extends TitledPage implements CategoryIdProvider {
    
    @SuppressWarnings("NullableProblems")
    REIconButton drawerButton;
    @SuppressWarnings("NullableProblems")
    REIconButton messagesButton;

    private View campusWallContent;
    private View socialGroupWallContent;
    private TextView titleView;
    
    private CampusWallTab campusWallController;
    private SocialGroupWallTab socialGroupWallController;
    
    @Nullable
    private CommunityChannelsDrawer leftPanel;
    @Nullable
    private CommunityMessagesDrawer rightPanel;
    
    private Object selectedItem;
    private final Integer categoryId;

    public CommunityPage(final MainView mainView) {
        this(mainView, null);
    }

    private CommunityPage(final MainView mainView, final Integer categoryId) {
        super(mainView);
        this.categoryId = categoryId;
    }

    private void updateTitleForGroup(@Nullable final SocialGroup socialGroup) {
        if (titleView == null) {
            return;
        }

        final SocialGroupType socialGroupType = SocialGroup.SocialGroupType.getSocialGroupType(socialGroup);

        // Only store-club and calendar groups get a title listener. Other group types, and a null
        // group, leave it null.
        ActionClickListener titleListener = null;
        if (socialGroupType != null) {
            if (socialGroupType == SocialGroupType.TYPE_STORE_CLUB) {
                titleListener = new ActionClickListener(AnalyticsAction.COMMUNITY_TITLE_CLICK, socialGroup.id) {
                    @Override
                    public void onClickImpl(final View view, @NonNull final ClickEvent clickEvent) {
                        final StorePage page = new StorePage(mainView, socialGroup.related_obj_id);
                        openPage(page);
                        clickEvent.complete();
                    }
                };
            } else if (socialGroupType == SocialGroupType.TYPE_CALENDAR) {
                titleListener = new ActionClickListener(AnalyticsAction.COMMUNITY_TITLE_CLICK, socialGroup.id) {
                    @Override
                    public void onClickImpl(final View view, @NonNull final ClickEvent clickEvent) {
                        final CalendarDetailsPage page = new CalendarDetailsPage(mainView, socialGroup.related_obj_id);
                        openPage(page);
                        clickEvent.complete();
                    }
                };
            }
        }

        // Only a clickable title gets the tintable background. Any other title has its background
        // removed so it does not look pressable.
        if (titleListener == null) {
            ViewUtils.setBackground(titleView, null);
        } else {
            TintableBackgroundDrawable.applyTo(titleView);
        }
        
        // Passing a null listener removes one left over from a previously selected store or
        // calendar group.
        titleView.setOnClickListener(titleListener);
    }

    private void setAccessibilityHidden(final boolean hidden) {
        // While a search is active, NO_HIDE_DESCENDANTS removes the drawer button, the title and
        // the messages button from accessibility.
        for (View view : new View[] {drawerButton, titleView, messagesButton}) AccessibilityHelper.setAccessibilityMode(view, hidden ? AccessibilityMode.NO_HIDE_DESCENDANTS : AccessibilityMode.YES);
    }

    private void updateUnreadDots() {
        final UserContent unreadState = controller.getModel().getUserContent();

        final int leftUnreadCount = unreadState.getDrawerUnreadCount();
        setUnreadDotLeftCounter(leftUnreadCount);

        // The new-items suffix makes screen readers announce the unread count along with the
        // button name.
        AccessibilityHelper.setContentDescription(drawerButton, controller.getMainActivity().getString(R.string.header_menu_button_name)
                + ActivityUiHelper.getNewItemsSuffix(controller.getMainActivity(), leftUnreadCount));

        // The messages count is read only when the session has a user. Without one, the right dot
        // shows 0.
        int rightUnreadCount = 0;
        if (controller.getSessionManager().getUser() != null) {
            rightUnreadCount = unreadState.getMessagesUnreadCount();
        }

        setUnreadDotRightCounter(rightUnreadCount);
        
        AccessibilityHelper.setContentDescription(messagesButton, controller.getMainActivity().getString(R.string.messages)
                + ActivityUiHelper.getNewItemsSuffix(controller.getMainActivity(), rightUnreadCount));
    }

    @Override
    public Integer getCategoryId() {
        // This is null for pages built with the public constructor.
        return categoryId;
    }

    @Override
    public int getLayoutID() {
        return R.layout.page_community;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.all_channels;
    }

    @Override
    protected void getViewedNotification(@NonNull final List<Pair<ViewedNotification, Integer>> notifTypeList) {
        notifTypeList.add(new Pair<>(ViewedNotification.NEW_CAMPUS_WALL_THREAD, -2));
        notifTypeList.add(new Pair<>(ViewedNotification.NEW_CAMPUS_WALL_THREAD_LIKE, -2));

        notifTypeList.add(new Pair<>(ViewedNotification.NEW_SOCIAL_GROUP_THREAD, -2));
        notifTypeList.add(new Pair<>(ViewedNotification.NEW_SOCIAL_GROUP_THREAD_LIKE, -2));
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }


    @Override
    public void initComponents(final View rootView) {
        drawerButton = rootView.findViewById(R.id.header_drawer_button);

        titleView = getTitleView();

        if (titleView != null) {
            titleView.setPadding(titleView.getPaddingLeft(),
                    titleView.getPaddingTop(),
                    (int) ViewUtils.dpToPx(controller.getMainActivity(), 48),
                    titleView.getPaddingBottom());
        }

        messagesButton = rootView.findViewById(R.id.header_messages_button);

        campusWallContent = rootView.findViewById(R.id.page_community_campus_wall_content);
        socialGroupWallContent = rootView.findViewById(R.id.page_community_social_group_wall_content);
        // The campus wall is shown first, until a SocialGroup is selected.
        socialGroupWallContent.setVisibility(View.GONE);
        campusWallController = new CampusWallTab(controller, mainView, this, campusWallContent);
        socialGroupWallController = new SocialGroupWallTab(controller, mainView, this, socialGroupWallContent);

        if (controller.getSessionManager().getUser() == null) {
            campusWallController.setSearchInfoGravity(Gravity.NO_GRAVITY);
            socialGroupWallController.setSearchInfoGravity(Gravity.NO_GRAVITY);
        }

        // These panels must exist before any callback below runs, because those callbacks
        // dereference both fields without null checks.
        leftPanel = new CommunityChannelsDrawer(mainView, this, rootView);
        rightPanel = new CommunityMessagesDrawer(mainView, this, rootView);

        // Opening the left drawer locks the right one so both can never be open together. Closing
        // it unlocks the right drawer again.
        leftPanel.setOpenListener(new Runnable() {
            @Override
            public void run() {
                rightPanel.setDrawerLocked(true);
            }
        });

        leftPanel.setCloseListener(new Runnable() {
            @Override
            public void run() {
                rightPanel.setDrawerLocked(false);
            }
        });


        // A campus wall search closes and locks both drawers and hides the header from
        // accessibility. The social group search below only toggles accessibility, so its drawers
        // stay usable.
        campusWallController.setSearchStartCallback(new Runnable() {
            @Override
            public void run() {
                leftPanel.closeDrawer();
                rightPanel.closeDrawer();
                leftPanel.setDrawerLocked(true);
                rightPanel.setDrawerLocked(true);
                
                setAccessibilityHidden(true);
            }
        });

        campusWallController.setSearchEndCallback(new Runnable() {
            @Override
            public void run() {
                leftPanel.setDrawerLocked(false);
                rightPanel.setDrawerLocked(false);

                setAccessibilityHidden(false);
            }
        });

        socialGroupWallController.setSearchStartCallback(new Runnable() {
            @Override
            public void run() {
                setAccessibilityHidden(true);
            }
        });

        socialGroupWallController.setSearchEndCallback(new Runnable() {
            @Override
            public void run() {
                setAccessibilityHidden(false);
            }
        });
        
        // The unread dots follow both general model changes and unread count changes.
        addModelListener(new ModelListener() {
            @Override
            public void onModelChanged() {
                updateUnreadDots();
            }

            @Override
            public void onUnreadCountsChanged() {
                updateUnreadDots();
            }
        });

        // This runs last, after the tabs, the drawers and the listeners are all wired.
        refreshUI();
    }

    @Override
    public boolean interceptBackButtonAction() {
        // Back is consumed while either tab's search is active. Otherwise it closes an open
        // drawer. Short-circuiting means one press closes at most one drawer, the left one first.
        return (campusWallController.isSearchActive() || socialGroupWallController.isSearchActive() ||
                (leftPanel != null && leftPanel.closeDrawerIfOpen()) ||
                (rightPanel != null && rightPanel.closeDrawerIfOpen()));
    }

    @Override
    public void refreshUI() {
        updateUnreadDots();
        
        // Only the visible tab is refreshed. Any selection that is not a SocialGroup counts as the
        // campus wall.
        if (selectedItem instanceof SocialGroup) {
            socialGroupWallController.refresh();
        }
        else {
            campusWallController.refresh();
        }
    }

    /**
     * The selection decides which wall is visible, the title text, and whether the title is
     * clickable. A value that is not a SocialGroup, a SocialPostCategory or null is still stored,
     * but it leaves the views unchanged.
     */
    void setSelectedItem(@Nullable final Object selectedItem)
    {
        this.selectedItem = selectedItem;

        if (this.selectedItem instanceof SocialGroup) {
            campusWallContent.setVisibility(View.GONE);
            socialGroupWallContent.setVisibility(View.VISIBLE);

            final SocialGroup selectedGroup = (SocialGroup) this.selectedItem;

            socialGroupWallController.setGroupId(selectedGroup.id);

            setTitleComponentText(selectedGroup.name);

            updateTitleForGroup(selectedGroup);

        } else if (this.selectedItem instanceof SocialPostCategory) {
            campusWallContent.setVisibility(View.VISIBLE);
            socialGroupWallContent.setVisibility(View.GONE);

            final SocialPostCategory selectedCategory = (SocialPostCategory) this.selectedItem;

            campusWallController.setCategory(selectedCategory);

            setTitleComponentText(selectedCategory.name);

            // Passing null clears a title click listener set for a previously selected group.
            updateTitleForGroup(null);

        } else if (this.selectedItem == null) {
            campusWallContent.setVisibility(View.VISIBLE);
            socialGroupWallContent.setVisibility(View.GONE);

            campusWallController.setCategory(null);

            setTitleComponentText(R.string.all_channels);

            updateTitleForGroup(null);
        }
        // The visible wall may have changed, so the traversal order is rebuilt from it.
        applyAccTravOrder();
    }

    @Override
    protected void applyAccTravOrderRun() {
        if (!AccessibilityHelper.isAccessibilityEnabled()) {
            return;
        }

        // The search button and the list are looked up inside the visible wall, while the header
        // views come from the page root.
        final View wallContent = campusWallContent.getVisibility() == View.VISIBLE ? campusWallContent : socialGroupWallContent;

        List<View> views =
                Arrays.asList(getView().findViewById(R.id.header_drawer_button),
                        getView().findViewById(R.id.header_title_textview),
                        wallContent.findViewById(R.id.header_search_button),
                        getView().findViewById(R.id.header_messages_button),
                        wallContent.findViewById(R.id.pull_to_refresh_internal_view));

        AccessibilityHelper.setTraversalOrder(views.toArray(new View[0]));
    }

    Object getSelectedItem() {
        return selectedItem;
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.COMMUNITY;
    }
}
