/*
 * Builds a page section from a layout: a title, a container of rows rebuilt from a list of Item
 * objects, and a see-all button. The constructor inflates the layout into this vertical
 * LinearLayout and hides the button. Only setSeeAllButtonText shows the button, while its click
 * listener is set separately. Each row's colors come from its item's isUpcoming, which subclasses
 * override to fade items that are no longer upcoming.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;

import java.util.List;

/**
 * A section of a page: a title, a few rows (title and subtitle, each with its click) and a "see all" button. Rows of
 * items that are no longer upcoming are shown faint.
 */
public class UIBItemsSection extends LinearLayout {
	
	/** A row of the section. */
	public static class Item {
		/**
		 * Either text may be null; a null subtitle hides the row's subtitle view.
		 */
		@Nullable final String title;
		@Nullable final String subtitle;
		/**
		 * A null listener leaves the row not clickable.
		 */
		@Nullable final ActionClickListener listener;
		
		public Item(@Nullable String title, @Nullable String subtitle, @Nullable ActionClickListener listener) {
			this.title = title;
			this.subtitle = subtitle;
			this.listener = listener;
		}
		
		/** Whether the item is still to come (shown normally; else faint). */
		protected boolean isUpcoming() {
			// Defaults to true, so a plain Item is always drawn in the normal colors; a subclass
			// returns false to get the faint ones.
			return true;
		}
	}
	
	@NonNull
	private final TextView titleTextView;
	@NonNull
	private final LinearLayout itemsContainer;
	@NonNull
	private final TextView seeAllButton;
	
	public UIBItemsSection(@NonNull Context context) {
		this(context, null);
	}
	
	public UIBItemsSection(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.component_ui_block_items_section, this, true);
		titleTextView = (TextView) findViewById(R.id.component_ui_block_items_section_title_text);
		itemsContainer = (LinearLayout) findViewById(R.id.component_ui_block_items_section_items_container);
		seeAllButton = (TextView) findViewById(R.id.component_ui_block_items_section_see_all_button);
		// Stays hidden until setSeeAllButtonText gives it a text; setting only the click listener
		// leaves it hidden.
		seeAllButton.setVisibility(GONE);
	}
	
	public void setTitle(@StringRes int titleResId) {
		titleTextView.setText(titleResId);
	}
	
	/** Shows these rows (in place of the previous ones). */
	public void setItems(@NonNull Context context, @NonNull List<? extends Item> items) {
		// The old rows are dropped first, so an empty list leaves the section with its title and
		// no rows.
		itemsContainer.removeAllViews();
		for (Item item : items) {
			// Inflated against the container only for its layout params (attach is false); addView
			// below attaches it.
			View row = LayoutInflater.from(context).inflate(R.layout.component_ui_block_items_section_row, itemsContainer, false);
			TextView title = (TextView) row.findViewById(R.id.component_ui_block_items_section_row_title_text);
			TextView subtitle = (TextView) row.findViewById(R.id.component_ui_block_items_section_row_subtitle_text);
			title.setText(item.title);
			subtitle.setText(item.subtitle);
			subtitle.setVisibility(item.subtitle == null ? GONE : VISIBLE);
			boolean upcoming = item.isUpcoming();
			title.setTextColor(ViewUtils.getColor(context, upcoming ? R.color.base_list_item_title_color : R.color.faint_title_list_item_title_color));
			// A faint row uses the faint title color for its subtitle too, so title and subtitle
			// match.
			subtitle.setTextColor(ViewUtils.getColor(context, upcoming ? R.color.base_list_item_description_color : R.color.faint_title_list_item_title_color));
			row.setOnClickListener(item.listener);
			// This comes after the listener is set, since setOnClickListener marks the view
			// clickable even when given null.
			row.setClickable(item.listener != null);
			itemsContainer.addView(row);
		}
	}
	
	public void setSeeAllButtonText(@StringRes int textResId) {
		seeAllButton.setText(textResId);
		seeAllButton.setVisibility(VISIBLE);
	}
	
	public void setSeeAllButtonOnClickListener(@Nullable ActionClickListener listener) {
		seeAllButton.setOnClickListener(listener);
	}
}
