/*
 * Wraps a ViewPager in a FrameLayout and feeds it from a list of ready-made page views through an
 * inline PagerAdapter. addPage and clearPages change that list and then notify the adapter. The
 * adapter adds a page view to the pager when the pager asks for it and removes the view when the
 * pager drops it.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Views shown one at a time, swiped left and right (the pictures of a post). */
public class REViewPagerWrapper extends FrameLayout {
	
	@NonNull
	private final List<View> pages = new ArrayList<>();
	@NonNull
	private final ViewPager viewPager;
	@NonNull
	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pages.size();
		}
		
		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}
		
		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View page = pages.get(position);
			// A page view may still have a parent, such as the pager after a data change; it is
			// detached first, because adding a view that already has a parent throws.
			if (page.getParent() instanceof ViewGroup) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}
		
		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getItemPosition(@NonNull Object object) {
			// A page no longer in the list gives POSITION_NONE, so the pager destroys it on
			// notifyDataSetChanged; the adapter's default would keep cleared pages on screen.
			int index = pages.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}
	};
	
	public REViewPagerWrapper(@NonNull Context context) {
		this(context, null);
	}
	
	public REViewPagerWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setAdapter(adapter);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/** Removes every page. */
	public void clearPages() {
		pages.clear();
		adapter.notifyDataSetChanged();
	}
	
	/** Adds a page after the others. */
	public void addPage(@NonNull View page) {
		pages.add(page);
		adapter.notifyDataSetChanged();
	}
	
	/** The index of the page shown (from 0). */
	public int getCurrentPageByIndex() {
		return viewPager.getCurrentItem();
	}
}
