/*
 * A sub-page that lists a store group's members in a pull-to-refresh paging list. initComponents
 * creates a GroupMembersAdapter over the layout's list view and makes a click on a row open that
 * user's profile. It then calls refreshUI, whose run step reloads the adapter. The two static
 * helpers choose the title and member-label strings from the store's category. groupId is not
 * final, so it can be replaced after construction.
 */
package com.jalladex.view.page.store;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter.ItemClickListener;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.profile.UserProfilePage;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

public class GroupMembersPage extends SubPage {
	
	private UIBPagingRecyclerAdapter adapter;
	
	@Nullable
	final Store store;
	final int storeId;
	int groupId;
	
	public GroupMembersPage(MainView mainView, @Nullable Store store, int groupId) {
		super(mainView);
		
		this.store = store;
		// A missing store is recorded as id -1.
		storeId =  store == null ? -1 : store.id;
		this.groupId = groupId;
	}
	
	private UIBPagingRecyclerAdapter createAdapter(REPullRecyclerView listView) {
		return new GroupMembersAdapter(this, controller.getMainActivity(), listView, UIBListSectionTitle.Params.class, UIBUserRowItem.Params.class);
	}
	
	// stores of category 16 label their members as players and fans
	static int getStoreTitleResId(Store store) {
		// For example, a store of category 16 gets store_players, any other store gets
		// store_executives, and a null store gets store_leaders.
		return store == null ? R.string.store_leaders : (store.category_id == 16 ? R.string.store_players : R.string.store_executives); 
	}
	static int getStoreMembersLabelResId(Store store) {
		// Only category 16 gets the fans label; every other store and a null store use the plain
		// members label.
		return store == null ? R.string.members : (store.category_id == 16 ? R.string.store_fans : R.string.members);
	}
	
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_group_members_list;
	}
	
	@Override
	public void initComponents(View v) {
		REPullRecyclerView listView = v.findViewById(R.id.subpage_group_members_listview);
		
		adapter = createAdapter(listView);
		
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new ItemClickListener<AbstractUIBParams>() {
			@Override
			public void onItemClick(@Nullable AbstractUIBParams data, @NonNull ClickEvent clickEvent) {
				Object obj = AbstractUIBParams.getAssociatedObject(data);
				// Rows whose associated object is null or a String are ignored. Any other object
				// is cast to User.
				if (obj != null && !(obj instanceof String)) {
					User user = (User) obj;
					
					UserProfilePage.openProfile(mainView, user.id);
					// The click event is completed with the opened user's id.
					clickEvent.completeWithId(user.id);
				}
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.members_list;
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		// This relies on initComponents having created the adapter first.
		adapter.reload();
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SOCIAL_GROUP_MEMBERS_LIST;
	}
	
}
