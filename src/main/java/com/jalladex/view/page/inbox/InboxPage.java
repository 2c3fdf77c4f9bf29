/*
 * Shows the inbox as a titled page. It inflates page_inbox, puts a "messages" header row with a
 * new-message action above the pull-to-refresh list, and hands the list to an InboxListController
 * that loads and binds conversations. openConversation forwards to that controller, so it only
 * works after initComponents has created it.
 */
package com.jalladex.view.page.inbox;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.ListRowViews;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.TitledPage;

public final class InboxPage extends TitledPage {
	
	/**
	 * Null until initComponents runs.
	 */
	private InboxListController inboxList;
	
	public InboxPage(MainView mainView) {
		super(mainView);
	}
	
	public void openConversation(int userId) {
		inboxList.openChat(userId);
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.INBOX;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.page_inbox;
	}
	
	@Override
	protected int getSoftInputMode() {
		// Pans the window instead of resizing it when the soft keyboard opens.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.inbox;
	}
	
	@Override
	public void initComponents(View view) {
		inboxList = new InboxListController(mainView, this);
		
		PullToRefreshListViewContainer listContainer = (PullToRefreshListViewContainer) view.findViewById(R.id.page_inbox_list); 
	    
		View headerView = ListRowViews.createDrawerHeaderFromResource(controller.getMainActivity(), R.string.messages, R.drawable.ic_newmessage, 
				new ActionClickListener(AnalyticsAction.COMMUNITY_MESSAGES_NEW) {
				    @Override
				    public void onClickImpl(View view, @NonNull ClickEvent clickEvent) {
						// Starting a new message pushes a NewMessagePage onto the main view.
						controller.getMainView().openPage(new NewMessagePage(controller.getMainView()));
						clickEvent.complete();
				    }
				});
		
		// The header is added before setListContainer sets the adapter. Older Android ListViews
		// accept header views only before an adapter is attached.
		listContainer.getListView().addHeaderView(headerView);
		inboxList.setListContainer(listContainer);
		
		
		// A session state change reloads the whole inbox list.
		addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				inboxList.refresh();
			}
		});
	}
}
