/*
 * Shows a paged, searchable list of stores, filtered by at most one category, where tapping a row
 * opens that store's page. initComponents builds the search helper and an adapter whose loadPage
 * sends the first category id and the current search text to fetchStores. A search refreshes the
 * adapter instead of returning its own results. Model listeners reload the list or redraw it.
 * storeAdapter is assigned only in initComponents, so refreshUI must not run before it.
 */
package com.jalladex.view.page.store;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.listview.ListViewUtils;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter.ItemClickListener;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.search.SearchInfo;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * the store list, displays a list of stores
 */
public class StoreListPage extends SubPage {
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return R.id.pull_to_refresh_internal_view;
	}
	
	private UIBPagingRecyclerAdapter<Store> storeAdapter;
	/**
	 * Only the first entry is ever used as the category filter; an empty list means no category
	 * filter.
	 */
	private final List<Integer> categoryIds;
	
	public StoreListPage(MainView mainView, Integer categoryId) {
		// Starts from an empty list, so a null categoryId leaves the list unfiltered by category.
		this(mainView, new ArrayList<>());
		
		if (categoryId != null) {
			categoryIds.add(categoryId);
		}
	}
	
	public StoreListPage(MainView mainView, List<Integer> source) {
		super(mainView);
		// Keeps the caller's list itself rather than a copy, so later changes to it change which
		// category the next load asks for.
		categoryIds = source;
	}
	
	private static void openStore(AppController controller, Store store) {
		MainView mainView = controller.getMainView();
		mainView.openPage(new StorePage(mainView, store.id));
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_store_list;
	}
	
	@Override
	public void initComponents(View v) {
		REPullRecyclerView listView = v.findViewById(R.id.subpage_store_list_pulltorefreshlistview);
		
		// performSearch refreshes the adapter and then reports a null result once the refresh
		// finishes; the rows come from loadPage reading the search text, so onSearchResults has
		// nothing to do.
		SearchInfo<Void> searchInfo = new SearchInfo<Void>(controller.getMainActivity(), this, v) {
			@Override
			protected void performSearch(String query, ResultCallback<List<Void>> callback) {
				storeAdapter.refresh(new Runnable() {
					@Override
					public void run() {
						callback.result(null);
					}
				});
			}
			
			@Override
			protected void onSearchResults(List<Void> results) {}
		};
		
		// Both the page size and the refresh size are 50; item keys are store ids, and each row
		// shows the logo, name and description.
		storeAdapter = new UIBPagingRecyclerAdapter(controller.getMainActivity(), listView) {
			
			@NonNull
			@Override
			protected AbstractUIBParams createUIBParams(@NonNull Object item) {
				return createStoreParams((Store) item);
			}
			
			@Override
			protected int getItemKey(@NonNull Object object) {
				return getStoreId((Store) object);
			}
			
			@Override
			protected int getRefreshSize() {
				return 50;
			}
			
			@NonNull
			protected AbstractUIBParams createStoreParams(@NonNull Store store) {
				return new UIBImageRowItem.Params(controller.getMainActivity()).setImage(new ImageLoader.ImageSource(store.logo_url)).setTitle(store.name).setDescription(store.description);
			}
			
			protected int getStoreId(@NonNull Store store) {
				return store.id;
			}
			
			@Override
			protected int getPageSize() {
				return 50;
			}
			
			@Override
			protected void loadPage(int offset, int limit, @NonNull final LoadCallback callback) {
				Integer categoryId = categoryIds.isEmpty() ? null : categoryIds.get(0);
				// The response is cast to a ResourcesListResource of stores and passed straight to
				// the paging callback, which handles paging and an empty result.
				controller.getServerRequestController().fetchStores(categoryId, offset, limit, searchInfo.getSearchText(), new GetRequestCallBack() {
					protected void handleStores(ResourcesListResource<Store> response) {
						callback.onResult(response);
					}
					
					@Override
					protected void requestResult(Object o) {
						//noinspection unchecked
						handleStores((ResourcesListResource)o);
					}
				});
			}
			
			@Override
			protected View createEmptyStateView() {
				// Shows a no-search-results message when a load brings back no stores.
				return ListViewUtils.createMessageView(controller.getMainActivity(), null, controller.getMainActivity().getString(R.string.no_search_results), null, null);
			}
			
		};
		listView.setAdapter(storeAdapter);
		
		storeAdapter.setItemClickListener(new ItemClickListener<AbstractUIBParams>() {
			@Override
			public void onItemClick(@Nullable AbstractUIBParams data, @NonNull ClickEvent clickEvent) {
				Store store = AbstractUIBParams.getAssociatedObject(data);
				// Rows with no associated store are ignored, so a null or non-store row opens
				// nothing.
				if (store == null) {
					return;
				}
				openStore(controller, store);
				// Completes the click event with the store id after the store page has been
				// opened.
				clickEvent.completeWithId(store.id);
			}
		});
		
		listView.getRecyclerView().addOnScrollListener(searchInfo.getScrollListener());
		
		addModelListener(new ModelListener() {
			
			@Override
			public void onModelChanged() {
				// Any model change reloads the list from the server through the adapter.
				refreshUI();
			}
			
			@Override
			public void onSocialGroupsChanged() {
				// Redraws the rows already loaded, without fetching again; it is posted to the UI
				// thread because RecyclerView adapter notifications must run there.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						storeAdapter.notifyDataSetChanged();
					}
				});
			}
		});
		
		// Starts the first load once the adapter and listeners are in place.
		refreshUI();
	}
	
	
	@Override
	public void refreshUI() {
		storeAdapter.reload();
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_LIST;
	}
	
}
