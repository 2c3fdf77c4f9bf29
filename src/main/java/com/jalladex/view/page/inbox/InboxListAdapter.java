/*
 * Adapts the current user's inbox threads into a pageable, refreshable list. Pages and single
 * items are fetched through the controller's server request controller. Each asynchronous result
 * is handed back to the base adapter's onPageLoaded or onItemLoaded along with the original page
 * or id. Rows are built from the UserInbox item by InboxListController's static row builder, and
 * the empty and error states get their own message and retry views.
 */
package com.jalladex.view.page.inbox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.ListViewUtils;
import com.jalladex.androidutils.view.uicomponents.listview.RefreshableListAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class InboxListAdapter extends RefreshableListAdapter<Object> {
	final InboxListController inboxListController;
	
	InboxListAdapter(InboxListController inboxListController, Activity act, PullToRefreshListViewContainer pullToRefresh) {
		super(act, pullToRefresh);
		this.inboxListController = inboxListController;
	}
	
	@Override
	protected View getRowView(int position, Object item, ViewGroup parent, View convertView) {
		return InboxListController.getInboxRowView(inboxListController.controller, convertView, parent, ((UserInbox) item));
	}

	@Override
	protected void loadPage(final int pageNumber, final int pageSize, final Runnable successCallback, final Runnable failureCallback) {
		inboxListController.controller.getServerRequestController().fetchCurrentUserInboxList(pageNumber, pageSize, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserInbox> inboxList) {
				// The captured page number, size and both callbacks are forwarded with the result,
				// tying it to the request that started it.
				onPageLoaded(pageNumber, pageSize, successCallback, failureCallback, inboxList);
			}
		});
	}
	
	@Override
	protected int getItemUniqueId(Object item) {
		if (item instanceof UserInbox) {
			return ((UserInbox)item).id;
		}
		// Anything other than a UserInbox gets id 0, so all such items share that one id.
		return 0;
	}
	
	@Override
	protected boolean isItemDisplayable(Object item) {
		// Only UserInbox and User items reach the superclass check; any other type, including
		// null, is rejected here.
		if (!(item instanceof UserInbox || item instanceof User))
			return false;
		
		return super.isItemDisplayable(item);
	}
	
	@Override
	protected View createEmptyView() {
		return ListViewUtils.createMessageView(inboxListController.controller.getMainActivity(), R.drawable.flat_icon_empty_inbox, inboxListController.controller.getMainActivity().getString(R.string.send_private_messages_to_other_students), null, null);
	}
	
	@Override
	protected View createErrorView() {
		return createRetryView(inboxListController.controller.getMainActivity(), inboxListController.controller.getMainActivity().getString(R.string.refresh));	
	}
	
	@Override
	protected void loadItem(final int inboxId) {
		inboxListController.controller.getServerRequestController().fetchInboxById(inboxId, new GetRequestCallBack<UserInbox>() {
			@Override
			public void requestResult(UserInbox userInbox) {
				if (userInbox == null) {
					// The requested inboxId, not userInbox.id, keys the result, and a null result
					// is still reported under that id.
					onItemLoaded(inboxId, null);
				} else {
					onItemLoaded(inboxId, userInbox);
				}
			}
		});
	}
}
