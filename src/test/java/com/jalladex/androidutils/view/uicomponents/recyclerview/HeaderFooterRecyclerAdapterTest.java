/*
 * Checks that HeaderFooterRecyclerAdapter places header views before the data rows and footer
 * views after them. It checks that a clicked row's item reaches the item click listener unless the
 * listener rejects that item, and that clearing the items keeps the headers and footers.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.ClickEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterRecyclerAdapterTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	
	/**
	 * Minimal subclass: each data row is a bare TextView showing its word.
	 */
	static final class WordsAdapter extends HeaderFooterRecyclerAdapter<String> {
		WordsAdapter(List<String> words) {
			super(new ArrayDataSource<>(new ArrayList<>(words)));
		}
		
		@Override
		protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
		}
		
		@Override
		public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable String item) {
			((TextView) holder.itemView).setText(item);
		}
	}
	
	@Test
	public void headersComeFirstFootersLastAndRowClicksHandTheItemOn() {
		WordsAdapter adapter = new WordsAdapter(Arrays.asList("alpha", "beta"));
		TextView header = new TextView(activity), footer = new TextView(activity);
		adapter.addHeaderView(header);
		adapter.addFooterView(footer);
		final List<String> clicked = new ArrayList<>();
		adapter.setItemClickListener(new HeaderFooterRecyclerAdapter.ItemClickListener<String>() {
			@Override
			public void onItemClick(@Nullable String item, @NonNull ClickEvent cx) {
				clicked.add(item);
				cx.complete();
			}
			
			@Override
			public boolean isClickable(@Nullable String item) {
				// Only beta is rejected, so a click on its row must not reach onItemClick.
				return !"beta".equals(item);
			}
		});
		
		RecyclerView list = new RERecyclerView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1000));
		// Measuring at 800 by 1000 lays out all four rows, so each position has a child to check.
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 1000);
		
		// One header, two words and one footer give four positions: header at 0, alpha at 1, beta
		// at 2, footer at 3.
		assertEquals(4, adapter.getItemCount());
		assertSame(header, adapter.getViewAt(0));
		assertEquals("alpha", adapter.getViewAt(1));
		assertSame(footer, adapter.getViewAt(3));
		// Header and footer views sit one level down, as the first child of their row view, while
		// data rows are the TextViews themselves.
		assertSame(header, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
		assertSame(footer, ((ViewGroup) list.getChildAt(3)).getChildAt(0));
		assertEquals("beta", ((TextView) list.getChildAt(2)).getText().toString());
		
		// performClick reports whether a click listener ran; the row of the rejected item has
		// none, so it returns false.
		assertTrue(list.getChildAt(1).performClick());
		assertFalse("beta is not clickable", list.getChildAt(2).performClick());
		assertEquals(Arrays.asList("alpha"), clicked);
		
		adapter.clearItems();
		// Clearing leaves the header and footer, so two positions remain with no data.
		assertEquals(2, adapter.getItemCount());
		assertEquals(0, adapter.getDataCount());
	}
}
