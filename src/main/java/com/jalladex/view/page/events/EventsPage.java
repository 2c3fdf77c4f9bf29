/*
 * Lists campus events fetched from the server, showing each event's title with its time text and
 * location on separate lines. A tap opens the event's own page by id. The query argument is never
 * used, so every load asks for the same list.
 */
package com.jalladex.view.page.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.List;

/** The campus events (campus link EVENTS): title, time and place; a tap opens the event. */
public class EventsPage extends ItemListPage<Event> {
	
	public EventsPage(@NonNull MainView mainView) {
		super(mainView, R.string.events, AnalyticsContext.CAMPUS_EVENTS);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<Event>> callback) {
		// Only this one fixed request is made, with 1 and 100 as its range arguments. listCallback
		// adapts the list result to the page's callback.
		controller.getServerRequestController().fetchCampusEvents(1, 100, null, listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull Event event) {
		return event.title;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull Event event) {
		return lines(EventPage.getTimeText(controller.getMainActivity(), event), event.location);
	}
	
	@Override
	protected void openItem(@NonNull Event event) {
		openPage(new EventPage(mainView, event.id));
	}
}
