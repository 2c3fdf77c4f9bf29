/*
 * Item offsets reserve the divider's thickness after each item, at the bottom in vertical mode and
 * at the right in horizontal mode, and onDraw paints the divider into that strip. Both steps ask
 * getDividerFor, so an adapter's per-item choice shapes spacing and drawing alike, and a null
 * result gives no gap and no line. The bounds Rect is reused for every child to avoid allocating
 * during draws.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ItemDecoration} drawing a one pixel divider after each item.
 * A {@link HeaderFooterRecyclerAdapter} may replace or remove the divider per item.
 */
public class RecyclerDividerItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Scratch rectangle overwritten for each child while drawing; it holds no state between calls.
	 */
	private final Rect bounds = new Rect();
	
	@NonNull private final Drawable divider;
	private               int       orientation;
	
	public RecyclerDividerItemDecoration() {
		this(RecyclerView.VERTICAL);
	}
	
	public RecyclerDividerItemDecoration(int orientation) {
		// A ColorDrawable normally reports no intrinsic size (-1). Returning 1 makes the default
		// divider exactly 1 px thick in both orientations.
		this.divider = new ColorDrawable(0xffdedede) {
			@Override public int getIntrinsicHeight() {return 1;}
			@Override public int getIntrinsicWidth() {return 1;}
		};
		
		setOrientation(orientation);
	}
	
	/**
	 * A HeaderFooterRecyclerAdapter may return another drawable or null. The returned drawable's
	 * intrinsic size then sets both the gap and the drawn thickness.
	 */
	private Drawable getDividerFor(@NonNull RecyclerView parent, @NonNull View child) {
		RecyclerView.Adapter adapter = parent.getAdapter();
		// If the adapter is not decorable, return the default divider
		if (!(adapter instanceof HeaderFooterRecyclerAdapter)) return divider;
		else {
			HeaderFooterRecyclerAdapter decorableAdapter = (HeaderFooterRecyclerAdapter)adapter;
			return decorableAdapter.decorateDrawable(parent, child, divider);
		}
	}
	
	// Draw the divider using the provided adapter
	private void drawVerticalDividers(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
		canvas.save();
		final int left;
		final int right;
		// When clipping to padding, dividers span only the padded width and are clipped to the
		// padded area; otherwise they run the full width.
		if (parent.getClipToPadding()) {
			left = parent.getPaddingLeft();
			right = parent.getWidth() - parent.getPaddingRight();
			canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
		} else {
			left = 0;
			right = parent.getWidth();
		}
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final Drawable divider = getDividerFor(parent, child);
			if (divider == null) continue;
			
			parent.getDecoratedBoundsWithMargins(child, bounds);
			// Uses the decorated bounds, which include the offset from getItemOffsets, plus the
			// translation so the line follows moving items. For example, a bounds bottom of 200
			// with translationY -10.4 gives bottom 190 and top 189 for a 1 px divider.
			final int bottom = bounds.bottom + Math.round(child.getTranslationY());
			final int top = bottom - divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(canvas);
		}
		canvas.restore();
	}
	
	// Draw the divider using the provided adapter
	private void drawHorizontalDividers(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
		canvas.save();
		final int top;
		final int bottom;
		if (parent.getClipToPadding()) {
			top = parent.getPaddingTop();
			bottom = parent.getHeight() - parent.getPaddingBottom();
			canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
		} else {
			top = 0;
			bottom = parent.getHeight();
		}
		
		// Horizontal bounds come through the layout manager, hence this null check. onDraw has
		// already returned when the manager is null.
		final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager != null) {
			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				
				final Drawable divider = getDividerFor(parent, child);
				if (divider == null) continue;
				
				layoutManager.getDecoratedBoundsWithMargins(child, bounds);
				final int right = bounds.right + Math.round(child.getTranslationX());
				final int left = right - divider.getIntrinsicWidth();
				divider.setBounds(left, top, right, bottom);
				divider.draw(canvas);
			}
		}
		canvas.restore();
	}
	
	public void setOrientation(int orientation) {
		// Any value other than HORIZONTAL or VERTICAL throws, including when passed through the
		// constructor.
		if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
			throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
		}
		this.orientation = orientation;
	}
	
	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state){
		Drawable divider = getDividerFor(parent, view);
		if (divider == null) {
			// A null divider reserves no space, which matches drawing skipping the child.
			outRect.set(0, 0, 0, 0);
			return;
		}
		
		// Only the trailing edge grows: bottom by the divider height in vertical mode, right by
		// its width otherwise.
		if (orientation == RecyclerView.VERTICAL) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
	
	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		if (parent.getLayoutManager() == null) return;
		
		if (orientation == RecyclerView.VERTICAL) drawVerticalDividers(c, parent);
		else                                      drawHorizontalDividers(c, parent);
	}
}
