/*
 * Extends the pull-to-refresh container, creating one RERecyclerView that fills it and routing
 * refreshes through PullRefreshListener. On a pull, the internal listener sends a tracking event
 * and, if a listener is set, calls it with a callback that hides the spinner. The spinner keeps
 * showing until that callback or stopRefreshing runs. The pull gesture can be switched off, and
 * the time the latest touch sequence began is recorded.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.androidutils.view.PrimaryColors;

public class REPullRecyclerView extends SwipeRefreshLayout {
	private RERecyclerView recyclerView;
	
	public REPullRecyclerView(Context context) {
		super(context);
		init(context, null);
	}
	
	public REPullRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		// Called from the constructors through init, so an override runs before any subclass field
		// initializers.
		recyclerView = createRecyclerView(context, attrs);
		// A fixed id gives the inner list an identity the platform uses when saving and restoring
		// view state.
		recyclerView.setId(R.id.pull_to_refresh_internal_view);
		addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setColorSchemeColors(PrimaryColors.colors);
		
		// Registers on super directly, because this class's public override of that method is a
		// final no-op.
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				TrackingEvents.trackEvent(REPullRecyclerView.this, TrackingEvents.pullToRefreshEvent());
				
				// Read once into a local. With no listener, the spinner stays visible until
				// stopRefreshing is called.
				PullRefreshListener listener = refreshListener;
				if (listener != null) {
					listener.execute(new Runnable() {
						@Override
						public void run() {
							stopRefreshing();
						}
					});
				}
			}
		});
	}
	
	protected RERecyclerView createRecyclerView(Context context, AttributeSet attrs){
		return new RERecyclerView(context, attrs);
	}
	
	public void stopRefreshing() {
		setRefreshing(false);
	}
	
	
	/* === Pull refresh === */
	
	interface PullRefreshListener {
		void execute(@NonNull Runnable endRefreshCallback);
	}
	
	private PullRefreshListener refreshListener    = null;
	private boolean             pullToRefreshEnabled = true;
	
	
	/**
	 * Set at the first onTouchEvent after touchInProgress was cleared, and cleared again by
	 * stopNestedScroll. Any touch reaching this layout's onTouchEvent updates it, not only
	 * completed pulls.
	 */
	private long    lastPullToRefreshStartTime = 0;
	private boolean touchInProgress            = false;
	
	public long getLastPullToRefreshStartTime() {
		return lastPullToRefreshStartTime;
	}
	
	public RERecyclerView getRecyclerView() {
		return recyclerView;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only call super method if pull refresh motion is enabled, otherwise pull refresh will be blocked
		return this.pullToRefreshEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchInProgress)
			this.lastPullToRefreshStartTime = System.currentTimeMillis();
		this.touchInProgress = true;
		return super.onTouchEvent(ev);
	}

	@Override
	public void stopNestedScroll() {
		this.touchInProgress = false;
		super.stopNestedScroll();
	}
	
	/* === RecyclerView methods === */
	
	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}
	
	/* === Delegate methods (SwipeRefreshLayout) === */
	
	/** use {@link REPullRecyclerView#setOnRefreshListener(PullRefreshListener)} instead of this one */
	@Override
	@Deprecated
	public final void setOnRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener listener) {}
	
	/**
	 * Replaces any earlier listener. The platform overload above is a final no-op, so this is the
	 * only way to react to a pull.
	 */
	public void setOnRefreshListener(PullRefreshListener listener) {
		this.refreshListener = listener;
	}
	
	/**
	 * When false, onInterceptTouchEvent always returns false, so the layout never takes over the
	 * gesture to start a pull.
	 */
	public void setPullToRefreshMotionEnabled(boolean pullToRefreshMotionEnabled) {
		this.pullToRefreshEnabled = pullToRefreshMotionEnabled;
	}
	
}
