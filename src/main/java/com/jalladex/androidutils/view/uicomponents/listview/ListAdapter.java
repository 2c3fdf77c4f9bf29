package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/** An array adapter whose rows the subclass builds, and whose rows it says are enabled (clickable) or not. */
public abstract class ListAdapter<T> extends ArrayAdapter<T> {
	
	public ListAdapter(@NonNull Context context, @LayoutRes int resource) {
		super(context, resource);
	}
	
	/** The view of the row at position, in row (a view to reuse, may be null). */
	@NonNull
	public abstract View getRowView(int position, View row, ViewGroup parent);
	
	protected boolean isRowEnabled(int position) {
		return true;
	}
	
	@NonNull
	@Override
	public final View getView(int position, View convertView, @NonNull ViewGroup parent) {
		return getRowView(position, convertView, parent);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return isRowEnabled(position);
	}
}
