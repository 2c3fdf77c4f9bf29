/*
 * Runs the community page's left drawer, a panel that is shown and hidden by its visibility.
 * Opening rebuilds its rows from the current model: an all channels row, then the campus wall
 * categories, then the user's groups. Tapping a row closes the panel and hands its item to the
 * page. The open and close listeners run after the panel changes, and the lock stops opening but
 * not closing.
 */
package com.jalladex.view.page.wall;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.view.MainView;

/** The community page's left drawer: all channels, the campus wall's categories and the user's groups; a tap shows that wall on the page. */
final class CommunityChannelsDrawer {
	
	private final CommunityPage page;
	private final View panel;
	private final LinearLayout rows;
	/**
	 * While true, the header button does nothing, but closing still works.
	 */
	private boolean locked;
	@Nullable
	private Runnable openListener;
	@Nullable
	private Runnable closeListener;
	
	CommunityChannelsDrawer(@NonNull final MainView mainView, @NonNull CommunityPage page, @NonNull View rootView) {
		this.page = page;
		panel = rootView.findViewById(R.id.page_community_channels_drawer);
		rows = rootView.findViewById(R.id.page_community_channels_drawer_rows);
		// A tap on the panel itself closes the drawer.
		panel.setOnClickListener(v -> closeDrawer());
		rootView.findViewById(R.id.header_drawer_button).setOnClickListener(v -> openDrawer(mainView.getController()));
	}
	
	private void openDrawer(@NonNull AppController controller) {
		if (locked) {
			return;
		}
		// Rows are rebuilt on each opening, so current categories and groups show up.
		rows.removeAllViews();
		// The null item stands for all channels.
		addRow(controller.getMainActivity().getString(R.string.all_channels), null);
		for (SocialPostCategory category : controller.getModel().getCampusWallModel().getSocialPostCategories()) {
			addRow(category.name, category);
		}
		for (SocialGroup group : controller.getModel().getUserContent().getSocialGroups()) {
			addRow(group.name, group);
		}
		panel.setVisibility(View.VISIBLE);
		if (openListener != null) {
			openListener.run();
		}
	}
	
	private void addRow(String text, @Nullable final Object item) {
		TextView row = (TextView) LayoutInflater.from(rows.getContext()).inflate(R.layout.component_community_drawer_row, rows, false);
		row.setText(text);
		// Compared by reference, so a row is marked only when the page holds this very object. The
		// all channels row is marked when the page's selection is null.
		row.setSelected(item == page.getSelectedItem());
		row.setOnClickListener(v -> {
			// Closes the drawer before the page changes wall.
			closeDrawer();
			page.setSelectedItem(item);
		});
		rows.addView(row);
	}
	
	void setOpenListener(@Nullable Runnable openListener) {
		this.openListener = openListener;
	}
	
	void setCloseListener(@Nullable Runnable closeListener) {
		this.closeListener = closeListener;
	}
	
	void setDrawerLocked(boolean locked) {
		this.locked = locked;
	}
	
	void closeDrawer() {
		closeDrawerIfOpen();
	}
	
	/**
	 * Returns whether the drawer was open, and the close listener runs only in that case.
	 */
	boolean closeDrawerIfOpen() {
		if (panel.getVisibility() != View.VISIBLE) {
			return false;
		}
		panel.setVisibility(View.GONE);
		if (closeListener != null) {
			closeListener.run();
		}
		return true;
	}
}
