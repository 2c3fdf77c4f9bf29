/*
 * Shows the details of one store deal as a sub page made of stacked UI blocks. initComponents
 * creates the blocks, and viewAdded calls refreshUI. If no store was passed in, refreshUI fetches
 * the store first and then calls itself again to fetch the deal. The deal result is then handed to
 * populateDeal on the UI thread, which fills each block. The store field is shared between the
 * fetch callbacks and populateDeal, and a failed store fetch or a null deal closes the page.
 */
package com.jalladex.view.page.deals;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBTimeOneLine;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class StoreDealDetailsPage extends SubPage {
	
	private final int dealId;
	private final int storeId;
	/**
	 * Null only when the page was built from ids; refreshUI fills it from the server before the
	 * deal is fetched.
	 */
	@Nullable
	private Store store;
	
	private UIBImageBanner bannerBlock;
	private UIBTimeOneLine timeBlock;
	private UIBImageRowItem storeLogoBlock;
	private UIBLocation locationBlock;
	private UIBDescription descriptionBlock;
	
	StoreDealDetailsPage(MainView mainView, int storeId, int dealId){
		// Leaves store null, so the first refreshUI loads the store by storeId before loading the
		// deal.
		this(mainView, storeId, null, dealId);
	}
	
	private StoreDealDetailsPage(MainView mainView, int storeId, @Nullable Store store, int dealId){
		super(mainView);
		this.storeId = storeId;
		this.store = store;
		this.dealId = dealId;
	}
	
	StoreDealDetailsPage(MainView mainView, @NonNull Store store, int dealId) {
		// The store id comes from the given store, and because store is already set, refreshUI
		// skips the store fetch.
		this(mainView, store.id, store, dealId);
	}
	
	private void populateDeal(Store store, final Deal deal) {
		// A null deal result closes the page rather than leaving the blocks empty.
		if (deal == null) {
			closeSubPage();
			return;
		}
		
		// setting up the banner
		String url = StringUtils.isNullOrEmpty(deal.image_thumb_url) ? store.logo_url : deal.image_thumb_url;
		// When the deal has no thumbnail (null or empty image_thumb_url), the banner shows the
		// store logo instead.
		bannerBlock.setParams(new UIBImageBanner.Params(controller.getMainActivity()).setTitleText(deal.title).setImageUrl(url));
		
		// setting up the store logo
		storeLogoBlock.setParams(new UIBImageRowItem.Params(controller.getMainActivity()).applyFaintTitleStyle()
				.setImage(new ImageSource(store.logo_url))
				.setTitle(R.string.hosted_by)
				.setDescription(store.name)
				.setOnClickListener(new ActionClickListener(AnalyticsAction.STORE_ORG_LOGO_BUTTON) {
					
					@Override
					public void onClickImpl(View v, @NonNull ClickEvent event) {
						
						//If the page below is a store deals list, we go back to it and close this page.
						//Otherwise we open the store page.
						BasePage pageBelow = mainView.getPagesContainer().getSecondTopPage();
						// Going back to an existing deals list avoids stacking a second copy of
						// it; event.complete reports the click without a store id.
						if (pageBelow instanceof StoreDealsListPage) {
							parent.goBackToPage(pageBelow);
							closeSubPage();
							event.complete();
						} else {
							// Captured into a local so the store id is also reported through
							// completeWithId for analytics.
							final int storeId = store.id;
							StorePage storePage = new StorePage(mainView, storeId);
							mainView.openPage(storePage);
							event.completeWithId(storeId);
						}
					}
				}));
		
		// setting the time block start time and/or end time
		String time;
		// A value of -1 marks a missing start or expiration, giving four cases: neither is set
		// gives "ongoing", only start gives "starts <date>", only expiration gives "until <date>",
		// and both give a date range.
		if (deal.expiration == -1 && deal.start == -1) {
			time = controller.getMainActivity().getString(R.string.ongoing);
			
		} else if (deal.expiration == -1) {
			time = controller.getMainActivity().getString(R.string.starts) + 
					" " +
					RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(deal.start));
			
		} else if(deal.start == -1) {
			time = controller.getMainActivity().getString(R.string.until_x_time, RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(deal.expiration)));
			
		} else {
			time = RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(deal.start), RETimeFormatter.TimeFormat.fromEpochSeconds(deal.expiration));
		}
		timeBlock.setParams(new UIBTimeOneLine.Params(controller.getMainActivity()).setTitle(time));

		// setting up the description
		descriptionBlock.setText(deal.description);
		
		// location
		locationBlock.setLocationInfo(controller, Store.getLocationString(this.store), store.latitude, store.longitude);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.DEAL_DETAILS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_deal_details;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.deal_details;
	}
	
	@Override
	public void initComponents(View view) {
		// Separators follow the time, store logo and description blocks; the banner and location
		// are added without one.
		UIBlocksContainer.UIBAddParams addParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		UIBlocksContainer uiblocks = view.findViewById(R.id.subpage_deal_uiblock);
		
		// The order of these add calls is the order the blocks appear on screen.
		bannerBlock = uiblocks.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
		timeBlock = uiblocks.addUIBlockItem(controller.getMainActivity(), UIBTimeOneLine.class, addParams);
		storeLogoBlock = uiblocks.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, addParams);
		locationBlock = uiblocks.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		descriptionBlock = uiblocks.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, addParams);
	}
	
	@Override
	public void kill() {
		super.kill();
		// The location block needs its own static kill in addition to the page teardown.
		UIBLocation.kill(locationBlock);
	}
	
	@Override
	public void refreshUI() {
		// Stays visible through the store fetch and is hidden only in the deal callback.
		setWaitViewVisible(true);
		if(store == null){
			// store is null, we load it
			controller.getServerRequestController().fetchStore(storeId, new GetRequestCallBack<Store>() {
				@Override
				protected void requestResult(@Nullable Store resultStore, int statusCode, String errorMessage) {
					
					// Assigned before the null check, so a failed fetch leaves store null and any
					// later refreshUI tries the store fetch again.
					store = resultStore;
					if(resultStore == null){
						// A missing store closes the page using the request's HTTP status code.
						closeSubPageWithHttpErrorCode(statusCode);
						return;
					}
					// we now proceed to load the deal
					refreshUI();
				}
			});
			// Returns so the deal is fetched only by the nested refreshUI call once the store is
			// known.
			return;
		}
		controller.getServerRequestController().fetchDealById(dealId, new GetRequestCallBack<Deal>() {
			
			@Override
			public void requestResult(final Deal resultDeal) {
				// populateDeal changes views, so it is posted to the UI thread; the wait view is
				// hidden from the callback itself, possibly before populateDeal has run.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						populateDeal(store, resultDeal);
					}
				});	
				setWaitViewVisible(false);				
			}
		});
	}

	@Override
	public void viewAdded() {
		// Each time the view is added, the deal is fetched again, and the store is fetched too if
		// it is still null.
		refreshUI();	
	}
}
