/*
 * Builds a store's home page: a list header with the store image, name and featured cards, and
 * below it the store's group wall. refreshUIImpl chains requests: the store (plus its campus
 * service when the store is a service), then up to six deals or events, then the social group when
 * the store has one and a user is signed in. The results are packed into a StoreHomeData, which
 * applyStoreOnUi applies on the UI thread. bindHeader rebuilds the header from one of three
 * layouts on every refresh. initComponents must run first, since every view field used later is
 * assigned there, and it triggers the first refresh.
 */
package com.jalladex.view.page.deals;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.accessibility.AccessibilityHelper;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.StoreServicePair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.events.EventPage;
import com.jalladex.view.page.store.GroupMembersPage;
import com.jalladex.view.page.wall.CategoryIdProvider;
import com.jalladex.view.page.wall.SocialGroupSettingsPage;
import com.jalladex.view.page.wall.tabs.SocialGroupWallTab;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

public class StorePage extends SubPage implements CategoryIdProvider {
	
	/**
	 * Returned by getCategoryId; only the three-argument constructor sets it, so it is null
	 * otherwise.
	 */
	@Nullable
	private final Integer alternateId;
	
	/**
	 * Used both to fetch the store and, for service stores, to fetch the campus service.
	 */
	private final int storeId;
	
	private PullToRefreshListViewContainer listContainer;
	private LinearLayout headerContainer;
	private WebImageView headerImage;
	private TextView headerTitle;
	private View headerTopContainer;
	
	/**
	 * Created once in initComponents; its inflated view is moved back into headerContainer on
	 * every bindHeader call.
	 */
	private UIBListSectionTitle sectionTitleBlock;
	private UIBFeaturedItems featuredItemsBlock;
	
	/**
	 * Copied from the last applied store's group_id, so it stays null until the first load
	 * finishes and the model listener ignores group changes before that; it may hold 0 or a
	 * negative value for a store without a group.
	 */
	@Nullable
	private Integer groupId;
	
	/**
	 * Gets a group id only when the store's group_id is above zero, otherwise null.
	 */
	private SocialGroupWallTab wallHelper;
	
	/**
	 * Set only when the info-content header layout is used; it is killed before each rebuild and
	 * in kill.
	 */
	@Nullable
	private UIBLocation locationBlock = null;
	
	/**
	 * Delegates with a null alternate id, so getCategoryId returns null for pages built this way.
	 */
	public StorePage(@NonNull MainView mainView, int storeId) {
		this(mainView, storeId, null);
	}
	
	public StorePage(@NonNull MainView mainView, int storeId, @Nullable Integer alternateId) {
		super(mainView);
		this.storeId = storeId;
		this.alternateId = alternateId;
	}
	
	/**
	 * Deal cards pass a null subTitle, so only event cards show a hint line.
	 */
	@NonNull
	private UIBFeaturedItem.Params buildItemParams(@NonNull String imageUrl, @NonNull String title, @Nullable String subTitle, @NonNull ActionClickListener actionClickListener) {
		return new UIBFeaturedItem.Params(controller.getMainActivity())
				.setImageURL(imageUrl)
				.setTitleText(title)
				.setHintText(subTitle)
				.setOnClickListener(actionClickListener);
	}
	
	/**
	 * Returns null for a null list and an empty list for an empty one; each card opens the deal
	 * detail page for this store and completes the click event with the deal id.
	 */
	@Nullable
	private List<UIBFeaturedItem.Params> buildDealItems(int storeId, @Nullable ResourcesListResource<Deal> dealsList) {
		if (dealsList == null) {
			return null;
		}
		
		ArrayList<UIBFeaturedItem.Params> items = new ArrayList<>();
		for (Deal deal : dealsList.resourcesList) {
			items.add(buildItemParams(deal.image_url, deal.title, null, new ActionClickListener(AnalyticsAction.DEAL_CARD_CLICK) {
				
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent event) {
					openPage(new StoreDealDetailsPage(mainView, storeId, deal.id));
					event.completeWithId(deal.id);
				}
			}));
		}
		
