/*
 * Shows the current emergency notification from the notifications model as a full-screen,
 * transparent subpage that fades in and out, filling in its update time and text. Dismissing it
 * takes a completed long press on the close button, which saves the notification's content update
 * time in settings, closes the page and logs a close action under this page's analytics context.
 * When the model holds no notification, the page closes itself without binding any view.
 */
package com.jalladex.view.page.campusguide;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.LongPressableButton;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;

public class EmergencyNotificationPage extends SubPage {

    public EmergencyNotificationPage(MainView mainView) {
        super(mainView);
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.EMERGENCY_NOTIFICATION;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_emergency_notification;
    }

    @Override
    protected void initComponents(View root) {
        UserNotification userNotification = controller.getModel().getNotificationsModel().getEmergencyNotification();
        if (userNotification == null) {
            // root.post queues the close on the view's message queue, so the page closes after
            // initComponents returns rather than while its views are still being set up; the
            // return skips all binding below.
            root.post(this::closeSubPage);
            return;
        }

        TextView time_tv = root.findViewById(R.id.subpage_emergency_notification_time_textview);
        TextView description_tv = root.findViewById(R.id.subpage_emergency_notification_description_textview);
        LongPressableButton closeButton = root.findViewById(R.id.subpage_emergency_notification_close_button);

        // content_updated_time_epoch is in epoch seconds; fromEpochSeconds wraps it before it is
        // formatted as a past time for display.
        time_tv.setText(RETimeFormatter.pastMessageTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(userNotification.content_updated_time_epoch)));
        description_tv.setText(
                UIBUserNotification.getUserNotificationText(controller.getMainActivity(), userNotification)
        );

        // the notification is only dismissed after a completed long press
        closeButton.setOnLongPressAchievedListener(new LongPressableButton.OnLongPressAchievedListener() {

            @Override
            public void onLongPressAchieved() {

                // The saved value is the notification's content update time, not the moment of the
                // press.
                controller.getSettingsManager().setEmergencyNotificationClosedTime(userNotification.content_updated_time_epoch);

                // The context is read before closeSubPage runs and is passed to logAction
                // explicitly.
                AnalyticsContext previousContext = getAnalyticsCurrentContext();
                closeSubPage();
                controller.logAction(controller.getMainActivity(), previousContext, AnalyticsAction.BACK_CLOSE_BUTTON, controller.getAnalyticsSession(), null);
            }
        });
    }

    @Override
    public int getInAnimation() {
        return ANIMATION_TOP_PAGE_FADE;
    }


    @Override
    public int getOutAnimation() {
        return ANIMATION_TOP_PAGE_FADE;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }


}
