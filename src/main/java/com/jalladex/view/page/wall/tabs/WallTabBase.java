/*
 * Holds what every wall tab shares: the pull-to-refresh thread list, a post header row at its top,
 * an empty-state footer, an optional search bar and an up button. The constructor builds these in
 * order and gets the subclass's adapter through createAdapter. Subclasses then call
 * setupScrollBehavior, which needs the header to be built already. Both refresh and search queries
 * go through reloadThreads, which on the UI thread updates the header from canPost and clears and
 * reloads the adapter. Subclasses decide who may post, whether search is allowed and what the new
 * post button opens.
 */
package com.jalladex.view.page.wall.tabs;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.logging.Logger;
import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.drawables.TintableBackgroundDrawable;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.search.SearchInfo;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.list.WallPostAdapter;

import java.util.List;

public abstract class WallTabBase<T extends WallPost> {

	final AppController controller;
	final MainView host;
	@NonNull
	final BasePage page;
	
	/**
	 * Built once by createAdapter inside this constructor. That runs before subclass field
	 * initializers, so a subclass adapter must not rely on its tab's own fields being set at that
	 * point.
	 */
	final WallPostAdapter<T> adapter;
	
	/**
	 * Stays null if building the search bar fails. Then every search method here does nothing and
	 * isSearchActive returns false.
	 */
	@Nullable
	SearchInfo<String> searchInfo;
	@Nullable
	private Runnable searchStartCallback;
	@Nullable
	private Runnable searchEndCallback;
	/**
	 * Last query passed to performSearch; empty until a search runs.
	 */
	private String searchQuery = "";
	
	private final PullToRefreshListViewContainer threadsContainer;
	private View headerView;
	
	
	WallTabBase(AppController controller, MainView host, @NonNull BasePage page, View rootView) {
		this.controller = controller;
		this.host = host;
		this.page = page;
		
		
		
		threadsContainer = rootView.findViewById(R.id.page_wall_threads_list);
		threadsContainer.getListView().setDivider(null);
		threadsContainer.getListView().setDividerHeight(0);
		
		{ //search view
			// The search bar is built before the header and the adapter, so its failure never
			// blocks the list.
			initSearch(rootView);
		}
		
		{ //header view
			initHeader();
		}
		
		{ //adapter and empty view
			// The empty-feed view is handed to the adapter and added as a list footer before the
			// adapter is attached.
			EmptyFeedView emptyFeedView = new EmptyFeedView(controller.getMainActivity(), threadsContainer.getListView());
			emptyFeedView.updateEmptyState(controller.getMainActivity(), false, -1, -1);
			adapter = createAdapter(emptyFeedView, threadsContainer);
			
			threadsContainer.getListView().addFooterView(emptyFeedView.getView());
			threadsContainer.setAdapter(adapter);
		}
	}
	
	@NonNull
	private View createHeaderView(AppController controller, REAListView listView) {
		LayoutInflater inflater = ViewUtils.getLayoutInflater(controller.getMainActivity());
		return inflater.inflate(R.layout.page_wall_social_group_post_header, listView, false);
	}
	
	private void initSearch(View rootView) {
		// Any failure while building the search bar is only logged. searchInfo stays null and the
		// tab works without search.
		try {
			searchInfo = new SearchInfo<String>(controller.getMainActivity(), page, rootView) {
				
				@Override
				protected void performSearch(final String s, final ResultCallback<List<String>> resultCallback) {
					if (adapter == null) {
						return;
					}
					
					searchQuery = s;
					WallTabBase.this.reloadThreads(new Runnable() {
						public void run() {
							resultCallback.result(null);
						};
					});
				}
				
				@Override
				protected void onSearchResults(List<String> completedSearch) {}
				
				@Override
				protected Integer getScrollableViewId() {
					return R.id.page_wall_threads_list;
				}
				
				@Override
				protected void onSearchOpened() {
					super.onSearchOpened();
					// Host callbacks for opening and closing search. Either may be null, and a
					// null callback is skipped.
					runIfNotNull(searchStartCallback);
				}
				
				@Override
				public void onSearchClosed() {
					super.onSearchClosed();
					runIfNotNull(searchEndCallback);
				}
				
			};
			searchInfo.setGravity(Gravity.TOP);
			searchInfo.setExpanded(false);
		} catch (Throwable t) {
			Logger.log(Logger.LogCategory.MISC, "Could not init UISearchInfo");
		}
	}

	private static void runIfNotNull(@Nullable Runnable runnable) {
		if (runnable == null) {
			return;
		}
		
		runnable.run();
	}
	
	
	@Nullable
	private ImageSource getUserAvatar() {
		User user = controller.getSessionManager().getUser();
		if (user == null) {
			return null;
		}
		
		return new ImageSource(user.avatar_thumb_url);
	}
	
	private boolean shouldShowBadge() {
		User user = controller.getSessionManager().getUser();
		return user != null && user.hasCCUserBadge();
	}
	
	private void initHeader() {
		// The header is added here, before the constructor sets the adapter.
		headerView = createHeaderView(controller, threadsContainer.getListView());
		threadsContainer.getListView().addHeaderView(headerView);
		TintableBackgroundDrawable.applyTo(headerView, true, -1, null);
	}
	
	protected abstract boolean isSearchAllowed();
	
	public void setSearchInfoGravity(int gravity) {
		if (searchInfo == null) return;
		
		searchInfo.setGravity(gravity);
	}

	public void setSearchStartCallback(@Nullable Runnable searchStartCallback) {
		this.searchStartCallback = searchStartCallback;
	}
	
	void setSearchVisible(boolean isVisible) {
		if (searchInfo == null) {
			return;
		}
		
		searchInfo.setVisible(isVisible);
	}
	