		return items;
	}
	
	@Nullable
	private List<UIBFeaturedItem.Params> buildEventItems(@Nullable ResourcesListResource<Event> eventsList) {
		if (eventsList == null) {
			return null;
		}
		
		ArrayList<UIBFeaturedItem.Params> items = new ArrayList<>();
		for (Event event : eventsList.resourcesList) {
			
			// The event start is in epoch seconds; the all-day flag decides how the date and time
			// are formatted for the card subtitle.
			String subtitle = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(event.start), event.is_all_day);
			
			items.add(buildItemParams(event.getImageUrl(), event.title, subtitle, new ActionClickListener(AnalyticsAction.EVENT_CARD_CLICK) {
				
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					openPage(new EventPage(mainView, event.id));
					clickEvent.completeWithId(event.id);
				}
			}));
		}
		
		return items;
	}
	
	/**
	 * Store.isDealsStore picks the source: deals stores request deals, all others request events,
	 * both as page 1 of 6 items, and the listener receives the built list or null.
	 */
	private void loadFeaturedItems(@NonNull Store store, @NonNull ResultCallback<List<UIBFeaturedItem.Params>> listener) {
		// Shadows the field on purpose so the fetched store's own id is used for the request and
		// for the deal cards.
		final int storeId = store.id;
		
		if (Store.isDealsStore(store)) {
			// first page, 6 items
			controller.getServerRequestController().fetchDeals(storeId, 1, 6, new GetRequestCallBack<ResourcesListResource<Deal>>() {
				
				protected void handleDeals(@Nullable ResourcesListResource<Deal> items) {
					listener.result(buildDealItems(storeId, items));
					
				}
				
				@Override
				protected void requestResult(@Nullable ResourcesListResource<Deal> content) {
					handleDeals(content);
				}
			});
		}
		else {
			controller.getServerRequestController().fetchEventsForStoreId(storeId, 1, 6, new GetRequestCallBack<ResourcesListResource<Event>>() {
				
				protected void handleEvents(@Nullable ResourcesListResource<Event> resourcesListResource) {
					listener.result(buildEventItems(resourcesListResource));
				}
				
				@Override
				protected void requestResult(@Nullable ResourcesListResource<Event> content) {
					handleEvents(content);
					
				}
			});
		}
		
	}
	
	/**
	 * Must run on the UI thread because it touches views. Pull-to-refresh is enabled only when the
	 * store has a group and the data says the wall is enabled; for example, group_id 0 gives the
	 * wall helper a null group and keeps pull disabled.
	 */
	private void applyStoreData(@NonNull StoreHomeData data) {
		Store store = data.getStore();
		groupId = store.group_id;
		
		setTitleComponentText(data.getTitleResId());
		
		bindHeader(data);
		
		boolean hasGroup = store.group_id > 0;
		boolean canPull = data.isWallEnabled();
		
		wallHelper.setGroupId(hasGroup ? groupId : null);
		listContainer.setPullToRefreshMotionEnabled(hasGroup && canPull);
	}
	
	/**
	 * onFinish runs first, then the wait view is hidden, and only then is the data bound.
	 */
	private void applyStoreOnUi(@NonNull StoreHomeData data, Runnable onFinish) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onFinish.run(); setWaitViewVisible(false);
				applyStoreData(data);
				
			}
		});
	}
	
	/**
	 * Picks one of three layouts: the joined header when a group exists and the user is a member,
	 * the not-joined header when a group exists otherwise, and the plain info content when there
	 * is no group.
	 */
	private void bindHeader(StoreHomeData data) {
		headerImage.setBitmapUrl(data.getImageUrl());
		Store store = data.getStore();
		headerTitle.setText(store.name);

		final int storeGroupId = store.group_id;
		SocialGroup socialGroup = data.getSocialGroup();
		
		boolean hasGroup = data.hasSocialGroup();
		boolean isMember = socialGroup != null && socialGroup.is_member;
		
		int layoutID;
		if (hasGroup && isMember) {
			layoutID = R.layout.subpage_store__header__joined;
		}
		else if (hasGroup) {
			layoutID = R.layout.subpage_store__header__not_joined;
		}
		else {
			layoutID = R.layout.subpage_store_info__content;
		}
		
		// Needed because the page refreshes repeatedly: it clears the previous layout and detaches
		// the two reused blocks so they can be added again.
		headerContainer.removeAllViews();
		
		ViewUtils.getLayoutInflater(controller.getMainActivity()).inflate(layoutID, headerContainer, true);
		
		// In the joined layout the featured blocks go after the inflated content, each framed by a
		// separator.
		if (layoutID == R.layout.subpage_store__header__joined) {
			
			View separatorView = ViewUtils.getLayoutInflater(controller.getMainActivity()).inflate(R.layout.component_simple_line_separator_full_12_dp, null);
			headerContainer.addView(separatorView);
			
			headerContainer.addView(sectionTitleBlock.getInflatedView());
			headerContainer.addView(featuredItemsBlock.getInflatedView());
			
			View separatorView2 = ViewUtils.getLayoutInflater(controller.getMainActivity()).inflate(R.layout.component_simple_line_separator_full_1_dp_embedded, null);
			headerContainer.addView(separatorView2);
			
		}
		else {
			
			// The info layout also gets a separator above its content.
			if (layoutID == R.layout.subpage_store_info__content) {
				headerContainer.addView(ViewUtils.getLayoutInflater(controller.getMainActivity()).inflate(R.layout.component_simple_line_separator_full_12_dp, null), 0);
			}
			
			// featured items go above the rest of the header content
			headerContainer.addView(featuredItemsBlock.getInflatedView(), 0);
			// Each insert at index 0 pushes earlier views down. For the info layout the order
			// becomes [separator, content], then [featured, separator, content], then [title,
			// featured, separator, content].
			headerContainer.addView(sectionTitleBlock.getInflatedView(), 0);
		}
		
		List<UIBFeaturedItem.Params> featuredItemsList = data.getFeaturedItems();
		
		// With no featured items both blocks are hidden but stay in the header, ready for the next
		// refresh.
		if (featuredItemsList.isEmpty()) {
			sectionTitleBlock.setVisible(false);
			featuredItemsBlock.setVisible(false);
		}
		else {
			sectionTitleBlock.setVisible(true);
			featuredItemsBlock.setVisible(true);
			
			sectionTitleBlock.setParams(new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleTextResId(data.getFeaturedSectionTitleResId())
					.setActionButtonText(R.string.view_all)
					.setActionButtonAction(new ActionClickListener(data.getViewAllAnalyticsAction()) {
						
						@Override
						public void onClickImpl(View v, @NonNull ClickEvent event) {
							// Which page "view all" opens is left to StoreHomeData.
							data.openViewAllPage(mainView);
							event.complete();
						}
					})
					);
			featuredItemsBlock.setParams(new UIBFeaturedItems.Params(controller.getMainActivity())
					.setFeaturedItems(featuredItemsList)
					);
			
		}
		
		if (layoutID == R.layout.subpage_store_info__content) {

			// Releases the block from the previous bind before the info blocks are rebuilt into
			// this layout's container.
			UIBLocation.kill(locationBlock);
			
			UIBlocksContainer uiblocks = (UIBlocksContainer) headerContainer.findViewById(R.id.subpage_store_info__content_ui_block);
			locationBlock = StoreInfoPage.buildBlocks(controller, mainView, data, uiblocks);
			
		}
		else {
			
			// Each lookup can return null because no one layout holds all of these views, so every
			// section below is guarded.
			View joinContainer = headerContainer.findViewById(R.id.subpage_store_header_join_button_container);
			final TextView joinButton = (TextView) headerContainer.findViewById(R.id.subpage_store_header_join_button);
			final TextView description = (TextView) headerContainer.findViewById(R.id.subpage_store_header_description);
			
			// join group button
			if (joinContainer != null && joinButton != null) {
				
				// Members never see the join container.
				joinContainer.setVisibility(isMember ? View.GONE : View.VISIBLE);
				
				joinButton.setOnClickListener(new ActionClickListener(AnalyticsAction.JOIN_GROUP) {
					
					@Override
					public void onClickImpl(View v, @NonNull ClickEvent event) {
						// Guest-restricted users get no request; the button stays enabled and the
						// event is not completed.
						if (controller.isGuestRestricted() == true) {
							return;
						}
						
						// Disabled so repeated taps cannot send repeated join requests while one
						// is pending.
						joinButton.setEnabled(false);
						
						controller.getServerRequestController().setSocialGroupMembership(storeGroupId, true, new ResultCallback<Boolean>() {
							
							public void handleJoinResult(@Nullable Boolean didRespond) {
								controller.getMainActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// Re-enabled on the UI thread whatever the result,
										// including a null response.
										joinButton.setEnabled(true);
									}
								});
								
								// Reloads the whole page so the header can switch to the joined
								// layout.
								refreshUI();
							}
							
							@Override
							public void result(@Nullable Boolean content) {
								handleJoinResult(content);
							}
						});
						
						event.complete();
					}
				});
				
			}

			// store description
			if (description != null) {
				String desc = store.description;
				// A null or empty description hides the view.
				description.setVisibility(StringUtils.isNullOrEmpty(desc) ? View.GONE : View.VISIBLE);
				description.setText(desc);
			}

			// members list button
			View membersButton = headerContainer.findViewById(R.id.subpage_store_header_button_members);
			if (membersButton != null) {
				// Shown only when StoreHomeData allows the member list.
				membersButton.setVisibility(data.canShowMembers() == false ? View.GONE : View.VISIBLE);
				membersButton.setOnClickListener(new ActionClickListener(AnalyticsAction.SHOW_MEMBERS) {

					@Override
					public void onClickImpl(View aView, @NonNull ClickEvent event) {
						// Uses the group id captured at bind time rather than the mutable groupId
						// field.
						openPage(new GroupMembersPage(mainView, store, storeGroupId));
						event.complete();
					}
				});
			}
			
			// settings button
			View settingsButton = headerContainer.findViewById(R.id.subpage_store_header_button_settings);
			if (settingsButton != null) {
				settingsButton.setOnClickListener(new ActionClickListener(AnalyticsAction.STORE_HOME_SETTINGS) {

					@Override
					public void onClickImpl(View aView, @NonNull ClickEvent event) {
						openPage(new SocialGroupSettingsPage(mainView, storeGroupId));
						event.complete();
					}
				});
			}
			
			// info button
			View infoButton = headerContainer.findViewById(R.id.subpage_store_header_button_info);
			if (infoButton != null) {
				infoButton.setOnClickListener(new ActionClickListener(AnalyticsAction.STORE_HOME_INFO) {

					@Override
					public void onClickImpl(View aView, @NonNull ClickEvent event) {
						// The info page reuses the data already loaded instead of fetching again.
						openPage(new StoreInfoPage(mainView, data));
						event.complete();
					}
				});
			}
		}
		
	}
	
	@Override
	@Nullable
	public Integer getCategoryId() {
		// The alternate id passed to the constructor serves as this page's category id.
		return alternateId;
	}
	
	/**
	 * A missing store or a non-service store is reported at once with a null service; a service
	 * store triggers a second fetch by store id. The third element is always the store request's
	 * status code; the service request's status is not reported.
	 */
	protected void loadStoreWithService(@NonNull ResultCallback2<StoreServicePair<Store, CampusService, Integer>> listener) {
		controller.getServerRequestController().fetchStore(storeId, new GetRequestCallBack<Store>() {
			
			protected void handleStore(@Nullable final Store store, final int statusCode, final String errorMsg) {
				if (store == null || store.isService == false) {
					listener.result(new StoreServicePair<>(store, null, statusCode));
				}
				else {
					// is service
					controller.getServerRequestController().fetchCampusServiceByStoreId(storeId, new GetRequestCallBack<CampusService>() {
						
						protected void handleService(@Nullable CampusService service) {
							listener.result(new StoreServicePair<>(store, service, statusCode));
						}
						
						@Override
						protected void requestResult(@Nullable CampusService content) {
							handleService(content);
						}
					});
				}
				
			}
			
			@Override
			protected void requestResult(@Nullable Store content, int statusCode, String errorMsg) {
				handleStore(content, statusCode, errorMsg);
			}
		});
	}
	
	@Override
	@Nullable
	public Integer getAccTravFirstBodyViewId() {
		// Points accessibility traversal at the list's internal view.
		return R.id.pull_to_refresh_internal_view;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_HOME;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_store;
	}
	
	@Override
	protected int getTitleStringResId() {
		// Shown until applyStoreData sets the real title resource.
		return R.string.loading;
	}
	
	@Override
	protected void initComponents(View aRootView) {
		
		// The header is inflated once, added as the list's header view and then reused; only its
		// inner container is rebuilt on each bind.
		listContainer = (PullToRefreshListViewContainer) aRootView.findViewById(R.id.page_wall_threads_list);
		View headerView = ViewUtils.getLayoutInflater(controller.getMainActivity()).inflate(R.layout.subpage_store__header, null);
		// Accessibility mode NO is applied to the whole inflated header view.
		AccessibilityHelper.setAccessibilityMode(headerView, AccessibilityHelper.AccessibilityMode.NO);
		
		headerImage = (WebImageView) headerView.findViewById(R.id.subpage_store_header_imageview);
		headerTitle = (TextView) headerView.findViewById(R.id.subpage_store_header_title_textview);
		headerTopContainer = headerView.findViewById(R.id.subpage_store_header_top_container);
		
		headerContainer = (LinearLayout) headerView.findViewById(R.id.subpage_store_header_main_container);
		sectionTitleBlock = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBListSectionTitle.class);
		featuredItemsBlock = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBFeaturedItems.class);
		listContainer.getListView().addHeaderView(headerView);
		
		// Starts disabled; applyStoreData enables it once the store has a group and its wall is
		// enabled.
		listContainer.setPullToRefreshMotionEnabled(false);
		wallHelper = new SocialGroupWallTab(controller, mainView, this, view);
		// While a wall search runs, the store header is hidden, and it is shown again when the
		// search ends.
		wallHelper.setSearchInfoGravity(Gravity.NO_GRAVITY);
		// hide the store header while searching the wall
		wallHelper.setSearchStartCallback(new Runnable() {
			
			@Override
			public void run() {
				headerTopContainer.setVisibility(View.GONE);
				headerContainer.setVisibility(View.GONE);
			}
		});
		wallHelper.setSearchEndCallback(new Runnable() {
			
			@Override
			public void run() {
				headerTopContainer.setVisibility(View.VISIBLE);
				headerContainer.setVisibility(View.VISIBLE);
			}
		});
		
		addModelListener(new ModelListener() {
			// Last membership state seen for this page's group; it starts null, so the first
			// comparison has no earlier value to match.
			private Boolean previousValue = null;
			
			@Override
			public void onSocialGroupsChanged() {
				// Nothing to compare until a store has been applied.
				if (groupId == null) {
					return;
				}
				
				// refresh only when the state for this group changed
				boolean currentValue = controller.getModel().getUserContent().isMemberOf(groupId);
				if (StringUtils.areEqual(currentValue, previousValue) == false) {
					previousValue = currentValue;
					
					refreshUI();
				}
			}
		});
		
		// Starts the first load once all views and callbacks are in place.
		refreshUI();
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		// Runs after the superclass kill and also releases the location block from the last
		// info-layout bind.
		UIBLocation.kill(locationBlock);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable onFinish) {
		// Shown until applyStoreOnUi hides it after a successful load; onFinish is passed through
		// unchanged to that call.
		setWaitViewVisible(true);
		loadStoreWithService(new ResultCallback2<StoreServicePair<Store, CampusService, Integer>>() {
			
			public void handleResult(@NonNull final StoreServicePair<Store, CampusService, Integer> result) {
				final Store store = result.getFirst();
				if (store == null) {
					// A null store closes the page with the status code from the store request.
					closeSubPageWithHttpErrorCode(result.getThird());
				}
				else {
					loadFeaturedItems(store, new ResultCallback<List<UIBFeaturedItem.Params>>() {
						
						public void handleFeaturedItems(@Nullable final List<UIBFeaturedItem.Params> itemsParams) {
							// The group is fetched only when the store has a positive group id and
							// a session user exists; otherwise the data is built with a null
							// group.
							if (store.group_id > 0 && controller.getSessionManager().getUser() != null) {
								// try to load group and member
								controller.getServerRequestController().fetchSocialGroup(store.group_id, new GetRequestCallBack<SocialGroup>() {
									
									protected void handleGroup(@Nullable SocialGroup group, int statusCode, String errorMsg) {
										if (group == null) {
											// A failed group fetch closes the whole page, even
											// though the store itself loaded.
											closeSubPageWithHttpErrorCode(statusCode);
										}
										else {
											// Service is null for stores that are not services;
											// itemsParams may be null when the featured request
											// gave no content.
											StoreHomeData data = new StoreHomeData(store, result.getSecond(), store.group_id, group, itemsParams);
											
											applyStoreOnUi(data, onFinish);
										}
										
									}
									
									@Override
									protected void requestResult(@Nullable SocialGroup content, int statusCode, String errorMsg) {
										handleGroup(content, statusCode, errorMsg);
									}
								});
							}
							else {
								// no group or user not logged in
								StoreHomeData data = new StoreHomeData(store, result.getSecond(), store.group_id, null, itemsParams);
								
								applyStoreOnUi(data, onFinish);
							}
							
						}
						
						@Override
						public void result(@Nullable List<UIBFeaturedItem.Params> content) {
							handleFeaturedItems(content);
						}
					});
				}
				
			}
			
			@Override
			public void result(@NonNull StoreServicePair<Store, CampusService, Integer> content) {
				handleResult(content);
			}
		});
	}
	
}
