/*
 * Lists the user's attended events at one store from a single fetch keyed by the store id, under
 * the same title and analytics context as the other activity pages.
 */
package com.jalladex.view.page.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.AttendanceLogListPage;

import java.util.List;

/** The user's activity at a store (a club): the check-ins to the store's events. */
public class StoreActivityPage extends AttendanceLogListPage {
	
	private final int storeId;
	
	public StoreActivityPage(@NonNull MainView mainView, int storeId) {
		super(mainView);
		this.storeId = storeId;
	}
	
	@Nullable
	@Override
	protected AttendanceLogParams getAttendanceLogParams() {
		return null;
	}
	
	@Override
	protected void loadAttendanceLogs(@NonNull ResultCallback<List<UnifiedAttendanceLog>> callback) {
		// The fetched list reaches the callback through listCallback with no filtering here, so
		// one request is enough, unlike ServiceActivityPage.
		controller.getServerRequestController().fetchAttendedEventsForStoreId(storeId, listCallback(callback));
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_activity;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_ACTIVITY;
	}
}
