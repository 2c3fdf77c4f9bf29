/*
 * Adapts a DataSource to a RecyclerView by laying out adapter positions as header views first,
 * then data items, then footer views. getViewAt, getItemViewType and onBindViewHolder all use the
 * same position arithmetic based on the current header and data counts. Header and footer Views
 * are hosted in recycled FrameLayout holders, while subclasses create and bind data rows through
 * createItemViewHolder and bindItem. Optional hooks add item clicks with analytics tracking,
 * per-row drawable decoration and stable ids.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
	/**
	 * Negative types are reserved for wrapper rows; if getItemType returned one,
	 * onCreateViewHolder would build a ContainerViewHolder and bindItem would receive it.
	 */
	private static final int VIEW_TYPE_HEADER = -1;
	private static final int VIEW_TYPE_FOOTER = -2;
	@NonNull
	private final List<View>      headerViews    = new java.util.ArrayList<>();
	@NonNull
	private final List<View>      footerViews    = new ArrayList<>();
	@NonNull
	private final DataSource<T>   dataSource;
	@Nullable
	private       ItemClickListener<T> itemClickListener = null;
	@Nullable
	private       ItemDecorator  drawableProvider = new ItemDecorator();
	@Nullable
	private       StableIdProvider     stableIdProvider = null;
	
	public HeaderFooterRecyclerAdapter() {
		this(null);
	}
	
	public HeaderFooterRecyclerAdapter(@Nullable DataSource<T> dataSource) {
		// A null argument falls back to an empty list-backed source, so dataSource is never null
		// afterwards.
		this.dataSource = dataSource == null ? new ArrayDataSource<>(new ArrayList<T>()) : dataSource;
	}
	
	public final int getHeaderCount() {
		return headerViews.size();
	}
	
	public final int getFooterCount() {
		return footerViews.size();
	}
	
	public final int getDataCount() {
		return dataSource.getSize();
	}
	
	@Nullable
	public final T getItem(int position) {//NOT including header views
		return dataSource.getItem(position);
	}
	
	public final void setItemClickListener(@Nullable ItemClickListener<T> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void setDrawableProvider(@Nullable ItemDecorator drawableProvider) {
		this.drawableProvider = drawableProvider;
	}
	
	public void setStableIdProvider(@Nullable StableIdProvider stableIdProvider) {
		this.stableIdProvider = stableIdProvider;
		// The stable-id flag follows the provider; RecyclerView rejects changing it once observers
		// are registered, so set this before attaching the adapter.
		setHasStableIds(stableIdProvider != null);
	}
	
	@Nullable
	final Drawable decorateDrawable(@NonNull RecyclerView recyclerView, @NonNull View child, @NonNull Drawable drawable) {
		if(drawableProvider == null) return null;
		return drawableProvider.decorateDrawable(recyclerView, this, child, drawable);
	}
	
	public final Object getViewAt(int position) {
		// With 2 headers, 5 items and 1 footer, positions 0-1 return header Views, 2-6 return
		// items 0-4, and 7 returns footer 0. The return type is Object because it may be a View or
		// a T.
		if(position < getHeaderCount()) return headerViews.get(position);
		else if(position >= getHeaderCount() + getDataCount()) return footerViews.get(position - getHeaderCount() - getDataCount());
		else return getItem(position - getHeaderCount());
	}
	
	@Override
	public final int getItemViewType(int position) {
		if(position < getHeaderCount()) {
			return VIEW_TYPE_HEADER;
		} else if(position >= getHeaderCount() + getDataCount()) {
			return VIEW_TYPE_FOOTER;
		} else {
			int itemViewType = getItemType(position - getHeaderCount());
			// This only logs; the reserved value is still returned.
			if(itemViewType == VIEW_TYPE_HEADER || itemViewType == VIEW_TYPE_FOOTER) {
				Log.e("RERVAA", "getItemViewTypeImpl() should never return " + VIEW_TYPE_HEADER + " or " + VIEW_TYPE_FOOTER + " since those values are reserved for header and footer view types. This might cause crashes!!!");
			}
			return itemViewType;
		}
	}
	
	@Override
	public final int getItemCount() {
		return getHeaderCount() + getDataCount() + getFooterCount();
	}
	
	@Override
	public final long getItemId(int position) {
		return stableIdProvider == null ? super.getItemId(position) : stableIdProvider.getStableId(this, position);
	}
	
	@Override
	public final void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
		// The cast relies on onCreateViewHolder having built a ContainerViewHolder for the header
		// and footer types.
		if(position < getHeaderCount()) {//Header view
			((ContainerViewHolder)viewHolder).setContent(headerViews.get(position));
		} else if(position < getHeaderCount() + getDataCount()) {//Normal content view
			T item = getItem(position - getHeaderCount());
			// The click listener is bound before bindItem, so a subclass can replace it while
			// binding.
			bindClickListener(viewHolder, itemClickListener, item);
			bindItem(viewHolder, position, item);
		} else {//Footer view
			((ContainerViewHolder)viewHolder).setContent(footerViews.get(position - getHeaderCount() - getDataCount()));
		}
	}
	
	@NonNull
	@Override
	public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		ViewHolder itemViewHolder;
		switch(viewType) {
			case VIEW_TYPE_HEADER:
			case VIEW_TYPE_FOOTER:
				itemViewHolder = new ContainerViewHolder(new FrameLayout(parent.getContext()));
				break;
			default:
				itemViewHolder = createItemViewHolder(parent, viewType);
				break;
		}
		// Every row, including subclass rows, is forced to full width and wrapped height, which
		// replaces any layout params set in createItemViewHolder.
		itemViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return itemViewHolder;
	}
	
	public final void addItem(@Nullable T item) {
		dataSource.addItem(item);
	}
	
	public final void clearItems() {
		dataSource.clear();
	}
	
	public final void addHeaderView(@NonNull View headerView) {
		headerViews.add(headerView);
		// A full refresh is needed because each new header shifts the position of every data and
		// footer row.
		notifyDataSetChanged();
	}
	
	/**
	 * Callers should use setStableIdProvider, which keeps the flag and the provider consistent.
	 */
	@Deprecated
	@Override
	public final void setHasStableIds(boolean hasStableIds) {
		super.setHasStableIds(hasStableIds);
	}
	
	@Override
	public final void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
		// The super implementation calls the two-argument onBindViewHolder, so payloads are
		// ignored and rows always rebind fully.
		super.onBindViewHolder(viewHolder, position, payloads);
	}
	
	//NOT including header or footer views
	protected int getItemType(int position) {
		// Defaults to a single data type, 0, which stays clear of the reserved negative types.
		return 0;
	}
	
	protected abstract ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType);
	
	public abstract void bindItem(@NonNull ViewHolder holder, int position, @Nullable T item);
	
	protected void bindClickListener(@NonNull ViewHolder holder, @Nullable final HeaderFooterRecyclerAdapter.ItemClickListener<T> itemClickListener, @Nullable final T item) {
		// Clearing the listener otherwise matters because recycled views may still carry the
		// listener of a previously bound item.
		if(itemClickListener != null && itemClickListener.isClickable(item)) {
			holder.itemView.setOnClickListener(new ActionClickListener(itemClickListener.tracker) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent cx) {
					// The item is captured at bind time, so the click reports whatever was bound
					// to the row.
					itemClickListener.onItemClick(item, cx);
				}
			});
		} else holder.itemView.setOnClickListener(null);
	}
	
	public final void addFooterView(@NonNull View footerView) {
		footerViews.add(footerView);
		notifyDataSetChanged();
	}
	
	public static final class ArrayDataSource<T> extends DataSource<T> {
		@NonNull
		private final List<T> items;
		
		public ArrayDataSource(@NonNull List<T> items) {
			this.items = items;
		}
		
		@Override
		public int getSize() {
			return items.size();
		}
		
		@Override
		public T getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public void addItem(T dataItem) {
			items.add(dataItem);
		}
		
		@Override
		public void clear() {
			items.clear();
		}
	}
	
	private static final class ContainerViewHolder extends ViewHolder {
		@NonNull
		private final FrameLayout container;
		
		public ContainerViewHolder(@NonNull FrameLayout container) {
			super(container);
			this.container = container;
		}
		
		public void setContent(@NonNull View content) {
			// The container is recycled across positions, so earlier content is removed first.
			container.removeAllViews();
			// A View can only have one parent and addView throws otherwise; a header still held by
			// another holder is moved here.
			if(content.getParent() instanceof ViewGroup) ((ViewGroup)content.getParent())
					.removeView(content);
			container.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	public static abstract class ReadOnlyDataSource<T> extends DataSource<T> {
		
		@Override
		public final void addItem(T dataItem) {}
		
		@Override
		public final void clear() {}
	}
	
	public static abstract class DataSource<T> {
		public abstract int getSize();
		
		public abstract T getItem(int position);
		
		public abstract void addItem(T dataItem);
		
		public abstract void clear();
	}
	
	public static class ItemDecorator {
		@Nullable
		protected Drawable decorateDrawable(@NonNull RecyclerView recyclerView, @NonNull HeaderFooterRecyclerAdapter<?> adapter, @NonNull View child, @NonNull Drawable drawable) {
			// getChildAdapterPosition yields -1 for a child no longer in the adapter. Since -1 is
			// below any header count, getItemViewType reports the header type and the drawable is
			// dropped.
			return decorateDrawableForType(recyclerView, adapter, child, drawable, adapter.getItemViewType(recyclerView.getChildAdapterPosition(child)));
		}
		
		@Nullable
		protected Drawable decorateDrawableForType(@NonNull RecyclerView recyclerView, @NonNull HeaderFooterRecyclerAdapter<?> adapter, @NonNull View child, @NonNull Drawable drawable, int viewType) {
			switch(viewType) {
				case VIEW_TYPE_HEADER:
				case VIEW_TYPE_FOOTER:
					return null;
				default:
					return drawable;
			}
		}
	}
	
	public static abstract class StableIdProvider {
		public long getStableId(HeaderFooterRecyclerAdapter<?> adapter, int position) {
			// The third argument is a header View, a footer View or a data item, as resolved by
			// getViewAt.
			return getStableId(adapter, position, adapter.getViewAt(position));
		}
		
		public abstract long getStableId(HeaderFooterRecyclerAdapter<?> adapter, int position, @Nullable Object view);
	}
	
	public static class DefaultStableIdProvider extends StableIdProvider {
		@Override
		public long getStableId(HeaderFooterRecyclerAdapter<?> adapter, int position, @Nullable Object view) {
			// Using the position as the id means that inserting a header or an item shifts the ids
			// of every later row.
			return position;
		}
	}
	
	public static abstract class ItemClickListener<T> {
		@NonNull
		public final AnalyticsEvent tracker;
		
		public ItemClickListener() {
			// Uses the shared item-click analytics event when no tracker is given.
			this(TrackingEvents.itemClickAction());
		}
		
		public ItemClickListener(@NonNull AnalyticsEvent tracker) {
			this.tracker = tracker;
		}
		
		public abstract void onItemClick(@Nullable T item, @NonNull ClickEvent cx);
		
		public boolean isClickable(@Nullable T item) {
			// Returning false leaves the row with no click listener at all, not just a disabled
			// one.
			return true;
		}
	}
}