	public void setSearchEndCallback(@Nullable Runnable searchEndCallback) {
		this.searchEndCallback = searchEndCallback;
	}
	
	/**
	 * Reloads from scratch with no completion runnable. The method is final, so every refresh goes
	 * through the subclass's reloadThreads override.
	 */
	public final void refresh() {
		reloadThreads(null);
	}
	
	
	protected abstract WallPostAdapter<T> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer pullableContainer);
	
	/**
	 * On the UI thread, the header follows canPost, then the list is cleared and reloaded. The
	 * runnable is handed to adapter.reload.
	 */
	void reloadThreads(final Runnable runnable) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateHeaderVisibility(canPost());
				
				if (adapter != null) {
					adapter.clear();
					adapter.reload(runnable);
				}
			}
		});
	}
	
	protected abstract boolean canPost();

	void updateHeaderVisibility(boolean isHeaderVisible) {
		// The header is drawn only when the caller asks for it and canPost agrees, but its height
		// follows the argument alone: WRAP_CONTENT when it is true, 1 otherwise. Example: true
		// with canPost false leaves an invisible row at full height.
		boolean isHeaderShown = isHeaderVisible && canPost();
		
		headerView.setVisibility(isHeaderShown ? View.VISIBLE : View.INVISIBLE);
		
		//a collapsed header keeps a height of 1 instead of 0
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		if (params != null) {
			params.height = isHeaderVisible ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
			headerView.setLayoutParams(params);
		}
	}

	protected abstract void openNewPostPage();
	
	public String getSearchQuery() {
		return searchQuery;
	}
	
	/**
	 * Search counts as active when the search bar would handle a back press.
	 */
	public boolean isSearchActive() {
		if (searchInfo == null) {
			return false;
		}
		
		return searchInfo.interceptsBack();
	}
	
	/**
	 * Must run after the constructor, because it reads headerView and the list's parent. The tabs
	 * call it from their constructors.
	 */
	void setupScrollBehavior() {
		// The up button is looked up in the list container's parent, so it must sit beside the
		// list in the layout.
		final Button upButton = ((View) threadsContainer.getParent()).findViewById(R.id.page_wall_up_button);
		upButton.setOnClickListener(new ActionClickListener(AnalyticsAction.FEED_JUMP_TO_START_BUTTON) {
			
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent event) {
				if (threadsContainer.getListView().getCount() > 1) {
					// The running scroll is stopped first, so a fling does not carry the list away
					// from position 0.
					ViewUtils.stopScroll(threadsContainer.getListView());
					threadsContainer.getListView().setSelection(0);
				}
				event.complete();
			}
		});
		upButton.setVisibility(View.INVISIBLE);
		
		//show the up button when scrolling up, hide it when scrolling down
		threadsContainer.getListView().addOnScrollListener(new AbsListView.OnScrollListener() {

			// Position and offset from the previous scroll callback. The starting -1 makes the
			// first comparison count as scrolling down, so the button starts hidden.
			private int lastFirstVisibleItem = -1;
			private int lastTopOffset = 0;
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (searchInfo != null) {
					// The search bar gets every scroll event before the button logic runs,
					// including while the button is hidden.
					searchInfo.getScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				
				//the button stays hidden while one of the first 10 items is visible
				if (firstVisibleItem < 10) {
					ViewUtils.setVisibility(upButton, View.INVISIBLE);
					return;
				}
				
				View topElem = threadsContainer.getListView().getChildAt(0);
				if (topElem == null) {
					return;
				}
				
				// How far the top row has scrolled above the list's edge; a larger value means
				// further down.
				final int top = -topElem.getTop();
				
				// Example: moving from item 14 to 12, or staying on item 12 while the offset drops
				// from 40 to 20, counts as scrolling up and shows the button. The reverse hides
				// it, and equal values leave it unchanged.
				if (lastFirstVisibleItem > firstVisibleItem || (lastFirstVisibleItem == firstVisibleItem && lastTopOffset > top)) {
					ViewUtils.setVisibility(upButton, View.VISIBLE);
				}
				
				if (lastFirstVisibleItem < firstVisibleItem || (lastFirstVisibleItem == firstVisibleItem && lastTopOffset < top)) {
					ViewUtils.setVisibility(upButton, View.INVISIBLE);
				}
				
				lastFirstVisibleItem = firstVisibleItem;
				lastTopOffset = top;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (searchInfo != null) {
					searchInfo.getScrollListener().onScrollStateChanged(view, scrollState);
				}
			}
		});
		
		//Init header
		{
			// The avatar and badge are set once, from the user signed in at this moment.
			WebRoundImageView userAvatarWebImageView = headerView.findViewById(R.id.page_wall_social_group_post_header_user_avatar_imageview);
			View userAvatarBadge = headerView.findViewById(R.id.page_wall_social_group_post_header_user_avatar_badge);
			
			userAvatarWebImageView.setImage(getUserAvatar());
			userAvatarBadge.setVisibility(shouldShowBadge() ? View.VISIBLE : View.GONE);
			
			View wallNewPostButton = headerView.findViewById(R.id.page_wall_social_group_post_header_new_message_button);
			wallNewPostButton.setOnClickListener(new ActionClickListener(AnalyticsAction.POST_MESSAGE_TEXT) {
				
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent event) {
					// Checked again on click, because canPost depends on the current category or
					// group. A refused click returns without completing the event.
					if (!canPost()) {
						return;
					}
					
					openNewPostPage();
					event.complete();
				}
			});
			
			// Initial header and search state before any reload has run.
			updateHeaderVisibility(canPost());
			
			setSearchVisible(isSearchAllowed());
		}
	}
}
