/*
 * Shows one calendar event as a stack of UI blocks, with a button that adds it to or removes it
 * from the user's own calendar. The event is either handed in by the caller or, when only its id
 * is known, fetched in refreshUIImpl before the base refresh runs refreshUIRun to build the
 * blocks. Whether the button adds or removes depends on getMyCopy, which checks ownership and then
 * searches the local reschedule store for a copy linked by extra_id. Adding and removing go
 * through the sync manager, and their callbacks hide the wait view, show a toast on failure and
 * rebuild the page.
 */
package com.jalladex.view.page.schedule.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.controller.service.reschedule.sync.task.request.UserEventCreateRequest;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * A calendar event (UserEvent): title, time, location and description, and a button that adds it to the user's
 * calendar (a copy in the user's calendars, linked to it by extra_id) or removes it from there (the copy, or the
 * event itself when it is the user's own).
 */
public class EventDetailsPage extends SubPage {
	
	/**
	 * Kept even while event is null, so refreshUIImpl can fetch the event by id.
	 */
	private final int eventId;
	/**
	 * Null only when the page was built from an id. It is set by the first successful fetch and
	 * reused by every later refresh.
	 */
	@Nullable
	private UserEvent event;
	/**
	 * Bound in initComponents; refreshUIRun empties and refills it on each refresh.
	 */
	private UIBlocksContainer blocks;
	
	public EventDetailsPage(@NonNull MainView mainView, @NonNull UserEvent event) {
		super(mainView);
		this.eventId = event.id;
		this.event = event;
	}
	
	public EventDetailsPage(@NonNull MainView mainView, int eventId) {
		super(mainView);
		this.eventId = eventId;
		this.event = null;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_ui_blocks;
	}
	
	@Override
	protected void initComponents(View view) {
		blocks = view.findViewById(R.id.subpage_ui_blocks_container);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		// Once the event is known, no fetch is needed and the refresh goes straight to the base
		// class.
		if (event != null) {
			super.refreshUIImpl(onDone);
			return;
		}
		setWaitViewVisible(true);
		controller.getServerRequestController().fetchUserEvent(eventId, new GetRequestCallBack<UserEvent>() {
			@Override
			protected void requestResult(@Nullable UserEvent result, int errorCode, String errorMessage) {
				// On a failed fetch the page closes with the HTTP error code. onDone still runs so
				// the refresh is reported as finished.
				if (result == null) {
					closeSubPageWithHttpErrorCode(errorCode);
					onDone.run();
					return;
				}
				event = result;
				setWaitViewVisible(false);
				// The call is qualified with EventDetailsPage because a plain super here would
				// refer to the anonymous callback's parent class.
				EventDetailsPage.super.refreshUIImpl(onDone);
			}
		});
	}
	
	@Override
	protected void refreshUIRun() {
		// Copied to a local final so the click listener below keeps the event this refresh was
		// built from.
		final UserEvent event = this.event;
		if (event == null) {
			return;
		}
		// Cleared first so that repeated refreshes do not stack duplicate blocks.
		blocks.clearContent();
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleText(event.title).setTitleMaxLines(null));
		// For an all-day event only the start is shown, with the all-day flag set. Otherwise the
		// start–end range with its duration is shown.
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity())
				.setText(event.is_all_day ? RETimeFormatter.dateTimeToString(controller.getMainActivity(), event.getStartTimeEpochMillis(), true)
						: RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity(), event.getStartTimeEpochMillis(), event.getEndTimeEpochMillis())));
		if (!StringUtils.isNullOrEmpty(event.location)) {
			blocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity()).setText(event.location));
		}
		if (!StringUtils.isNullOrEmpty(event.description)) {
			blocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity()).setText(event.description));
		}
		// One lookup decides both the button label and what a tap does.
		final UserEvent mine = getMyCopy(event);
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBButton.Params(controller.getMainActivity())
				.setText(mine == null ? R.string.add_to_my_calendar : R.string.remove_from_my_calendar)
				.setOnClickListener(new ActionClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
					@Override
					public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
						if (mine == null) {
							addToMyCalendar(event);
						}
						else {
							// mine equals event only when the event is the user's own. Deleting it
							// leaves nothing to show, so the page closes once removal succeeds.
							removeFromMyCalendar(mine, mine == event);
						}
						// The click is completed right away; the add or remove carries on
						// asynchronously behind the wait view.
						clickEvent.complete();
					}
				}));
	}
	
	/** The event in the user's calendars: the event itself if it is the user's, else the user's copy of it, else null. */
	@Nullable
	private UserEvent getMyCopy(@NonNull UserEvent event) {
		final User user = controller.getSessionManager().getUser();
		if (user == null) {
			return null;
		}
		// An event the user owns counts as their own copy.
		if (event.user_id == user.id) {
			return event;
		}
		// Copies are local USER_EVENT rows whose extra_id holds this event's id. A row counts only
		// if it belongs to the user and has the same type.
		for (UserEvent copy : controller.getRescheduleManager().localStore().<UserEvent>find(Table.USER_EVENT, "extra_id", event.id)) {
			if (copy.user_id == user.id && copy.type == event.type) {
				return copy;
			}
		}
		return null;
	}
	
	private void addToMyCalendar(@NonNull UserEvent event) {
		// A guest-restricted session returns without showing the wait view or scheduling anything.
		if (controller.isGuestRestricted()) {
			return;
		}
		setWaitViewVisible(true);
		// The copy takes the original's type, title, times, all-day flag, description and
		// location, and setEventId links it back to the original. That link is how getMyCopy finds
		// it later.
		controller.getRescheduleManager().getSyncManager().scheduleUserEventCreate(
				new UserEventCreateRequest(event.type, event.title, event.getStartTimeEpochMillis(), event.getEndTimeEpochMillis())
				.setAllDay(event.is_all_day).setDescription(event.description).setLocation(event.location).setEventId(event.id)
				.setCallback(new ResultCallback<UserEvent>() {
					@Override
					public void result(@Nullable UserEvent copy) {
						// A null copy is treated as a failed add.
						onMyCalendarChanged(copy != null, R.string.add_to_my_calendar_failed);
					}
				}));
	}
	
	private void removeFromMyCalendar(@NonNull UserEvent mine, final boolean closeWhenDone) {
		setWaitViewVisible(true);
		controller.getRescheduleManager().getSyncManager().deleteUserEventAsync(mine.id, new ResultCallback2<Boolean>() {
			@Override
			public void result(@NonNull Boolean removed) {
				// A successful removal of the user's own event closes the page instead of
				// refreshing it.
				if (removed && closeWhenDone) {
					closeSubPage();
					return;
				}
				onMyCalendarChanged(removed, R.string.remove_from_my_calendar_failed);
			}
		});
	}
	
	private void onMyCalendarChanged(boolean done, @StringRes int failureMessage) {
		setWaitViewVisible(false);
		if (!done) {
			ViewUtils.showToast(controller.getMainActivity(), failureMessage);
		}
		// The rebuild runs getMyCopy again, so the button label follows whatever the local store
		// holds after the change.
		refreshUI();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Each time the view is added the page refreshes, which fetches the event first if only
		// its id is known.
		refreshUI();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.event_details;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.EVENT_DETAILS;
	}
}
