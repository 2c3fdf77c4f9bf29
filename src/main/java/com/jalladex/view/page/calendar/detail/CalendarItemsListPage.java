package com.jalladex.view.page.calendar.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** A calendar's items (events, due dates) by start time; the list opens at the first one that has not started yet. */
public abstract class CalendarItemsListPage<T> extends SubPage {
	
	@NonNull
	private final List<T> items;
	
	CalendarItemsListPage(@NonNull MainView mainView, @NonNull CalendarDetailsPage calendarPage, @NonNull List<T> items) {
		super(mainView);
		this.items = new ArrayList<>(items);
	}
	
	protected abstract long getEventStartMillis(@NonNull T item);
	
	/** The row of the item, made anew or by reusing convertView (a row this method made). */
	protected abstract View getEventRowView(@NonNull T item, @Nullable View convertView);
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_calendar_items_list;
	}
	
	@Override
	protected void initComponents(View view) {
		Collections.sort(items, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return Long.compare(getEventStartMillis(a), getEventStartMillis(b));
			}
		});
		ListView listView = view.findViewById(R.id.subpage_calendar_items_list_listview);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}
			
			@Override
			public T getItem(int position) {
				return items.get(position);
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getEventRowView(items.get(position), convertView);
			}
		});
		listView.setSelection(getFirstUpcomingPosition());
	}
	
	/** The position of the first item that starts after now (the last item when all have started). */
	int getFirstUpcomingPosition() {
		final long now = System.currentTimeMillis();
		for (int i = 0; i < items.size(); i++) {
			if (getEventStartMillis(items.get(i)) > now) {
				return i;
			}
		}
		return Math.max(0, items.size() - 1);
	}
}
