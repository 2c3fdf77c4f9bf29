package com.jalladex.view.page.attendance;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's attendance log: one row per check-in (what kind of thing was attended, the check-in and check-out times),
 * under an optional header, or an empty state. By default the entries are those of the page's AttendanceLogParams.
 */
@SuppressWarnings("rawtypes")
public abstract class AttendanceLogListPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	/** Which entries to list: those of a type, for one attended object (e.g. a service provider). */
	public static final class AttendanceLogParams {
		@NonNull
		final UnifiedAttendanceLog.UnifiedAttendanceLogType type;
		final int id;
		
		public AttendanceLogParams(@NonNull UnifiedAttendanceLog.UnifiedAttendanceLogType type, int id) {
			this.type = type;
			this.id = id;
		}
	}
	
	protected AttendanceLogListPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	/** The list layout is shared with other list pages (e.g. the health menu that opens the location log): the class tells them apart. */
	@Override
	public String getPageUniqueID() {
		return super.getPageUniqueID() + getClass().getName();
	}
	
	/** The entries to list; null lists none. */
	@Nullable
	protected abstract AttendanceLogParams getAttendanceLogParams();
	
	/** Whether a section title goes above the entries. */
	protected boolean isHeaderVisible() {
		return true;
	}
	
	@DrawableRes
	protected int getEmptyStateIconResId() {
		return R.drawable.ic_attendance_log_empty;
	}
	
	@StringRes
	protected int getEmptyStateTitleResId() {
		return R.string.attendance_log_empty_title;
	}
	
	/** Loads the entries and calls back with them (null on an error); by default those of getAttendanceLogParams. */
	protected void loadAttendanceLogs(@NonNull final ResultCallback<List<UnifiedAttendanceLog>> callback) {
		AttendanceLogParams params = getAttendanceLogParams();
		if (params == null) {
			callback.result(new ArrayList<UnifiedAttendanceLog>());
			return;
		}
		controller.getServerRequestController().fetchUnifiedAttendanceLogs(params.type, params.id, null, 0, Integer.MAX_VALUE, listCallback(callback));
	}
	
	/** A request callback that hands the loaded list (or null) to the callback. */
	@NonNull
	protected static GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> listCallback(@NonNull final ResultCallback<List<UnifiedAttendanceLog>> callback) {
		return new GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UnifiedAttendanceLog> logs) {
				callback.result(logs == null ? null : logs.resourcesList);
			}
		};
	}
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBListSectionTitle.Params.class, UIBBaseRowItem.Params.class, UIBEmptyStateListFooter.Params.class);
	}
	
	@Override
	protected boolean usesSelectionMode() {
		return false;
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		loadAttendanceLogs(new ResultCallback<List<UnifiedAttendanceLog>>() {
			@Override
			public void result(@Nullable List<UnifiedAttendanceLog> logs) {
				List<AbstractUIBParams> rows = new ArrayList<>();
				if (isHeaderVisible()) {
					rows.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.attendance_log_header));
				}
				for (UnifiedAttendanceLog log : logs == null ? new ArrayList<UnifiedAttendanceLog>() : logs) {
					rows.add(new UIBBaseRowItem.Params(controller.getMainActivity()).setTitle(log.type == 3 ? R.string.attendance_log_service : R.string.attendance_log_event)
							.setDescription(getTimesText(log)));
				}
				if (logs == null || logs.isEmpty()) {
					rows.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity()).setIconImageResId(getEmptyStateIconResId()).setHintTitleText(getEmptyStateTitleResId()));
				}
				setItems(rows);
				onDone.run();
			}
		});
	}
	
	/** "check-in time" or "check-in time – check-out time". */
	@NonNull
	private String getTimesText(@NonNull UnifiedAttendanceLog log) {
		String checkIn = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(log.check_in_time_epoch));
		if (log.check_out_time_epoch <= 0) {
			return checkIn;
		}
		return checkIn + " – " + RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(log.check_out_time_epoch));
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
}
