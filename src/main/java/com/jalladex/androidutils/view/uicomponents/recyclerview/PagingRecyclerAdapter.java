/*
 * Feeds a RecyclerView page by page: subclasses fetch index ranges in loadPage and hand results
 * back through a LoadCallback, whose items applyItems adds on the UI thread. Binding the last data
 * row requests the next page, starting after the loaded rows plus the extraCount offset, until a
 * short page sets endReached. refresh starts again from index 1, clearing items, known keys,
 * offset and end flag before applying the new page. An optional progress row and two optional
 * result views sit among the header and footer rows and are toggled as loading state changes.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.jalladex.androidutils.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.listview.ListViewUtils;
import com.jalladex.utils.ListProvider;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class PagingRecyclerAdapter<T> extends HeaderFooterRecyclerAdapter<T> {
	private final Activity            activity;
	protected final RecyclerView      recyclerView;
	@Nullable
	private final View                headerView;
	private final Runnable            onLoaded;
	@Nullable
	private final View                footerView;
	/**
	 * Set when a page returns fewer items than requested; it stops further paging until a refresh
	 * clears it.
	 */
	protected boolean                 endReached      = false;
	/**
	 * Counts pinned items and leading already-known items from loaded pages; it is added to the
	 * next page's start index so those positions are skipped.
	 */
	private int                       extraCount      = 0;
	private boolean                   isLoading       = false;
	/**
	 * Keys from getItemKey of every added item, so overlapping pages do not add the same item
	 * twice.
	 */
	private final Set<Integer>        itemKeys        = new TreeSet<>();
	private       int                 progressHeight  = 0;
	private       View                progressView    = null;
	
	public PagingRecyclerAdapter(@NonNull Activity activity, @NonNull RecyclerView recyclerView) {
		this(activity, recyclerView, null);
	}
	
	public PagingRecyclerAdapter(@NonNull Activity activity, @NonNull REPullRecyclerView pullView) {
		this(activity, pullView.getRecyclerView(), new Runnable() {
			@Override //This is run by PagingRecyclerAdapter.runLoadedCallback when loading is done
			public void run() {
				pullView.stopRefreshing();
			}
		});
		// A pull reloads from index 1 and hides the progress row; the pull view's spinner is
		// stopped later through runLoadedCallback once the page is applied.
		pullView.setOnRefreshListener(new REPullRecyclerView.PullRefreshListener() {
			@Override //This is run when the PullRecyclerView is pulled
			public void execute(@NonNull Runnable whenDone) {
				reload();
				setProgressVisible(false);
			}
		});
	}
	
	private PagingRecyclerAdapter(@NonNull Activity activity, @NonNull RecyclerView recyclerView, Runnable onLoaded) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		this.onLoaded = onLoaded;
		// Placement 0 adds no progress row; a negative value puts it among the headers, a positive
		// one (the default) among the footers.
		if(getProgressPlacement() != 0) {
			progressView = ViewUtils.getLayoutInflater(activity).inflate(R.layout.component_list_progressbar, recyclerView, false);
			progressHeight = progressView.getLayoutParams().height;
			if(getProgressPlacement() < 0) addHeaderView(progressView);
			else addFooterView(progressView);
		}
		headerView = createHeaderView();
		if(headerView != null) {
			FrameLayout headerContainer = new FrameLayout(activity);
			headerContainer.addView(headerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addFooterView(headerContainer);
		}
		footerView = createFooterView();
		if(footerView != null) {
			FrameLayout footerContainer = new FrameLayout(activity);
			footerContainer.addView(footerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addFooterView(footerContainer);
		}
		// Both optional views start hidden and are shown only by applyItems.
		setViewVisible(footerView, false);
		setViewVisible(headerView, false);
		setLoading(false);
	}
	
	/**
	 * The reset is queued on the UI thread before applyItems queues its own work, so old rows are
	 * gone before the new page is added; refresh is true because since is always 1 here.
	 */
	private LoadCallback<T> createLoadCallback(final int since, final int until, final Runnable whenDone) {
		return new LoadCallback<T>() {
			@Override
			public void onLoaded(@Nullable final List<T> items) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						clearItems();
						itemKeys.clear();
						extraCount = 0;
						endReached = false;
					}
				});
				PagingRecyclerAdapter.this.applyItems(items, until - since + 1, since == 1);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						runLoadedCallback();
						Integer scrollTarget = getScrollTarget();
						if(scrollTarget != null) recyclerView.scrollToPosition(scrollTarget);
					}
				});
				// whenDone runs on the caller's thread right after the UI work is queued, so it
				// may run before that work has happened.
				if(whenDone != null) whenDone.run();
			}
		};
	}
	
	protected int getExtraCount() {
		return extraCount;
	}
	
	protected abstract void loadPage(int since, int until, @NonNull LoadCallback<T> callback);
	
	@Override
	public void bindItem(@NonNull ViewHolder holder, int position, @Nullable T item) {
		// Fires when the bound row is the last data row: with one header and 20 items, binding
		// position 20 gives 20 - 1 == 19 and loads the next page.
		if(!endReached && getDataCount() - 1 == position - getHeaderCount() && !isLoading) loadNextPage();
	}
	
	private void setViewVisible(@Nullable final View view, final boolean visible) {
		if(view == null) return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if(params != null) {
					// Hidden views are collapsed to a height of 1 and made INVISIBLE; a view
					// without layout params only changes visibility.
					params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
					view.setLayoutParams(params);
				}
				view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}
	
	private void applyItems(final List<T> items, final int per, final boolean refresh) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null result shows footerView, an empty list from a refresh shows headerView,
				// and any other result leaves both unchanged.
				if(items == null) setViewVisible(footerView, true);
				else if(items.isEmpty() && refresh) setViewVisible(headerView, true);
				else return;
			}
		});
		// A null result only ends loading; nothing is added and endReached stays as it was.
		if(items == null) {
			setLoading(false);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Asking for 20 and getting 12 marks the end, so bindItem stops requesting pages.
				if(items.size() < per) endReached = true;
				Integer position = ViewUtils.getFirstVisibleIndex(recyclerView);
				boolean loadedAll = false;
				int count = 0;
				//Leading pinned or already known items are counted as extra offset for the next page
				for(T item : items) {
					int     key      = getItemKey(item);
					boolean known    = isKnownItem(item);
					boolean pinned   = isPinnedItem(item);
					if(pinned) extraCount++;
					else if(loadedAll) ; /* Do nothing */
					else if(known) extraCount++;
					else loadedAll = true;
					if(known) continue;
					if(pinned) continue;
					count++;
					addItem(item);
					itemKeys.add(key);
				}
				notifyDataSetChanged();
				onLoadRange(position == null ? 0 : position, count);
				setLoading(false);
				// If the page held only pinned or known items, nothing new was found, so the next
				// page is fetched at once unless the end was reached.
				if(!loadedAll && !endReached) loadNextPage();
			}
		});
	}
	
	private void setLoading(boolean loading) {
		this.isLoading = loading;
		setProgressVisible(loading);
	}
	
	private void setProgressVisible(final boolean visible) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progressView == null) return;
				progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	protected int getProgressPlacement() {
		return 1;
	}
	
	private void runLoadedCallback() {
		if(onLoaded != null) onLoaded.run();
	}
	
	private void loadNextPage() {
		setLoading(true);
		// With 20 items loaded and extraCount 2, since is 23 and until 42 for the default page
		// size of 20.
		final int since = getDataCount() + 1 + getExtraCount();
		final int until = since + getPageSize() - 1;
		loadPage(since, until, new LoadCallback<T>() {
			@Override
			public void onLoaded(@Nullable List<T> items) {
				applyItems(items, until - since + 1, false);
			}
		});
	}
	
	public void reload() {
		refresh(null);
	}
	
	public void refresh(final Runnable whenDone) {
		setLoading(true);
		setViewVisible(footerView, false);
		setViewVisible(headerView, false);
		final int until = getRefreshSize();
		// A refresh always asks for indices 1 to getRefreshSize(), 1 to 20 by default.
		loadPage(1, until, createLoadCallback(1, until, whenDone));
	}
	
	protected boolean isKnownItem(T item) {
		int key = getItemKey(item);
		return itemKeys.contains(key);
	}
	
	protected boolean isPinnedItem(T item) {
		return false;
	}
	
	protected View createHeaderView() {
		return null;
	}
	
	protected View createFooterView() {
		return null;
	}
	
	protected final View createRetryView(@NonNull Activity activity, @NonNull String buttonText) {
		return ListViewUtils.createMessageView(activity, null, null, buttonText, new ActionClickListener(TrackingEvents.retryAction()) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent event) {
				reload();
			}
		});
	}
	
	@Nullable
	protected Integer getScrollTarget() {
		return 0;
	}
	
	protected int getPageSize() {
		return 20;
	}
	
	protected int getRefreshSize() {
		return 20;
	}
	
	protected abstract int getItemKey(T item);
	
	/**
	 * Receives the first visible index (0 when none) and the number of items just added.
	 */
	protected void onLoadRange(int since, int count) {}
	
	public static abstract class LoadCallback<T> {
		public void onLoaded(@Nullable List<T> items) {}
		
		/**
		 * Passing null makes applyItems show footerView and stop loading without adding items.
		 */
		public final void onEmpty() {
			onLoaded(null);
		}
		
		public final void onResult(@Nullable ListProvider<T> result) {
			onLoaded(result == null ? null : result.getList());
		}
	}
	
}
