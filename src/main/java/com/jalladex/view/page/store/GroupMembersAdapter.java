/*
 * Backs a paged list of a social group's members, with section-title strings mixed in among User
 * rows. loadPage first looks the group up by store when page.groupId is not positive, and
 * otherwise requests members. Each member page is posted to the UI thread through postLoadResult,
 * and populateList rewrites it into the final rows: it inserts a title before the special members
 * and another before the first regular member. The two header index fields carry state across
 * pages, so each title is inserted at most once per load from the first page.
 */
package com.jalladex.view.page.store;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

import java.util.ArrayList;
import java.util.List;

class GroupMembersAdapter extends UIBPagingRecyclerAdapter<Object> {
	
	final GroupMembersPage page;
	/**
	 * -1 means the title before the special members has not been inserted yet; it is reset only
	 * when page offset 1 is loaded.
	 */
	private int specialHeaderIndex = -1;
	/**
	 * -1 means the title before the regular members has not been inserted; once set, later pages
	 * skip the search for it.
	 */
	private int regularHeaderIndex = -1;
	
	GroupMembersAdapter(GroupMembersPage page, MainActivity activity, REPullRecyclerView listView,
	                    Class<?>... paramSetTypes) {
		super(activity, listView, paramSetTypes);
		this.page = page;
	}
	
	/**
	 * Hands the result to a MemberListRunnable run on the main activity's UI thread, so the list
	 * is changed off the network thread.
	 */
	final void postLoadResult(int offset, int limit, List<Object> objects, @NonNull LoadCallback callback) {
		page.getController().getMainActivity().runOnUiThread(new MemberListRunnable(this, offset, limit, objects, callback));
	}
	
	final void populateList(int offset, int limit, List<Object> objects, @NonNull LoadCallback callback) {
		// Offset 1 is the first page, so a reload starts with no titles placed.
		if (offset == 1) {
			specialHeaderIndex = -1;
			regularHeaderIndex = -1;
		}
		
		if (objects == null) {
			callback.onEmpty();
			return;
		}
		
		// A list holding a single null is turned into one title row reading the members label plus
		// the visible-to-members text, and no member rows are shown.
		if (objects.size() == 1 && objects.get(0) == null) {
			objects.clear();
			objects.add(page.getController().getMainActivity().getString(GroupMembersPage.getStoreMembersLabelResId(page.store)) + " - " + page.getController().getMainActivity().getString(R.string.visible_to_members));
			callback.onLoaded(objects);
			return;
		}
		
		if (specialHeaderIndex == -1 && offset == 1 && !objects.isEmpty() && isSpecialMember(objects.get(0))) {
			specialHeaderIndex = 0;
			objects.add(0, page.getController().getMainActivity().getString(GroupMembersPage.getStoreTitleResId(page.store)));
		}
		
		// Only runs after the special-members title exists, so a group with no special member
		// first gets no titles at all.
		if (specialHeaderIndex != -1 && regularHeaderIndex == -1) {
			for (int i = 0; i < objects.size(); i++) {
				if (isRegularMember(objects.get(i))) {
					regularHeaderIndex = i;
					objects.add(i, page.getController().getMainActivity().getString(GroupMembersPage.getStoreMembersLabelResId(page.store)));
					break;
				}
			}
		}
		
		// Trims the page to limit + 1 - offset rows, because inserted titles push members past the
		// end; for example offset 1 and limit 22 keep at most 22 rows.
		int size = limit + 1 - offset;
		while (!objects.isEmpty() && objects.size() > size) {
			objects.remove(objects.size() - 1);
		}
		
		callback.onLoaded(objects);
	}
	
	private void fetchMembers(int offset, int limit, @NonNull LoadCallback callback) {
		// Shifts the offset back by the two title rows and clamps it to at least 1; offset 1
		// requests from 1, and offset 23 requests from 21.
		int requestOffset = offset - 2;
		
		if (limit > 0) {
			page.getController().getServerRequestController().fetchUsersFromSocialGroupId(page.groupId, Math.max(1, requestOffset), limit, new MemberListCallBack(this, offset, limit, callback));
		} else {
			postLoadResult(offset, limit, new ArrayList<>(), callback);
		}
	}
	
	private boolean isSpecialMember(Object object) {
		if (object instanceof User) {
			return ((User) object).isSpecialMember();
		}
		return false;
	}
	private boolean isRegularMember(Object object) {
		if (object instanceof User) {
			return !((User) object).isSpecialMember();
		}
		return false;
	}
	
	@Override
	protected int getPageSize() {
		// Makes room for the two title rows that populateList may add.
		return super.getPageSize() + 2;
	}
	
	@Override
	protected void loadPage(int offset, int limit, @NonNull LoadCallback callback) {
		if (page.groupId <= 0) {
			page.getController().getServerRequestController().fetchSocialGroupsByStoreId(page.storeId, SocialGroup.SocialGroupType.TYPE_STORE_CLUB.code, new GetRequestCallBack[]{new GroupLookupCallBack(this, callback)});
		} else {
			fetchMembers(offset, limit, callback);
		}
	}
	
	protected boolean isUserParams(AbstractUIBParams params) {
		// Accepts only rows built from a User that the superclass also allows, so title rows are
		// left out.
		return AbstractUIBParams.getAssociatedObject(params) instanceof User && super.isItemAllowed(params);
	}
	
	@Override
	protected boolean isItemAllowed(Object item) {
		return isUserParams((AbstractUIBParams) item);
	}
	
	@NonNull
	@Override
	protected AbstractUIBParams createUIBParams(@NonNull Object item) {
		if (item instanceof User) {
			User user = (User) item;
			// Only special members with a non-empty member_position show it as the description.
			String desc = user.isSpecialMember() && !StringUtils.isNullOrEmpty(user.member_position) ? user.member_position : null;
			return new UIBUserRowItem.Params(page.getController().getMainActivity()).setUser(user).setDescription(desc);
		} else {
			return new UIBListSectionTitle.Params(page.getController().getMainActivity()).setTitleText(item.toString());
		}
	}
	
	@Override
	protected int getItemKey(@NonNull Object item) {
		// Titles get a key from the string's hash masked to non-negative, negated, minus 1, so it
		// always lies between -1 and -2^31 and stays apart from any non-negative user id; a hash
		// of 0 gives -1.
		return item instanceof User ? ((User) item).id : -(item.toString().hashCode() & 0x7fffffff) - 1;
	}
	
}
