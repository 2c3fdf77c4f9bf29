/*
 * Shows the campus wall feed, either for one post category or for all of them, on top of the
 * shared wall tab. The constructor subscribes to page model events, so new, changed and deleted
 * threads update the adapter without a full reload. Each reload turns the selected category, or
 * every non-integrated one, into a comma-separated id string and gives it to the list as its
 * search term. While that term is empty, loading waits for the category list to change and then
 * refreshes. Opening a new post builds the same id string.
 */
package com.jalladex.view.page.wall.tabs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.events.ServiceEvent;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.CategoryIdProvider;
import com.jalladex.view.page.wall.compose.CampusWallPostPage;
import com.jalladex.view.page.wall.compose.WallCategoryPage;
import com.jalladex.view.page.wall.list.SearchableWallList;
import com.jalladex.view.page.wall.list.WallPostAdapter;

import java.util.List;

public class CampusWallTab extends WallTabBase<CampusWallThread> {

	
	/**
	 * Selected category filter. Null means the feed covers every non-integrated category and
	 * posting starts with choosing a category.
	 */
	@Nullable
	private SocialPostCategory category = null;
	
	
	
	public CampusWallTab(AppController controller, MainView host, @NonNull BasePage page, View rootView) {
		super(controller, host, page, rootView);
		
		setupScrollBehavior();
		
		page.addModelListener(new ModelListener() {
			
			@Override
			public void onCampusWallThreadCreated(final CampusWallThread thread) {
				// With a category selected, threads of any other post type are ignored. With none
				// selected, every created thread is added.
				if (category != null && category.id != thread.post_type) {
					return;
				}
				
				// The adapter is changed on the main activity's UI thread, so the list is only
				// touched from that thread.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter.addPost(thread);
						adapter.onPostsChanged();
						adapter.notifyDataSetChanged();
					}
				});
			}
			
			@Override
			public void onCampusWallCommentUpdated(CampusWallComment comment) {
				adapter.reloadItem(comment.campus_thread_id);
			}
			
			@Override
			public void onCampusWallThreadUpdated(@NonNull CampusWallThread thread) {
				adapter.updatePost(thread);
			}
			
			@Override
			public boolean onServiceEvent(ServiceEvent event) {
				// Only service events of type 2 that carry a resource id reload an item. For every
				// event the method returns false.
				if (event.type == 2 && event.resourceId != null) {
					adapter.reloadItem(event.resourceId);
				}
				return false;
			}
			
			@Override
			public void onCampusWallThreadDeleted(final int threadId) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter.removePost(threadId);
					}
				});
			}
			@Override
			public void onCampusWallThreadChanged(int threadId) {
				adapter.reloadItem(threadId);
				
			}
			
			
			public void onCampusWallThreadGroupChanged(int threadId, int groupId) {
				adapter.reloadItem(threadId);
			}
			
			
		});
	}
	
	/**
	 * Gives the category filter as text. Example: categories 3 (integrated), 5 and 8 give "5,8",
	 * and a selected category 7 gives "7". An empty category list gives null. A list with only
	 * integrated categories gives an empty string.
	 */
	private String buildCategoryIds() {
		if (category == null) { //no category selected: join the ids of all non-integrated categories
			List<SocialPostCategory> allCategories = controller.getModel().getCampusWallModel().getSocialPostCategories();
			
			if (allCategories.isEmpty()) {
				return null;
			}
			
			StringBuilder sb = new StringBuilder();
			boolean isFirstIteration = true;
			
			for (SocialPostCategory c : allCategories) {
				if (c.is_integrated) {
					continue;
				}
				
				if (!isFirstIteration) {
					sb.append(",");
				}
				
				sb.append(c.id);
				isFirstIteration = false;
			}
			
			return sb.toString();
		} else {
			return category.id + "";
		}
	}
	
	protected SearchableWallList createCampusAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer pullableContainer) {
		// The page must implement CategoryIdProvider, or this cast throws ClassCastException while
		// the tab is being built.
		return new SearchableWallList(host, page, this, pullableContainer, emptyFeedView, ((CategoryIdProvider) page).getCategoryId()) {
			// Waits for the category list to change. On the first change while the page is alive,
			// it detaches itself and refreshes the tab, which rebuilds the id string from the new
			// categories.
			private final ModelListener modelListener = new ModelListener() {
				@Override
				public void onSocialPostCategoriesChanged() {
					if (!CampusWallTab.this.page.isKilled()) {
						controller.getModel().removeListener(this);
						CampusWallTab.this.refresh();
					}
				}
			};
			
			@Override
			protected void loadPosts(int page, final int limit, Runnable successRunnable, Runnable failureRunnable) {
				// An empty term, which buildCategoryIds gives when no category can be used, skips
				// loading and waits for a category change instead. The remove before the add keeps
				// the listener from being registered twice over repeated loads.
				if (StringUtils.isNullOrEmpty(getSearchTerm())) {
					controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!CampusWallTab.this.page.isKilled()) {
								controller.getModel().removeListener(modelListener);
								CampusWallTab.this.page.addModelListener(modelListener);
							}
						}
					});
				} else {
					super.loadPosts(page, limit, successRunnable, failureRunnable);
				}
			}
		};
	}



	/**
	 * Replaces the filter and reloads the feed at once. Null returns to all non-integrated
	 * categories.
	 */
	public void setCategory(@Nullable SocialPostCategory category) {
		this.category = category;
		refresh();
	}

	@Override
	public void reloadThreads(final Runnable runnable) {
		if (adapter == null) {
			return;
		}
		
		// The id string becomes the list's search term before the base reload clears and reloads
		// the list, so the new request uses the current filter.
		String categoryIds = buildCategoryIds();
		((SearchableWallList)adapter).setSearchTerm(categoryIds);
		
		super.reloadThreads(runnable);
	}

	@Override
	protected boolean isSearchAllowed() {
		return true;
	}
	
	
	
	@Override
	protected WallPostAdapter<CampusWallThread> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer pullableContainer) {
		return createCampusAdapter(emptyFeedView, pullableContainer);
	}
	@Override
	protected boolean canPost() {
		// With no category selected, posting is allowed here because openNewPostPage first opens
		// the category choice page.
		return category == null || category.is_postable;
	};


	@Override
	public void openNewPostPage() {
		if (!canPost()) {
			return;
		}
		
		String categoryIds = buildCategoryIds();
		// Nothing opens when no category can be used, for example when the list is empty or every
		// category is integrated.
		if (StringUtils.isNullOrEmpty(categoryIds)) {
			return;
		}
		
		if (category == null) {
			page.openPage(new WallCategoryPage(host));
		} else {
			page.openPage(new CampusWallPostPage(host, category));
		}
	}
}
