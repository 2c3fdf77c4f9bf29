package com.jalladex.view.page.campuslink;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;

/**
 * Opens the school's Follett bookstore named by a campus link: its app (link_params "android_package") when the device
 * has it, else its web store (link_params "web_url") in the browser.
 */
public final class FolletBookstoreLauncher {
	
	private FolletBookstoreLauncher() {
	}
	
	public static void launch(@NonNull MainView mainView, @Nullable CampusLink campusLink) {
		final Activity activity = mainView.getController().getMainActivity();
		final String androidPackage = campusLink == null ? null : StringUtils.getOptionalString(campusLink.link_params, "android_package");
		final String webUrl = campusLink == null ? null : StringUtils.getOptionalString(campusLink.link_params, "web_url");
		final Intent appIntent = androidPackage == null ? null : activity.getPackageManager().getLaunchIntentForPackage(androidPackage);
		if (appIntent != null) {
			activity.startActivity(appIntent);
		}
		else if (!StringUtils.isNullOrEmpty(webUrl)) {
			mainView.getController().openURL(webUrl);
		}
		else {
			ViewUtils.showErrorDialog(activity, R.string.error_message_content_no_longer_available);
		}
	}
}
