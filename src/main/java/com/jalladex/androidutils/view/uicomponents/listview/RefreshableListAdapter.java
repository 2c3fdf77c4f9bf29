package com.jalladex.androidutils.view.uicomponents.listview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.utils.ListProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that loads its items page by page as the user scrolls down and reloads them all when the list is pulled.
 * The row after the items shows the loading progress, the error view after a failed load, or the empty view when there is nothing.
 */
public abstract class RefreshableListAdapter<T> extends BaseAdapter {
	/**
	 * A page shorter than this ends the list. For 45 items the pages hold 20, 20 and 5, and the
	 * third one sets endReached. With exactly 40 items, a third request still goes out and comes
	 * back empty.
	 */
	private static final int PAGE_SIZE = 20;
	
	@NonNull
	private final Activity activity;
	@NonNull
	private final PullToRefreshListViewContainer container;
	/**
	 * loadPage runs in a later main-loop message, not inside the getView call or the runnable that
	 * asked for it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<T> items = new ArrayList<>();
	
	/**
	 * UI thread only. loadedPages is the last page that loaded; the next scroll asks for
	 * loadedPages + 1.
	 */
	private int loadedPages = 0;
	/**
	 * The page of the request in flight. A result for any other page, or one arriving once loading
	 * is false, is dropped.
	 */
	private int pendingPage = 0;
	private boolean loading = false;
	protected boolean failed = false;
	private boolean endReached = false;
	
	@Nullable
	private View progressView, emptyView, errorView;
	
	public RefreshableListAdapter(@NonNull Activity activity, @NonNull PullToRefreshListViewContainer container) {
		this.activity = activity;
		this.container = container;
	}
	
	/**
	 * The row of an item. Only item rows are recycled into convertView, because the status row has
	 * IGNORE_ITEM_VIEW_TYPE.
	 */
	protected abstract View getRowView(int position, Object item, ViewGroup parent, View convertView);
	
	/** Loads the page (numbered from 1), hands it to {@link #onPageLoaded}, which runs onSuccess, or runs onFailure. */
	protected abstract void loadPage(int pageNumber, int pageSize, Runnable onSuccess, Runnable onFailure);
	
	/**
	 * Items are matched by this id. A later item with an id already in the list is skipped, and
	 * the id is the row's getItemId.
	 */
	protected abstract int getItemUniqueId(Object item);
	
	protected boolean isItemDisplayable(Object item) {
		return item != null;
	}
	
	/** @return the view shown when the list has no items, or null for none */
	@Nullable
	protected View createEmptyView() {
		return null;
	}
	
	/** @return the view shown when a page could not be loaded, or null for none */
	@Nullable
	protected View createErrorView() {
		return null;
	}
	
	/** Loads one item and hands it to {@link #onItemLoaded}; by default the whole list is reloaded instead. */
	protected void loadItem(int id) {
		reloadAll();
	}
	
