/*
 * ItemDetailsPage fetches the event through loadItem, then calls showItem, which adds the header,
 * a time line, the location, the description and a calendar button. The button's label, and the
 * result that counts as success, depend on whether the user's calendar store already holds a user
 * event for this event. A click asks the sync manager to load the user event. When the result
 * returns, the page hides its wait view, shows a toast on failure and refreshes. Guest-restricted
 * users get no request; their click is completed with no effect.
 */
package com.jalladex.view.page.events;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemDetailsPage;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBTimeOneLine;

/** A campus event by id: its poster and title, time, place and description, and a button adding it to my calendar or removing it. */
public class EventPage extends ItemDetailsPage<Event> {
	
	/**
	 * Only the id is kept; the event itself is fetched each time loadItem runs.
	 */
	private final int eventId;
	
	public EventPage(@NonNull MainView mainView, int eventId) {
		super(mainView, R.string.event, AnalyticsContext.CAMPUS_EVENT, null);
		this.eventId = eventId;
	}
	
	/** When the event takes place (its start and end are epoch seconds). */
	@NonNull
	static String getTimeText(@NonNull Context context, @NonNull Event event) {
		// All-day events pass only the start, with the flag true; other events pass both start and
		// end so the text includes a duration.
		final long start = RETimeFormatter.TimeFormat.fromEpochSeconds(event.start);
		return event.is_all_day ? RETimeFormatter.dateTimeToString(context, start, true)
				: RETimeFormatter.dateTimeWithDurationToString(context, start, RETimeFormatter.TimeFormat.fromEpochSeconds(event.end));
	}
	
	@Override
	protected void loadItem(@NonNull GetRequestCallBack<Event> callback) {
		controller.getServerRequestController().fetchEvent(eventId, callback);
	}
	
	@Override
	protected void showItem(@NonNull Event event) {
		final Context context = controller.getMainActivity();
		addHeader(event.title, event.getImageUrl());
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBTimeOneLine.Params(context).setTitle(getTimeText(context, event)));
		// The place and room are combined into lines by ItemListPage.lines, and the coordinates
		// come with them.
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBLocationString.Params(context).setLocationString(ItemListPage.lines(event.location, event.room_data)).setLatLng(event.latitude, event.longitude));
		addText(event.description);
		// Computed once when showItem runs and captured by the click listener, so it reflects the
		// state at display time, not at click time.
		final boolean mine = controller.getRescheduleManager().userCalendarStore().getUserEventForEvent(event.id) != null;
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBButton.Params(context).setText(mine ? R.string.remove_from_my_calendar : R.string.add_to_my_calendar)
				.setOnClickListener(new ActionClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
					@Override
					public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
						// A guest-restricted user skips the request, but the click event is still
						// completed below.
						if (!controller.isGuestRestricted()) {
							setWaitViewVisible(true);
							controller.getRescheduleManager().getSyncManager().scheduleUserEventLoad(event, false, new ResultCallback<UserEvent>() {
								@Override
								public void result(@Nullable UserEvent userEvent) {
									setWaitViewVisible(false);
									// added: the user event; removed: null
									if ((userEvent == null) != mine) {
										ViewUtils.showToast(controller.getMainActivity(), mine ? R.string.remove_from_my_calendar_failed : R.string.add_to_my_calendar_failed);
									}
									// Runs whether or not a toast was shown.
									refreshUI();
								}
							});
						}
						clickEvent.complete();
					}
				}));
	}
}
