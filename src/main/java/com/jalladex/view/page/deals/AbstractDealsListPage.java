/*
 * Shows deals in a pull-to-refresh paging list, and each subclass picks the store through
 * getStore. initComponents builds the adapter. Each page request calls fetchDeals with the store's
 * id, or with null when there is no store, and passes the result to the adapter's callback. Each
 * deal is shown as an image row keyed by its id. Clicking a row opens the deal's details page.
 * refreshUIRun reloads the adapter, so it relies on initComponents having run first.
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
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

abstract class AbstractDealsListPage extends SubPage {
	
	/**
	 * Stays null until initComponents creates it, and refreshUIRun dereferences it without a
	 * check.
	 */
	private UIBPagingRecyclerAdapter<Deal> dealsAdapter = null;
	
	AbstractDealsListPage(MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_DEALS_LIST;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_deals;
	}

	@Override
	public String getPageUniqueID() {
		Store store = getStore();
		// With no store the suffix is 0, so store 12 gives the base ID plus "12" and the
		// all-stores list gives the base ID plus "0". This keeps each store's page distinct.
		int storeId = store == null ? 0 : store.id;
		return super.getPageUniqueID() + storeId;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.deals;
	}
	
	@Override
	protected void initComponents(View pageView) {
		// we initialize the List View look and its adapter
		REPullRecyclerView pullListView = pageView.findViewById(R.id.subpage_deal_stores_list_pulllistview);
		dealsAdapter = new UIBPagingRecyclerAdapter<Deal>(controller.getMainActivity(), pullListView) {
			
			@Override
			@NonNull
			protected AbstractUIBParams createUIBParams(@NonNull Deal deal) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
				.setImage(new ImageSource(deal.image_thumb_url))
				.setTitle(deal.title)
				.setDescription(deal.description);
			}
			
			@Override
			protected int getItemKey(@NonNull Deal deal) {
				// The deal's server id serves as the adapter's stable key for each row.
				return deal.id;
			}
			
			@Override
			protected void loadPage(int index, int pageSize, @NonNull LoadCallback callback) {
				final Store store = getStore();
				// if store is null, we try loading any store deals
				Integer storeId = null;
				if (store != null) {
					storeId = store.id;
				}
				
				// The result may be null, and it is handed to the adapter callback unchanged, so
				// the adapter decides how a failed or empty page is shown.
				controller.getServerRequestController().fetchDeals(storeId, index, pageSize, new GetRequestCallBack<ResourcesListResource<Deal>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<Deal> dealsList) {
						callback.onResult(dealsList);
					}
				});
			}
		};
		pullListView.setAdapter(dealsAdapter);
		
		// ListView item click listener
		dealsAdapter.setItemClickListener(new ItemClickListener<AbstractUIBParams>() {
			@Override
			public void onItemClick(@Nullable AbstractUIBParams uibParams, @NonNull ClickEvent event) {
				// Rows with no associated deal are ignored, and this return skips
				// event.complete().
				final Deal deal = AbstractUIBParams.getAssociatedObject(uibParams);
				if (deal == null) {
					return;
				}
				Store store = getStore();
				// if store is null, the details page loads it from the deal's store id
				if (store == null) {
					// Only the deal's store id is known here, so the details page is given that id
					// instead of a Store.
					openPage(new StoreDealDetailsPage(mainView, deal.store_id, deal.id));
				} else {
					openPage(new StoreDealDetailsPage(mainView, store, deal.id));
				}
				
				// Marks the click as handled only after the details page is opened.
				event.complete();
			}
		});
		// Starts the first load once the adapter is attached to the list view.
		refreshUI();
	}
	
	@Nullable
	protected abstract Store getStore(); // if null, it will try loading any store deals
	
	@Override
	protected void refreshUIRun() {
		// Reloads the list through loadPage, using whatever getStore returns at that moment.
		dealsAdapter.reload();
	}
	
}
