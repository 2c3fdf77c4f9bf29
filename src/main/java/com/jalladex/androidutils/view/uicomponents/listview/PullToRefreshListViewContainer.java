/*
 * Puts an REAListView that fills the container inside a swipe-to-refresh layout. The adapter given
 * to setAdapter goes to the list and is also kept here. A pull is tracked first, then either asks
 * that adapter to reload all its items or ends the spinner.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;

/** A list that the user can pull down to reload it; a {@link RefreshableListAdapter} set on it reloads all its items. */
public class PullToRefreshListViewContainer extends SwipeRefreshLayout {
	@NonNull
	private final REAListView listView;
	@Nullable
	private ListAdapter adapter;
	
	public PullToRefreshListViewContainer(@NonNull Context context) {
		this(context, null);
	}
	
	public PullToRefreshListViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		listView = new REAListView(context);
		listView.setId(R.id.pull_to_refresh_internal_view);
		addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				TrackingEvents.trackEvent(PullToRefreshListViewContainer.this, TrackingEvents.pullToRefreshEvent());
				// Any other adapter, or none, has nothing to reload, so the spinner that the pull
				// started is stopped at once.
				if (adapter instanceof RefreshableListAdapter) ((RefreshableListAdapter<?>) adapter).reloadAll();
				else setRefreshing(false);
			}
		});
	}
	
	@NonNull
	public REAListView getListView() {
		return listView;
	}
	
	public void setAdapter(@Nullable ListAdapter adapter) {
		// The field is kept beside the list's own adapter because onRefresh reads it to choose
		// between reload and stop.
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}
	
	public void setPullToRefreshMotionEnabled(boolean enabled) {
		setEnabled(enabled);
	}
}
