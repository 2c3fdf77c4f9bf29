/*
 * Runs the community page's right drawer, which lists conversations through an InboxListController
 * bound to the drawer's list. The header messages button refreshes the inbox and opens the drawer,
 * but only when the drawer is not locked and a user is logged in. A tap on the panel or a call to
 * closeDrawer hides it.
 */
package com.jalladex.view.page.wall;

import android.view.View;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.view.MainView;
import com.jalladex.view.page.inbox.InboxListController;

/** The community page's right drawer: the user's conversations, as the inbox lists them. */
final class CommunityMessagesDrawer {
	
	private final View panel;
	private boolean locked;
	
	CommunityMessagesDrawer(@NonNull MainView mainView, @NonNull CommunityPage page, @NonNull View rootView) {
		panel = rootView.findViewById(R.id.page_community_messages_drawer);
		final InboxListController inboxList = new InboxListController(mainView, page);
		inboxList.setListContainer((PullToRefreshListViewContainer) rootView.findViewById(R.id.page_community_messages_drawer_list));
		panel.setOnClickListener(v -> closeDrawer());
		rootView.findViewById(R.id.header_messages_button).setOnClickListener(v -> {
			// When no user is logged in, the button does nothing.
			if (!locked && mainView.getController().getSessionManager().getUser() != null) {
				// The inbox is refreshed on every opening.
				inboxList.refresh();
				panel.setVisibility(View.VISIBLE);
			}
		});
	}
	
	void setDrawerLocked(boolean locked) {
		this.locked = locked;
	}
	
	void closeDrawer() {
		closeDrawerIfOpen();
	}
	
	/**
	 * Returns whether the drawer was open. Unlike the channels drawer, no listener runs here.
	 */
	boolean closeDrawerIfOpen() {
		if (panel.getVisibility() != View.VISIBLE) {
			return false;
		}
		panel.setVisibility(View.GONE);
		return true;
	}
}
