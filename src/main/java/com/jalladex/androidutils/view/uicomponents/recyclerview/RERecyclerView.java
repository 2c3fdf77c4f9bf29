/*
 * Presets a RecyclerView with the one-pixel divider decoration, no item animator and a vertical
 * LinearLayoutManager, and tracks drag scrolls. A scroll listener adds every dx and dy to running
 * totals. When the view goes idle after a drag, it reports each non-zero total as a tracking value
 * and resets it. It also records when the latest non-idle scroll state began, and it offers offset
 * scrolling, keyboard hiding on drag and visible-index lookups.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;

public class RERecyclerView extends RecyclerView {
	public RERecyclerView(@NonNull Context context) {
		super(context);
		init();
	}
	
	public RERecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// Add default divider decoration
		addItemDecoration(new RecyclerDividerItemDecoration());
		
		// Set default item animator to null
		setItemAnimator(null);
		
		// Set default layout manager to Linear
		setLayoutManager(new LinearLayoutManager(getContext()));
		
		// add a scroll listener, to determine the end of the scrolling to trigger an event
		this.addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				// Both dragging and settling count as non-idle, so a fling refreshes the time
				// again as it settles.
				if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					lastScrollStartTime = System.currentTimeMillis();
				}
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					dragging = true;
				}
				else if ((newState == RecyclerView.SCROLL_STATE_IDLE) && dragging) {
					// Totals are reported only when idle follows a drag, and flings after the drag
					// are included. For example, a 120 px drag down followed by a 300 px fling
					// reports a Y value of 420. Scrolling that did not start with a drag keeps
					// adding up until the next drag ends.
					dragging = false;
					if (horizontalOffset != 0) {
						TrackingEvents.trackValueEvent(RERecyclerView.this, TrackingEvents.scrollXEvent(), horizontalOffset);
						horizontalOffset = 0;
					}
					if (verticalOffset != 0) {
						TrackingEvents.trackValueEvent(RERecyclerView.this, TrackingEvents.scrollYEvent(), verticalOffset);
						verticalOffset = 0;
					}
				}
			}
			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				horizontalOffset += dx;
				verticalOffset   += dy;
			}
		});
	}
	
	public void scrollToOffset(int position, int offset) {
		RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
		// With any manager that is not a LinearLayoutManager the call does nothing, and so does
		// scrollToPosition, which routes through here.
		if (!(layoutManager instanceof LinearLayoutManager)) return;
		((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(position, offset);
	}
	
	@Override
	public void scrollToPosition(int position) {
		// An offset of 0 puts the item at the start edge instead of scrolling only as far as
		// needed to show it.
		scrollToOffset(position, 0);
	}
	
	public void hideViewOnScroll(@NonNull final View targetView) {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				// Each call adds another listener, so calling twice hides the keyboard twice per
				// drag.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) ViewUtils.hideSoftKeyboard(getContext(), targetView);
			}
		});
	}
	
	@Nullable
	public Integer getFirstVisibleIndex() {
		return ViewUtils.getFirstVisibleIndex(this);
	}
	
	@Nullable
	public Integer getFirstVisibleItemOffset() {
		return ViewUtils.getFirstVisibleItemOffset(this);
	}
	
	private long    lastScrollStartTime           = 0;
	
	public long getLastScrollStartTime() {
		return lastScrollStartTime;
	}
	
	@Nullable
	public Integer getLastVisibleIndex() {
		return ViewUtils.getLastVisibleIndex(this);
	}
	
	private boolean dragging          = false;
	
	private int     horizontalOffset  = 0;
	
	private int     verticalOffset    = 0;
}
