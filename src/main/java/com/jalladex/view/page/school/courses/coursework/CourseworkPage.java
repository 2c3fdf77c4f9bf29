package com.jalladex.view.page.school.courses.coursework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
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
import java.util.Collections;
import java.util.List;

/**
 * A course's coursework of one kind: the user's events of that type that refer to the course (ref_id), by date; a
 * row opens the event.
 */
@SuppressWarnings("rawtypes")
abstract class CourseworkPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	private final int courseId;
	
	CourseworkPage(@NonNull MainView mainView, int courseId) {
		super(mainView);
		this.courseId = courseId;
	}
	
	/** The UserEvent.UserEventType of the coursework shown. */
	protected abstract int getEventType();
	
	@StringRes
	protected abstract int getEmptyTextResId();
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBBaseRowItem.Params.class, UIBEmptyStateListFooter.Params.class);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		controller.getServerRequestController().fetchAllUserEvents(new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserEvent> events, int errorCode, String errorMessage) {
				if (events == null) {
					closeSubPageWithHttpErrorCode(errorCode);
					onDone.run();
					return;
				}
				List<UserEvent> coursework = new ArrayList<>();
				for (UserEvent event : events.resourcesList) {
					if (event.type == getEventType() && event.ref_id == courseId) {
						coursework.add(event);
					}
				}
				Collections.sort(coursework, UserEvent.DEFAULT_COMPARATOR);
				List<AbstractUIBParams> rows = new ArrayList<>();
				for (UserEvent event : coursework) {
					rows.add(new UIBBaseRowItem.Params(controller.getMainActivity()).setTitle(event.title)
							.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), event.getStartTimeEpochMillis(), event.is_all_day))
							.setAssociatedObject(event));
				}
				if (rows.isEmpty()) {
					rows.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity()).setHintTitleText(getEmptyTextResId()));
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
}
