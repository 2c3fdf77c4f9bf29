package com.jalladex.androidutils.view.uicomponents.listview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.ListProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link RefreshableListAdapter} whose pages are ranges of items (since..until, from 1), as the server's list requests
 * take them, of {@link #getPageSize()} items. Items can also be added, replaced and removed one by one.
 */
public abstract class PaginatedListViewAdapter extends RefreshableListAdapter<Object> {
	
	@NonNull
	private final Activity activity;
	@NonNull
	protected final REAListView listView;
	/** Whether the last page loaded was the last one. */
	protected boolean endReached = false;
	private int loadedPages = 0;
	@Nullable
	private Runnable reloadDone = null;
	
	public PaginatedListViewAdapter(@NonNull Activity activity, @NonNull PullToRefreshListViewContainer container) {
		super(activity, container);
		this.activity = activity;
		this.listView = container.getListView();
	}
	
	/**
	 * Loads the items of ranks since to until (from 1) and hands them to {@link #onPostsResourceLoaded} or
	 * {@link #onPostsListLoaded} with the same range and runnables.
	 */
	protected abstract void loadPosts(int since, int until, Runnable onSuccess, Runnable onFailure);
	
	protected int getPageSize() {
		return 20;
	}
	
	/** Whether the list may load the page after the row at this position (the last). */
	protected boolean canLoadMore(int position) {
		return true;
	}
	
	/** How many pages the list loads at most; -1 for no limit. */
	protected int getMaxPages() {
		return -1;
	}
	
	/** The position the list shows once its first page is loaded; null leaves it at its top. */
	@Nullable
	protected Integer getLastIndex() {
		return null;
	}
	
	/** Called on the UI thread once the items of ranks since to until are in the list. */
	protected void onItemsLoaded(int since, int until) {
	}
	
	@NonNull
	public Context getContext() {
		return activity;
	}
	
	@Override
	protected final void loadPage(int pageNumber, int ignoredPageSize, Runnable onSuccess, Runnable onFailure) {
		final int pageSize = getPageSize();
		// Page n of size s covers ranks (n-1)*s+1 to n*s. Example: page 3 of 20 covers 41 to 60.
		// The page size the parent passes is ignored.
		loadPosts((pageNumber - 1) * pageSize + 1, pageNumber * pageSize, onSuccess, onFailure);
	}
	
	/** Adds the loaded range to the list (its first page replaces all items); a null result is a failed load. */
	protected final void onPostsResourceLoaded(final int since, final int until, final Runnable onSuccess, final Runnable onFailure, @Nullable final ListProvider<?> result) {
		// Recovers the page from the range. Example: 41..60 gives size 20 and page 3. since-1 must
		// be a multiple of the size.
		final int pageSize = until - since + 1;
		final int pageNumber = (since - 1) / pageSize + 1;
		onPageLoaded(pageNumber, pageSize, new Runnable() {
			@Override
			public void run() {
				// Only a page shorter than the page size ends the list. A full last page needs one
				// more, empty load.
				endReached = result.getList().size() < pageSize;
				loadedPages = pageNumber;
				onItemsLoaded(since, until);
				Integer lastIndex = getLastIndex();
				// The saved position is applied only after the first page, not after later pages.
				if (pageNumber == 1 && lastIndex != null) {
					listView.setSelection(lastIndex);
				}
				onSuccess.run();
				// A reload's done runs after the first page, whether it loads or fails, so a
				// caller is never left waiting.
				if (pageNumber == 1) {
					runReloadDone();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				onFailure.run();
				if (pageNumber == 1) {
					runReloadDone();
				}
			}
		}, result);
	}
	
	protected final void onPostsListLoaded(int since, int until, Runnable onSuccess, Runnable onFailure, @Nullable final List<?> list) {
		onPostsResourceLoaded(since, until, onSuccess, onFailure, list == null ? null : new ListProvider<Object>() {
			@NonNull
			@Override
			@SuppressWarnings("unchecked")
			public List<Object> getList() {
				return (List<Object>) list;
			}
		});
	}
	
	/** Puts the item first in the list, or in place of the one with its id. */
	public void addPost(@NonNull Object item) {
		onItemLoaded(getItemUniqueId(item), item);
	}
	
	/** Puts the item in place of the one with its id, if the list shows it. */
	public void updatePost(@NonNull Object item) {
		if (shows(getItemUniqueId(item))) {
			onItemLoaded(getItemUniqueId(item), item);
		}
	}
	
	public void removePost(int id) {
		onItemLoaded(id, null);
	}
	
	/** Loads the item with this id again, if the list shows it. */
	@Override
	public void reloadItem(int id) {
		if (shows(id)) {
			super.reloadItem(id);
		}
	}
	
	/** Removes every item. */
	public void clear() {
		// The ids are collected first because each removal shifts the positions being scanned.
		List<Integer> ids = new ArrayList<>();
		// The scan stops at the first position with no item.
		for (int i = 0; getItem(i) != null; i++) {
			ids.add(getItemUniqueId(getItem(i)));
		}
		for (int id : ids) {
			onItemLoaded(id, null);
		}
	}
	
	/** Loads the list again from its first page, then runs done (if any). */
	public void reload(@Nullable Runnable done) {
		reloadDone = done;
		// State is reset before reloadAll so the first page is not treated as past the end or the
		// page limit.
		endReached = false;
		loadedPages = 0;
		reloadAll();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A negative maximum means no limit.
		boolean maxPagesReached = getMaxPages() >= 0 && loadedPages >= getMaxPages();
		// A position with no item, on a list that has not failed or ended but may not load more,
		// gets a blank view in place of the parent's row.
		if (getItem(position) == null && !failed && !endReached && (maxPagesReached || !canLoadMore(position))) {
			return new View(activity);
		}
		return super.getView(position, convertView, parent);
	}
	
	private boolean shows(int id) {
		for (int i = 0; getItem(i) != null; i++) {
			if (getItemUniqueId(getItem(i)) == id) {
				return true;
			}
		}
		return false;
	}
	
	private void runReloadDone() {
		Runnable done = reloadDone;
		// Cleared before running, so done runs only once and may itself start another reload.
		reloadDone = null;
		if (done != null) {
			done.run();
		}
	}
}
