/*
 * Lists the user's notification settings as switches, one per channel followed by one per sub item
 * indented below it, and saves each change as it happens. refreshUIImpl fetches the settings and
 * rebuilds the container on the UI thread. Each switch's listener sends a single entry under its
 * channel's category. A failed save triggers a full refresh, so the switches show the server's
 * values again.
 */
package com.jalladex.view.page.userprofile.settings.channels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

import java.util.Collections;

/**
 * The user's notification settings, one switch per channel (a top-level setting, whose id names its notification
 * category) and per item of a channel; a switch saves its setting at once, and shows the saved state again if that fails.
 */
public class ChannelSettingsPage extends SubPage {
	
	/**
	 * Holds only the generated switches, and each rebuild empties it first.
	 */
	private ViewGroup settingsContainer;
	
	public ChannelSettingsPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_channel_settings;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.NOTIFICATION_SETTINGS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.notification_settings;
	}
	
	@Override
	protected void initComponents(View view) {
		settingsContainer = view.findViewById(R.id.subpage_channel_settings_container);
		// Starts the first load as soon as the view exists.
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable done) {
		controller.getServerRequestController().fetchUserNotificationSettings(new GetRequestCallBack<ResourcesListResource<UserNotificationSetting>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<UserNotificationSetting> settings) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the old switches stay. The wait view is hidden and done runs
						// either way.
						if (settings != null) {
							showSettings(settings);
						}
						setWaitViewVisible(false);
						done.run();
					}
				});
			}
		});
	}
	
	private void showSettings(@NonNull ResourcesListResource<UserNotificationSetting> settings) {
		// Prevents duplicate switches when a refresh rebuilds the list.
		settingsContainer.removeAllViews();
		for (UserNotificationSetting channel : settings.resourcesList) {
			// A channel uses its own id as the category, and its sub items use that same channel
			// id.
			addSwitch(channel.id, channel, 0);
			for (UserNotificationSetting item : channel.sub_items) {
				// Sub items are indented 32dp so they stand apart from their channel.
				addSwitch(channel.id, item, 32);
			}
		}
	}
	
	private void addSwitch(final int categoryId, @NonNull final UserNotificationSetting setting, int indentDp) {
		Switch settingSwitch = new Switch(controller.getMainActivity());
		settingSwitch.setText(setting.name);
		// A null is_enabled shows as off.
		settingSwitch.setChecked(Boolean.TRUE.equals(setting.is_enabled));
		// This is 16dp in pixels, so at density 2 it is 32 px.
		int padding = (int) (16 * controller.getMainActivity().getResources().getDisplayMetrics().density);
		// Left padding is 16dp plus the indent. At density 2 with indentDp 32, it is 32 + 32*32/16
		// = 96 px, which is 48dp. The multiply comes before the integer divide, so the indent is
		// not rounded away. Top and bottom get 8dp.
		settingSwitch.setPadding(padding + padding * indentDp / 16, padding / 2, padding, padding / 2);
		// Set after setChecked, so showing the initial state does not trigger a save.
		settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				saveSetting(categoryId, setting.id, isChecked);
			}
		});
		settingsContainer.addView(settingSwitch);
	}
	
	private void saveSetting(int categoryId, int settingId, boolean enabled) {
		controller.getServerRequestController().putUserNotificationSettings(categoryId, Collections.singletonList(new NotificationSettingParamEntry(settingId, enabled)), new PutRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(@Nullable PlainTextResource result) {
				// Only a failure reloads, and the reload puts back the saved state in place of the
				// user's change.
				if (result == null) {
					refreshUI();
				}
			}
		});
	}
}
