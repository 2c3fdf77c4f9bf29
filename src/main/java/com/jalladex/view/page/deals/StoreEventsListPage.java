/*
 * Shows a store's events in pages through UIBPagingRecyclerAdapter. The adapter calls loadPage
 * with a since/until range, and the server result is passed straight back to it. Each event
 * becomes an image row with its picture, title and start time. initComponents creates the adapter,
 * sets it on the pull list view, attaches the click listener, then calls reload to fetch the first
 * page. A tap opens the event's page by id.
 */
package com.jalladex.view.page.deals;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.events.EventPage;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

/** Every event of a store (a club), paged; a row opens the event. */
class StoreEventsListPage extends SubPage {
	
	@NonNull
	private final Store store;
	/**
	 * Null until initComponents creates it.
	 */
	private UIBPagingRecyclerAdapter<Event> adapter;
	
	StoreEventsListPage(@NonNull MainView mainView, @NonNull Store store) {
		super(mainView);
		this.store = store;
	}
	
	@Override
	protected int getLayoutID() {
		// Reuses the deals layout; the list is found under that layout's stores list id.
		return R.layout.subpage_deals;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.store_events;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_EVENTS_LIST;
	}
	
	@Override
	protected void initComponents(View view) {
		REPullRecyclerView listView = view.findViewById(R.id.subpage_deal_stores_list_pulllistview);
		adapter = new UIBPagingRecyclerAdapter<Event>(controller.getMainActivity(), listView) {
			@Override
			protected void loadPage(int since, int until, @NonNull final LoadCallback<Event> callback) {
				controller.getServerRequestController().fetchEventsForStoreId(store.id, since, until, new GetRequestCallBack<ResourcesListResource<Event>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<Event> events) {
						// The result, including null from a failed request, goes to the adapter's
						// callback unchanged.
						callback.onResult(events);
					}
				});
			}
			
			@Override
			protected int getItemKey(@NonNull Event event) {
				// The event id is the key the adapter uses to identify each item.
				return event.id;
			}
			
			@NonNull
			@Override
			protected AbstractUIBParams createUIBParams(@NonNull Event event) {
				// The start is converted from epoch seconds, and the event's all-day flag is
				// passed to the formatter along with it.
				return new UIBImageRowItem.Params(controller.getMainActivity()).setImage(new ImageSource(event.getImageUrl())).setTitle(event.title)
						.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(event.start), event.is_all_day));
			}
		};
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new ItemClickListener<AbstractUIBParams>() {
			@Override
			public void onItemClick(@Nullable AbstractUIBParams params, @NonNull ClickEvent event) {
				// Gives the event the row was built from, or null; a tap on a row with no event
				// does nothing.
				Event item = AbstractUIBParams.getAssociatedObject(params);
				if (item != null) {
					openPage(new EventPage(mainView, item.id));
					event.completeWithId(item.id);
				}
			}
		});
		// Called last, after the adapter is attached and the listener is set, to start loading the
		// first page.
		adapter.reload();
	}
}
