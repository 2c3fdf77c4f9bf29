/*
 * Static UI helpers that share no state: a page width taken from the top page with a screen-width
 * fallback, a calendar colour with a primary-colour fallback, an accessibility-only "new items"
 * suffix, and enabling the map's my-location layer once permission 1 is held. If the permission is
 * missing when the map is set up, enabling is deferred: tapping the my-location button requests
 * it, and a grant clears that listener before enabling the layer.
 */
package com.jalladex;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.accessibility.AccessibilityHelper;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.page.BasePage;

public class ActivityUiHelper {
	
	public static float getPageWidth(@NonNull MainActivity activity) {
		
		// -1 means "not known yet"; it stays -1 when there is no controller or no top page.
		int page_width = -1;
		
		AppController appController = activity.getController();
		if (appController != null) {
			
			//use the width of the current page
			BasePage topPage = appController.getMainView().getPagesContainer().getTopPage();
			if (topPage != null) {
				page_width = topPage.getView().getMeasuredWidth();
			}
			
		}
		// Only a negative value falls back; a measured width of 0 is returned as is.
		if (page_width < 0) {
			//fall back on the width of the screen
			page_width = ViewUtils.getScreenWidth(activity);
		}
		// The int width is widened to float on return.
		return page_width;
	}
	
	public static int getCalendarColor(@NonNull Context context, @Nullable UserCalendar calendar) {
		if (calendar == null) {
			return AppColors.getPrimaryColor(context);
		}
		Integer col = ViewUtils.parseColor(calendar.color);
		// An unparseable calendar colour gives null and falls back to the primary colour.
		return col == null ? AppColors.getPrimaryColor(context) : col;
	}
	
	public static String getNewItemsSuffix(@NonNull Context context, int count) {
		// The leading space lets callers append the result directly; otherwise the result is
		// empty, including when count is 0.
		if (AccessibilityHelper.isAccessibilityEnabled() && count > 0) {
			return " " + context.getResources().getQuantityString(R.plurals.accessibility_x_new_item, count, count);
		}
		return "";
	}
	

	public static void enableMapWhenReady(final MainActivity activity, @NonNull final GoogleMap map) {
		final Runnable enableMap = new Runnable() {
			@Override
			public void run() {
				try {
					map.setMyLocationEnabled(true);
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		if (activity.getPermissionHelper().hasPermission(1)) {
			//already has permissions, can enable on init
			enableMap.run();
		}
		else {
			final Runnable removeListenerAndEnable = new Runnable() {
				@Override
				public void run() {
					// Clearing the listener first means later button taps no longer request the
					// permission.
					map.setOnMyLocationButtonClickListener(null); //remove listener
					enableMap.run();
				}
			};
			
			map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
				@Override
				public boolean onMyLocationButtonClick() {
					//request the permission when the my-location button is clicked
					activity.getPermissionHelper().requestPermission(1, true, removeListenerAndEnable, null);
					// Returning false lets the map still run its default my-location button
					// behaviour.
					return false;
				}
			});
		}
	}
	
	
}
