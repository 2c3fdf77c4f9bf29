package com.jalladex.view.page.deals;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a store's home page shows: the store, its campus service (for a service), its social group (loaded for a
 * logged-in user only) and its featured deals (a deals store) or upcoming events (a club).
 */
final class StoreHomeData {
	
	@NonNull
	private final Store store;
	@Nullable
	private final CampusService campusService;
	private final int groupId;
	@Nullable
	private final SocialGroup socialGroup;
	@NonNull
	private final List<UIBFeaturedItem.Params> featuredItems;
	
	StoreHomeData(@NonNull Store store, @Nullable CampusService campusService, int groupId, @Nullable SocialGroup socialGroup, @Nullable List<UIBFeaturedItem.Params> featuredItems) {
		this.store = store;
		this.campusService = campusService;
		this.groupId = groupId;
		this.socialGroup = socialGroup;
		this.featuredItems = featuredItems == null ? new ArrayList<UIBFeaturedItem.Params>() : featuredItems;
	}
	
	@NonNull
	Store getStore() {
		return store;
	}
	
	@Nullable
	CampusService getCampusService() {
		return campusService;
	}
	
	@Nullable
	SocialGroup getSocialGroup() {
		return socialGroup;
	}
	
	/** Whether the store has a social group (which a guest sees without its content). */
	boolean hasSocialGroup() {
		return groupId > 0;
	}
	
	/** Whether the group wall shows: the group is loaded (the user is logged in). */
	boolean isWallEnabled() {
		return socialGroup != null;
	}
	
	/** Whether the members list may be opened: the group is loaded (a guest may not see it). */
	boolean canShowMembers() {
		return socialGroup != null;
	}
	
	@StringRes
	int getTitleResId() {
		if (campusService != null) {
			return R.string.store_home_title_service;
		}
		return hasSocialGroup() ? R.string.store_home_title_club : R.string.store_home_title_store;
	}
	
	@Nullable
	String getImageUrl() {
		return store.logo_url;
	}
	
	@NonNull
	List<UIBFeaturedItem.Params> getFeaturedItems() {
		return featuredItems;
	}
	
	@StringRes
	int getFeaturedSectionTitleResId() {
		return Store.isDealsStore(store) ? R.string.store_featured_deals : R.string.store_featured_events;
	}
	
	@NonNull
	AnalyticsAction getViewAllAnalyticsAction() {
		return Store.isDealsStore(store) ? AnalyticsAction.SEE_ALL_DEALS : AnalyticsAction.SEE_ALL_EVENTS;
	}
	
	/** Opens every deal, or every event, of the store. */
	void openViewAllPage(@NonNull MainView mainView) {
		mainView.openPage(Store.isDealsStore(store) ? new StoreDealsListPage(mainView, store) : new StoreEventsListPage(mainView, store));
	}
}
