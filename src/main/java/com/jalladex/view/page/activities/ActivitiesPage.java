/*
 * Lists the user's attendance logs from one fetch, on the item-list layout with its search bar
 * hidden. The header's QR button is shown once the components are set up, and a tap on it opens a
 * QRScannerPage above this page.
 */
package com.jalladex.view.page.activities;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.AttendanceLogListPage;

import java.util.List;

/** The user's activities: every check-in of their attendance log; the header's check-in button opens the QR scanner. */
public class ActivitiesPage extends AttendanceLogListPage {
	
	public ActivitiesPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@Nullable
	@Override
	protected AttendanceLogParams getAttendanceLogParams() {
		return null;
	}
	
	@Override
	protected void loadAttendanceLogs(@NonNull ResultCallback<List<UnifiedAttendanceLog>> callback) {
		// Null goes where ServiceActivityPage passes a log type, so this page picks no type; the
		// fetched list reaches the callback through listCallback.
		controller.getServerRequestController().fetchUnifiedAttendanceLogs(null, null, null, 0, Integer.MAX_VALUE, listCallback(callback));
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_item_list;
	}
	
	@Override
	protected void initComponents(View view) {
		super.initComponents(view);
		// Runs after super.initComponents, so the views the superclass sets up exist before the
		// search bar is hidden and the QR button is shown.
		view.findViewById(R.id.search_info_bar).setVisibility(View.GONE);
		setQRButtonVisible(true);
	}
	
	@Override
	protected void actionQRButton(@NonNull ClickEvent clickEvent) {
		// The click event is completed straight after the scanner page is asked to open.
		openPage(new QRScannerPage(mainView));
		clickEvent.complete();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.activities;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ACTIVITIES;
	}
}
