/*
 * Takes the list's single scroll-listener slot for itself and passes each scroll event to every
 * listener added through addOnScrollListener, in the order they were added.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** A list view that tells any number of scroll listeners about its scrolling. */
public class REAListView extends ListView {
	private final List<OnScrollListener> scrollListeners = new ArrayList<>();
	
	public REAListView(@NonNull Context context) {
		this(context, null);
	}
	
	public REAListView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// A later setOnScrollListener call on this view would replace this dispatcher, and the
		// added listeners would hear nothing more.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The loop runs over a copy, so a listener that adds another during the callback
				// causes no ConcurrentModificationException. The new one hears events from the
				// next one on.
				for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrollStateChanged(view, scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
	
	public void addOnScrollListener(@NonNull OnScrollListener listener) {
		scrollListeners.add(listener);
	}
}
