package com.jalladex.androidutils;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

/**
 * Shows the rows of another adapter in reverse order: its last row (e.g. the row that loads more, or the thread a list
 * of comments ends with) comes first, its first row last.
 */
public class ListAdapterWrapper extends BaseAdapter {
	
	@NonNull
	private final BaseAdapter adapter;
	
	public ListAdapterWrapper(@NonNull BaseAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
			
			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}
	
	private int toInner(int position) {
		return adapter.getCount() - 1 - position;
	}
	
	@Override
	public int getCount() {
		return adapter.getCount();
	}
	
	@Override
	public Object getItem(int position) {
		return adapter.getItem(toInner(position));
	}
	
	@Override
	public long getItemId(int position) {
		return adapter.getItemId(toInner(position));
	}
	
	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(toInner(position));
	}
	
	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}
	
	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(toInner(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(toInner(position), convertView, parent);
	}
}
