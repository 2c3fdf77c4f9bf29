/*
 * Shows settings for one social group: a membership visibility switch, a link to channel
 * notification settings and a leave button. refreshUIImpl reads the group from the local model and
 * fetches the user's notification settings from the server, then posts refreshUIRun to the UI
 * thread. refreshUIRun closes the page when the group or the settings are missing, shows a wait
 * view while a leave request is pending, and otherwise rewires the visibility switch. socialGroup,
 * userNotificationSettings and leaveInProgress are shared by the click handlers, the server
 * callbacks and refreshUIRun.
 */
package com.jalladex.view.page.wall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.userprofile.PrivacySettingsPage;
import com.jalladex.view.page.userprofile.settings.channels.ChannelSettingsPage;

import java.util.List;

public class SocialGroupSettingsPage extends SubPage {
    private View optionsContainer;

    @Nullable
    private SocialGroup socialGroup=null;
    @Nullable
    private List<UserNotificationSetting> userNotificationSettings=null;
    /**
     * Set when a leave request is sent and cleared in its callback; it blocks repeated leave taps
     * and keeps refreshUIRun showing the wait view meanwhile.
     */
    private boolean leaveInProgress=false;

    private OnOffOptionView visibilitySwitch;

    /**
     * Passed to the model lookup on each refresh; may be null.
     */
    @Nullable
    private final Integer groupId;

    public SocialGroupSettingsPage(final MainView mainView, @Nullable final Integer groupId) {
        super(mainView);
        this.groupId = groupId;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_social_group_settings;
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.SOCIAL_GROUP_SETTINGS;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.settings;
    }

    @Override
    protected void initComponents(final View rootView) {
        optionsContainer = rootView.findViewById(R.id.subpage_social_group_settings_options_container);

        visibilitySwitch = rootView.findViewById(R.id.component_group_settings_ui_visibility_switch);

        // Opens the general channel settings page; groupId is not passed to it.
        rootView.findViewById(R.id.component_group_settings_ui_notifications_button).setOnClickListener(new ActionClickListener(AnalyticsAction.NOTIFICATIONS_BUTTON) {
            @Override
            public void onClickImpl(final View v, @NonNull final ClickEvent clickEvent) {
                final ChannelSettingsPage page = new ChannelSettingsPage(mainView);
                openPage(page);
                clickEvent.complete();
            }
        });

        rootView.findViewById(R.id.component_group_settings_ui_leave_button).setOnClickListener(new ActionClickListener(AnalyticsAction.LEAVE_GROUP) {
            @Override
            public void onClickImpl(final View v, @NonNull final ClickEvent clickEvent) {
                // No request is sent until a refresh has loaded the group.
                if (socialGroup == null) {
                    return;
                }

                if (leaveInProgress) {
                    return;
                }

                // The flag and the wait view are set before the request, so a second tap returns
                // at the check above.
                setWaitViewVisible(true);
                leaveInProgress = true;

                controller.getServerRequestController().setSocialGroupMembership(socialGroup.id, false, new ResultCallback<Boolean>() {
                    @Override
                    public void result(@Nullable final Boolean value) {
                        handleLeaveResult(value);
                    }

                    // Only a result other than Boolean.TRUE refreshes here, which hides the wait
                    // view again and rewires the switch; after a successful leave the wait view is
                    // left to a later refresh, such as the one from onSocialGroupsChanged.
                    private void handleLeaveResult(@Nullable final Boolean result) {
                        leaveInProgress = false;

                        if (!Boolean.TRUE.equals(result)) {
                            refreshUI();
                        }
                    }
                });

                clickEvent.complete();
            }
        });
        // Re-reads the group whenever the model reports social group changes, so a group that is
        // no longer in the model closes this page through isDataMissing.
        addModelListener(new ModelListener() {
            @Override
            public void onSocialGroupsChanged() {
                refreshUI();
            }
        });

        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable done) {
        // A null result here makes isDataMissing true, and refreshUIRun then closes the page.
        socialGroup = controller.getModel().getUserContent().getSocialGroup(groupId);        //Check that user still part of group

        controller.getServerRequestController().fetchUserNotificationSettings(new GetRequestCallBack() {
            @Override
            protected void requestResult(@Nullable final Object requestGetResult) {
                handleSettings((ResourcesListResource<UserNotificationSetting>) requestGetResult);
            }

            protected void handleSettings(final ResourcesListResource<UserNotificationSetting> result) {
                // A failed or empty fetch leaves the settings null, which also closes the page on
                // the next refreshUIRun.
                if (result == null) {
                    userNotificationSettings = null;
                } else {
                    userNotificationSettings = result.resourcesList;
                }
                // View updates are posted to the main activity's UI thread. done runs right after
                // posting, so it can run before refreshUIRun does.
                controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() { refreshUIRun(); } });

                done.run();
            }
        });

    }

    @Override
    protected void refreshUIRun() {
        if (isDataMissing()) {
            closeSubPage();
            return;
        }

        // While a leave request is pending, the wait view stays up and the switch is not touched.
        if (leaveInProgress) {
            setWaitViewVisible(true);
            return;
        } 

        if (socialGroup == null) {
            optionsContainer.setVisibility(View.GONE);
        }
        else {
            optionsContainer.setVisibility(View.VISIBLE);
            // The old listener is detached first, so setting the switch's state from the group
            // does not fire a privacy listener; a new listener is attached afterwards.
            visibilitySwitch.setOnCheckedChangeListener(null);
            PrivacySettingsPage.applyMembershipVisibility(socialGroup, visibilitySwitch);
            visibilitySwitch.setOnCheckedChangeListener(PrivacySettingsPage.createGroupPrivacyOption(controller, visibilitySwitch, socialGroup));
        }
        
        setWaitViewVisible(false);
    }

    /**
     * The page stays open only while both the group and the notification settings are loaded.
     */
    private boolean isDataMissing() {
        return socialGroup == null ||
                userNotificationSettings == null;
    }
}
