/*
 * Holds the adapter, row range, loaded items and callback so that adapter.populateList can run
 * later as a Runnable.
 */
package com.jalladex.view.page.store;

import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;

import java.util.List;

class MemberListRunnable implements Runnable {
	
	final GroupMembersAdapter adapter;
	final int start;
	final int end;
	final List items;
	final LoadCallback callback;
	
	MemberListRunnable(GroupMembersAdapter adapter, int start, int end, List items, LoadCallback callback) {
		this.adapter = adapter;
		this.start = start;
		this.end = end;
		this.items = items;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// Nothing is checked here; the captured values reach populateList unchanged.
		adapter.populateList(start, end, items, callback);
	}
	
}
