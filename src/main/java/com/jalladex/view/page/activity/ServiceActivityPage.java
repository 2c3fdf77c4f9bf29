/*
 * Lists the user's service-provider check-ins that belong to one campus service by chaining two
 * fetches: first the service's attended providers, then the service-provider attendance logs. A
 * log is kept only when its entry_id is one of those providers' ids. The log fetch starts only
 * once the provider fetch has returned.
 */
package com.jalladex.view.page.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.AttendanceLogListPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The user's activity at a campus service: the check-ins to the service's providers the user attended. */
public class ServiceActivityPage extends AttendanceLogListPage {
	
	private final int serviceId;
	
	public ServiceActivityPage(@NonNull MainView mainView, int serviceId) {
		super(mainView);
		this.serviceId = serviceId;
	}
	
	@Nullable
	@Override
	protected AttendanceLogParams getAttendanceLogParams() {
		return null;
	}
	
	@Override
	protected void loadAttendanceLogs(@NonNull final ResultCallback<List<UnifiedAttendanceLog>> callback) {
		controller.getServerRequestController().fetchAttendedServiceProvidersByServiceId(serviceId, new GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<CampusServiceProvider> providers) {
				// A null provider list means the first fetch failed, so the callback gets null and
				// the log fetch is skipped.
				if (providers == null) {
					callback.result(null);
					return;
				}
				// The ids go in a set, so a provider listed twice counts once. For example,
				// providers 4 and 9 with logs whose entry_id is 4, 7 and 9 keep the logs for 4 and
				// 9.
				final Set<Integer> providerIds = new HashSet<>();
				for (CampusServiceProvider provider : providers.resourcesList) {
					providerIds.add(provider.id);
				}
				controller.getServerRequestController().fetchUnifiedAttendanceLogs(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER, null, null, 0, Integer.MAX_VALUE,
						listCallback(new ResultCallback<List<UnifiedAttendanceLog>>() {
							@Override
							public void result(@Nullable List<UnifiedAttendanceLog> logs) {
								// serviceLogs stays null when the log fetch failed, and the loop
								// then walks an empty list, so add is never called on null. With
								// no providers, every log is dropped and an empty list is passed
								// on.
								List<UnifiedAttendanceLog> serviceLogs = logs == null ? null : new ArrayList<UnifiedAttendanceLog>();
								for (UnifiedAttendanceLog log : logs == null ? new ArrayList<UnifiedAttendanceLog>() : logs) {
									if (providerIds.contains(log.entry_id)) {
										serviceLogs.add(log);
									}
								}
								callback.result(serviceLogs);
							}
						}));
			}
		});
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
