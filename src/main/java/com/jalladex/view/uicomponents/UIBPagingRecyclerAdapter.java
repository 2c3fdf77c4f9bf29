package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.oohlala.neumann.R;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A list of UI blocks loaded page by page: the pages load items (T) with {@link #loadPage}, and each item is shown by
 * the block of the params {@link #createUIBParams} makes for it, with the item as the params' associated object.
 * The item click listener gets the row's params ({@link AbstractUIBParams#getAssociatedObject} gives the item back).
 * <p>
 * The paging (page after page as the list scrolls, pull to refresh, progress row, empty state, retry row) is that of
 * {@link PagingRecyclerAdapter}, on the items; this adapter shows its rows.
 *
 * @param <T> the items the pages load
 */
@SuppressWarnings("rawtypes")
public abstract class UIBPagingRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
	
	@NonNull
	private final Activity activity;
	@NonNull
	private final UIBViewHolder.ViewTypes viewTypes;
	/** Each item's params, made once so that a page can change them and redraw the list. */
	@NonNull
	private final Map<Object, AbstractUIBParams> paramsByItem = new IdentityHashMap<>();
	@NonNull
	private final Pager pager;
	@Nullable
	private ItemClickListener<AbstractUIBParams> itemClickListener = null;
	
	/** A list in a pull-to-refresh view: a pull reloads it. */
	public UIBPagingRecyclerAdapter(@NonNull Activity activity, @NonNull REPullRecyclerView pullView, @NonNull Class<?>... paramsTypes) {
		this.activity = activity;
		this.viewTypes = new UIBViewHolder.ViewTypes(paramsTypes);
		this.pager = new Pager(activity, pullView);
		// The pager's notifications are relayed to this adapter. Every kind, whatever its range,
		// becomes a full redraw, so no positions are passed on.
		forwardChanges();
	}
	
	public UIBPagingRecyclerAdapter(@NonNull Activity activity, @NonNull RecyclerView recyclerView, @NonNull Class<?>... paramsTypes) {
		this.activity = activity;
		this.viewTypes = new UIBViewHolder.ViewTypes(paramsTypes);
		this.pager = new Pager(activity, recyclerView);
		forwardChanges();
	}
	
	/**
	 * Loads the items of ranks since to until (from 1) and hands them to the callback: {@code onResult(list)},
	 * {@code onLoaded(items)}, or {@code onEmpty()} when they could not be loaded.
	 */
	protected abstract void loadPage(int since, int until, @NonNull LoadCallback<T> callback);
	
	/** The item's id: an item already in the list is not added again. */
	protected abstract int getItemKey(@NonNull T item);
	
	/** The params of the block showing the item; null shows nothing for it. */
	@Nullable
	protected abstract AbstractUIBParams createUIBParams(@NonNull T item);
	
	/** The view shown when the first page is empty; none by default. */
	@Nullable
	protected View createEmptyStateView() {
		return null;
	}
	
	/** How many items a page after the first asks for. */
	protected int getPageSize() {
		// The page size is 20 by default. getRefreshSize follows it unless overridden.
		return 20;
	}
	
	/** How many items the first page asks for. */
	protected int getRefreshSize() {
		return getPageSize();
	}
	
	/** Whether the row showing these params takes the item click (the params are given as an Object). */
	protected boolean isItemAllowed(@NonNull Object item) {
		return true;
	}
	
	public final void setItemClickListener(@Nullable ItemClickListener<AbstractUIBParams> itemClickListener) {
		this.itemClickListener = itemClickListener;
		// The rows are rebound, so they pick up the new listener, or lose their clickability when
		// it is null.
		notifyDataSetChanged();
	}
	
	/** Adds a view above the items. */
	public final void addHeaderView(@NonNull View headerView) {
		pager.addHeaderView(headerView);
	}
	
	/** Loads the list again from its first page. */
	public final void reload() {
		pager.reload();
	}
	
	/** Loads the list again from its first page, then runs whenDone (if any). */
	public final void refresh(@Nullable Runnable whenDone) {
		pager.refresh(whenDone);
	}
	
	@Override
	public final int getItemCount() {
		return pager.getItemCount();
	}
	
	@Override
	public final int getItemViewType(int position) {
		return pager.getItemViewType(position);
	}
	
	@NonNull
	@Override
	public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return pager.onCreateViewHolder(parent, viewType);
	}
	
	@Override
	public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		pager.onBindViewHolder(holder, position);
	}
	
	private void forwardChanges() {
		pager.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
			
			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}
			
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}
			
			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}
			
			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		});
	}
	
	/** The item's params, made the first time they are needed (on the UI thread). */
	@Nullable
	private AbstractUIBParams getParams(@Nullable T item) {
		if (item == null) {
			return null;
		}
		// The map is keyed by identity, not equals. containsKey is checked because a null params
		// is stored too, so an item with no block does not get createUIBParams called on every
		// bind.
		if (paramsByItem.containsKey(item)) {
			return paramsByItem.get(item);
		}
		AbstractUIBParams params = createUIBParams(item);
		if (params != null) {
			// The item is set as the associated object so that the click listener can get the item
			// back from the params.
			params.setAssociatedObject(item);
		}
		paramsByItem.put(item, params);
		return params;
	}
	
	/** The paging list of the items, whose rows this adapter shows. */
	private final class Pager extends PagingRecyclerAdapter<T> {
		
		Pager(@NonNull Activity activity, @NonNull REPullRecyclerView pullView) {
			super(activity, pullView);
		}
		
		Pager(@NonNull Activity activity, @NonNull RecyclerView recyclerView) {
			super(activity, recyclerView);
		}
		
		@Override
		protected void loadPage(int since, int until, @NonNull LoadCallback<T> callback) {
			if (since == 1) {
				// A load of the first page drops every cached params. Items still on screen get
				// new params on their next bind.
				paramsByItem.clear();
			}
			UIBPagingRecyclerAdapter.this.loadPage(since, until, callback);
		}
		
		@Override
		protected int getItemKey(T item) {
			return UIBPagingRecyclerAdapter.this.getItemKey(item);
		}
		
		@Override
		protected int getPageSize() {
			return UIBPagingRecyclerAdapter.this.getPageSize();
		}
		
		@Override
		protected int getRefreshSize() {
			return UIBPagingRecyclerAdapter.this.getRefreshSize();
		}
		
		@Override
		protected View createHeaderView() {
			return createEmptyStateView();
		}
		
		// shown when a page could not be loaded, as the inbox does
		@Override
		protected View createFooterView() {
			return createRetryView(activity, activity.getString(R.string.refresh));
		}
		
		@Override
		protected int getItemType(int position) {
			// Asking for the view type is the first use of an item's params, so they are made here
			// if needed.
			return viewTypes.getViewType(getParams(getItem(position)));
		}
		
		@Override
		protected ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new UIBViewHolder(parent);
		}
		
		@Override
		public void bindItem(@NonNull ViewHolder holder, int position, @Nullable T item) {
			super.bindItem(holder, position, item);
			((UIBViewHolder) holder).bind(activity, getParams(item));
		}
		
		@Override
		protected void bindClickListener(@NonNull ViewHolder holder, @Nullable ItemClickListener<T> unused, @Nullable T item) {
			// The listener is read at bind time, which is why setItemClickListener rebinds every
			// row.
			final ItemClickListener<AbstractUIBParams> listener = itemClickListener;
			final AbstractUIBParams params = getParams(item);
			// The row takes no click when there is no listener, no params, when isItemAllowed
			// refuses or when the listener says it is not clickable.
			if (listener == null || params == null || !isItemAllowed(params) || !listener.isClickable(params)) {
				holder.itemView.setOnClickListener(null);
				// View.setOnClickListener makes a view clickable even when given null. Clickable
				// is therefore reset after it, so a recycled row does not stay clickable.
				holder.itemView.setClickable(false);
				return;
			}
			holder.itemView.setOnClickListener(new ActionClickListener(listener.tracker) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent event) {
					listener.onItemClick(params, event);
				}
			});
		}
	}
}
