/*
 * Checks PagingRecyclerAdapter's paging: a reload fetches the first page and reaching the last row
 * fetches the next. It checks that a page shorter than asked ends the list, a failed page shows a
 * retry row, an empty result shows the empty view, and pulling to refresh reloads from the start.
 * NumbersAdapter answers through the main looper, so layout() idles it before each measure and the
 * assertions after a layout see the delivered page.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagingRecyclerAdapterTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	
	/** Serves the numbers 1..total, as a server would serve a list page by page. */
	static final class NumbersAdapter extends PagingRecyclerAdapter<Integer> {
		/**
		 * The since and until of each loadPage call, in order, so the tests can check which pages
		 * were asked for.
		 */
		final List<int[]> requests = new ArrayList<>();
		int total;
		boolean failNextPage = false;
		
		NumbersAdapter(@NonNull Activity activity, @NonNull RecyclerView recyclerView, int total) {
			super(activity, recyclerView);
			this.total = total;
		}
		
		NumbersAdapter(@NonNull Activity activity, @NonNull REPullRecyclerView pullView, int total) {
			super(activity, pullView);
			this.total = total;
		}
		
		@Override
		protected void loadPage(int since, int until, @NonNull LoadCallback<Integer> callback) {
			requests.add(new int[] {since, until});
			// Read once and reset, so only the next request fails and a retry succeeds.
			final boolean fail = failNextPage;
			failNextPage = false;
			final List<Integer> page = new ArrayList<>();
			// Bounds are inclusive and capped at total: asking for 21 to 40 with a total of 30
			// gives 21 to 30, ten items.
			for (int i = since; i <= Math.min(until, total); i++) page.add(i);
			// the answer comes later, as the server's would
			new Handler(Looper.getMainLooper()).post(() -> {
				// Runs only when the test idles the main looper, after loadPage has returned; a
				// failed page is reported through onEmpty.
				if (fail) callback.onEmpty();
				else callback.onLoaded(page);
			});
		}
		
		@Override
		protected int getItemKey(Integer item) {
			return item;
		}
		
		@Override
		protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
			TextView row = new TextView(parent.getContext());
			// Rows are at least 100 px high, so about ten fit in the 1000 px list and the 20 rows
			// of a first page reach past the bottom.
			row.setMinHeight(100);
			return new RecyclerView.ViewHolder(row) {};
		}
		
		@Override
		public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable Integer item) {
			((TextView) holder.itemView).setText(String.valueOf(item));
			super.bindItem(holder, position, item);
		}
		
		@Override
		protected View createHeaderView() {
			// Serves as the empty view: the empty-list test finds this text in the header slot.
			TextView empty = new TextView(recyclerView.getContext());
			empty.setText("Nothing here");
			return empty;
		}
		
		@Override
		protected View createFooterView() {
			return createRetryView((Activity) recyclerView.getContext(), "Retry");
		}
		
		List<Integer> items() {
			List<Integer> items = new ArrayList<>();
			for (int i = 0; i < getDataCount(); i++) items.add(getItem(i));
			return items;
		}
	}
	
	/**
	 * Shows the adapter in a fresh RERecyclerView, 800 by 1000 inside the activity, and lays it
	 * out once.
	 */
	private RERecyclerView show(RecyclerView.Adapter<?> adapter) {
		RERecyclerView list = new RERecyclerView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1000));
		layout(list);
		return list;
	}
	
	private void layout(View view) {
		// Idling first delivers any posted page before measuring, so the layout includes it.
		shadowOf(Looper.getMainLooper()).idle();
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 1000);
	}
	
	private static View findButton(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
	
	private static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
	
	@Test
	public void loadsTheFirstPageThenTheNextOneWhenTheLastRowIsReached() {
		RecyclerView list = new RERecyclerView(activity);
		NumbersAdapter adapter = new NumbersAdapter(activity, list, 30);
		list = show(adapter);
		adapter.reload();
		layout(list);
		// The first request covers 1 to 20, and all 20 numbers come back.
		assertEquals(20, adapter.getDataCount());
		assertEquals(1, adapter.requests.size());
		
		// Scrolling to the last position makes the adapter ask for the next page, 21 to 40.
		list.scrollToPosition(adapter.getItemCount() - 1);
		layout(list);
		assertArrayEquals(new int[] {21, 40}, adapter.requests.get(1));
		assertEquals(30, adapter.getDataCount());
		assertEquals(Integer.valueOf(30), adapter.items().get(29));
		
		list.scrollToPosition(adapter.getItemCount() - 1);
		layout(list);
		// Only 10 of the 20 numbers asked for came back, so reaching the end again asks for
		// nothing more.
		assertEquals("the short page ended the list", 2, adapter.requests.size());
	}
	
	@Test
	public void aFailedPageShowsTheRetryRowWhichReloads() {
		RecyclerView list = new RERecyclerView(activity);
		NumbersAdapter adapter = new NumbersAdapter(activity, list, 30);
		adapter.failNextPage = true;
		list = show(adapter);
		adapter.reload();
		layout(list);
		assertEquals(0, adapter.getDataCount());
		
		// The last position holds the footer; its row view wraps the retry view as its first
		// child.
		View footer = ((ViewGroup) list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1)).getChildAt(0);
		View retry = findButton(footer, "Retry");
		assertTrue(shown(((ViewGroup) footer).getChildAt(0)));
		// Retry reloads, and because failNextPage was reset, the second request brings 20 items.
		retry.performClick();
		layout(list);
		assertEquals(2, adapter.requests.size());
		assertEquals(20, adapter.getDataCount());
		assertFalse("retry row hidden again", shown(((ViewGroup) footer).getChildAt(0)));
	}
	
	@Test
	public void anEmptyListShowsTheEmptyView() {
		RecyclerView list = new RERecyclerView(activity);
		NumbersAdapter adapter = new NumbersAdapter(activity, list, 0);
		list = show(adapter);
		adapter.reload();
		layout(list);
		assertEquals(0, adapter.getDataCount());
		// With no data rows, itemCount - 2 is the header's position, just before the footer.
		ViewGroup emptyContainer = (ViewGroup) list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 2);
		// The header row wraps a container whose first child is the empty view.
		View empty = ((ViewGroup) emptyContainer.getChildAt(0)).getChildAt(0);
		assertEquals("Nothing here", ((TextView) empty).getText().toString());
		assertTrue(shown(empty));
	}
	
	@Test
	public void pullingTheListReloadsItAndStopsTheSpinner() throws Exception {
		REPullRecyclerView pullView = new REPullRecyclerView(activity);
		NumbersAdapter adapter = new NumbersAdapter(activity, pullView, 30);
		pullView.setAdapter(adapter);
		activity.setContentView(pullView);
		adapter.reload();
		layout(pullView);
		
		pullView.setRefreshing(true);
		// Reads SwipeRefreshLayout's private refresh listener by reflection and calls it, as a
		// pull gesture would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pullView)).onRefresh();
		layout(pullView);
		assertEquals(2, adapter.requests.size());
		// The refresh starts over from the first page rather than continuing after the loaded one.
		assertArrayEquals(new int[] {1, 20}, adapter.requests.get(1));
		assertEquals(20, adapter.getDataCount());
		// Once the page arrives, the spinner is turned off.
		assertFalse(pullView.isRefreshing());
	}
}
