package com.jalladex.view.page.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.schedule.calendar.EventDetailsPage;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;

import java.util.ArrayList;
import java.util.List;

/** The user's activity in a calendar: the calendar's events the user checked in to, with the check-in time; a row opens the event. */
@SuppressWarnings("rawtypes")
public class MyActivityPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	private final int calendarId;
	
	public MyActivityPage(@NonNull MainView mainView, int calendarId) {
		super(mainView);
		this.calendarId = calendarId;
	}
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBBaseRowItem.Params.class, UIBEmptyStateListFooter.Params.class);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		controller.getServerRequestController().fetchAttendedUserEventsForCalendar(calendarId, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserEvent> events, int errorCode, String errorMessage) {
				if (events == null) {
					closeSubPageWithHttpErrorCode(errorCode);
					onDone.run();
					return;
				}
				List<AbstractUIBParams> rows = new ArrayList<>();
				for (UserEvent event : events.resourcesList) {
					rows.add(new UIBBaseRowItem.Params(controller.getMainActivity()).setTitle(event.title)
							.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(event.check_in_time_epoch), false))
							.setAssociatedObject(event));
				}
				if (rows.isEmpty()) {
					rows.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity()).setHintTitleText(R.string.my_activity_empty));
				}
				setItems(rows);
				onDone.run();
			}
		});
	}
	
	@Override
	protected void onItemClicked(@Nullable AbstractUIBParams item) {
		UserEvent event = AbstractUIBParams.getAssociatedObject(item);
		if (event != null) {
			openPage(new EventDetailsPage(mainView, event));
		}
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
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
