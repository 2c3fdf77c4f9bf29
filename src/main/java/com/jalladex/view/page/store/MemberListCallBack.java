/*
 * Builds the result of one member-list request for the rows from start to end and passes it to
 * adapter.postLoadResult with the paging callback.
 */
package com.jalladex.view.page.store;

import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.List;

class MemberListCallBack extends GetRequestCallBack {
	
	final GroupMembersAdapter adapter;
	final int start;
	final int end;
	final LoadCallback callback;
	
	MemberListCallBack(GroupMembersAdapter adapter, int start, int end, LoadCallback callback) {
		this.adapter = adapter;
		this.start = start;
		this.end = end;
		this.callback = callback;
	}
	
	protected void handleResult(ResourcesListResource<User> response, int errorId, String errorMessage) {
		List<Object> members = null;
		// A not-a-member error becomes a one-element list holding null. That gives the adapter a
		// single placeholder instead of a failure. Any other error with no response passes null
		// members.
		if (UserGetRequestParamSet.isNotMemberErrorResponse(errorId, errorMessage)) {
			members = new ArrayList<>();
			members.add(null);
		} else if (response != null) {
			// The users are copied into a List<Object> so they fit the same type as the
			// placeholder case.
			members = new ArrayList<>(response.resourcesList);
		}
		adapter.postLoadResult(start, end, members, callback);
	}
	
	@Override
	protected void requestResult(Object o, int errorId, String errorMessage) {
		//noinspection unchecked
		handleResult((ResourcesListResource)o, errorId, errorMessage);
	}
	
}
