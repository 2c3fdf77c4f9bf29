/*
 * Handles the reply to a group lookup. It copies the first returned group's id into the page, then
 * either reloads the adapter or tells the paging callback the list is empty. requestResult casts
 * the untyped result and passes it to onGroupResult.
 */
package com.jalladex.view.page.store;

import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class GroupLookupCallBack extends GetRequestCallBack {
	
	final GroupMembersAdapter adapter;
	final LoadCallback callback;
	
	GroupLookupCallBack(GroupMembersAdapter adapter, LoadCallback callback) {
		this.adapter = adapter;
		this.callback = callback;
	}
	
	protected void onGroupResult(ResourcesListResource<SocialGroup> response) {
		if (response != null && !response.resourcesList.isEmpty()) {
			adapter.page.groupId = response.resourcesList.get(0).id;
		}
		
		// The check is on the page's stored id, not on the response. An empty or null response
		// still reloads when a positive id was already set, and it ends the list empty when that
		// id is zero or below.
		if (adapter.page.groupId > 0) { adapter.reload(); } else { callback.onEmpty(); }
	}
	
	@Override
	protected void requestResult(Object o) {
		//noinspection unchecked
		onGroupResult((ResourcesListResource)o);
	}
	
}
