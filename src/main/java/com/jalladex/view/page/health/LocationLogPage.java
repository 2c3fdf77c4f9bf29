/*
 * Shows the attendance log for the health service provider set in the app settings, reusing the
 * attendance log list page with its own title, empty state, analytics context and no header. The
 * constructor reads the provider id once and builds the load params from it. When no id is set,
 * the params stay null and viewAdded closes the page as soon as it appears.
 */
package com.jalladex.view.page.health;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.AttendanceLogListPage;

public class LocationLogPage extends AttendanceLogListPage {

	/**
	 * The attendance's params to be used to load the log data from the server
	 */
	@Nullable
	private final AttendanceLogParams attendanceParams;
	
	LocationLogPage(@NonNull MainView mainView) {
		super(mainView);
		
		Integer service_provider_id = controller.getSessionManager().getAppSettings().getHealthServiceProviderId();
		// The params pair the service-provider activity type with the configured id; a missing id
		// leaves them null instead of building params with no target.
		this.attendanceParams = service_provider_id == null ?
									null :
									new AttendanceLogParams(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER, service_provider_id);
	}
	
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HEALTH_CONTACT_LOG;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.location_log;
	}
	
	@Override
	@Nullable
	protected AttendanceLogParams getAttendanceLogParams() {
		return attendanceParams;
	}
	
	@Override
	protected boolean isHeaderVisible() {
		return false;
	}
	
	@Override
	@DrawableRes
	protected int getEmptyStateIconResId() {
		return R.drawable.ic_health_history_empty;
	}
	
	@Override
	@StringRes
	protected int getEmptyStateTitleResId() {
		return R.string.location_log_empty_title;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		if (attendanceParams == null) {
			// With null params there is nothing to load, so the page closes itself right after the
			// base class has handled the view being added.
			closeSubPageAsAutomaticAction();
			return;
		}
	}
	
}