	/** Adds the loaded page to the list (replacing all items for page 1) and runs onSuccess; a null page runs onFailure. */
	protected void onPageLoaded(final int pageNumber, final int pageSize, @NonNull final Runnable onSuccess, @NonNull Runnable onFailure, @Nullable ListProvider<?> page) {
		if (page == null) {
			onFailure.run();
			return;
		}
		final List<?> list = page.getList();
		activity.runOnUiThread(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				// A reloadAll after this request set pendingPage to 1, so the result of an older
				// page is dropped here.
				if (!loading || pageNumber != pendingPage) return;
				// Page 1 replaces the items only once it arrives, so the old items stay shown
				// while the list is pulled.
				if (pageNumber == 1) items.clear();
				for (Object item : list) {
					// Skips items that a changed server list moved onto a later page, since they
					// are already shown.
					if (isItemDisplayable(item) && indexOfId(getItemUniqueId(item)) < 0) items.add((T) item);
				}
				endReached = list.size() < pageSize;
				// onSuccess is expected to lead to onRequestDone, which notifies the list; this
				// runnable only changes the items.
				onSuccess.run();
			}
		});
	}
	
	/** Puts the loaded item in place of the one with the same id (added first if new); a null item removes it. */
	protected void onItemLoaded(final int id, @Nullable final Object item) {
		activity.runOnUiThread(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				boolean keep = item != null && isItemDisplayable(item);
				// A kept item is looked up by its own id, not by the id asked for. A null or
				// undisplayable item removes the entry with the id asked for, if any.
				int index = indexOfId(keep ? getItemUniqueId(item) : id);
				if (!keep) {
					if (index >= 0) items.remove(index);
				}
				else if (index >= 0) items.set(index, (T) item);
				else items.add(0, (T) item);
				notifyDataSetChanged();
			}
		});
	}
	
	/** A message view with a button that loads the failed page again. */
	@NonNull
	protected View createRetryView(@NonNull Activity activity, @Nullable String buttonText) {
		return ListViewUtils.createMessageView(activity, null, null, buttonText, new ActionClickListener(TrackingEvents.retryAction()) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent event) {
				// With failed cleared the status row is the progress row again, and its getView
				// asks for loadedPages + 1 again.
				failed = false;
				notifyDataSetChanged();
				event.complete();
			}
		});
	}
	
	public void reloadItem(int id) {
		loadItem(id);
	}
	
	public void reloadAll() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// requestPage(1) also replaces a request in flight: pendingPage moves to 1, so the
				// older result is dropped.
				endReached = false;
				requestPage(1);
			}
		});
	}
	
	private void requestPage(final int pageNumber) {
		loading = true;
		failed = false;
		pendingPage = pageNumber;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again because a newer request may have come between the post and this
				// run.
				if (!loading || pageNumber != pendingPage) return;
				loadPage(pageNumber, PAGE_SIZE, new Runnable() {
					@Override
					public void run() {
						onRequestDone(pageNumber, true);
					}
				}, new Runnable() {
					@Override
					public void run() {
						onRequestDone(pageNumber, false);
					}
				});
			}
		});
	}
	
	private void onRequestDone(final int pageNumber, final boolean success) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!loading || pageNumber != pendingPage) return;
				loading = false;
				failed = !success;
				// A failure leaves loadedPages as it was, so a retry asks for the same page.
				if (success) loadedPages = pageNumber;
				container.setRefreshing(false);
				notifyDataSetChanged();
			}
		});
	}
	
	private int indexOfId(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (getItemUniqueId(items.get(i)) == id) return i;
		}
		return -1;
	}
	
	@Nullable
	private View getErrorView() {
		if (errorView == null) errorView = createErrorView();
		return errorView;
	}
	
	@Nullable
	private View getEmptyView() {
		if (emptyView == null) emptyView = createEmptyView();
		return emptyView;
	}
	
	/**
	 * The row after the items shows the error view after a failure, if there is one. After the end
	 * it shows the empty view, only when there are no items. Otherwise it is the progress row.
	 */
	private boolean hasStatusRow() {
		if (failed) return getErrorView() != null;
		if (endReached) return items.isEmpty() && getEmptyView() != null;
		return true;
	}
	
	@Override
	public int getCount() {
		return items.size() + (hasStatusRow() ? 1 : 0);
	}
	
	@Override
	@Nullable
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position < items.size() ? getItemUniqueId(items.get(position)) : -1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Status views are never handed to getRowView as convertView.
		return position < items.size() ? 0 : IGNORE_ITEM_VIEW_TYPE;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return position < items.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < items.size()) return getRowView(position, items.get(position), parent, convertView);
		
		// getView only reaches here with a non-null view, because hasStatusRow counts no row when
		// the view is null.
		if (failed) return getErrorView();
		if (endReached) return getEmptyView();
		// the progress row has come into view: load the next page
		if (!loading) requestPage(loadedPages + 1);
		// The progress row is inflated once and reused. The loading check above keeps repeated
		// layout passes from requesting the page twice.
		if (progressView == null) progressView = ViewUtils.getLayoutInflater(activity).inflate(R.layout.component_list_progressbar, parent, false);
		return progressView;
	}
}
