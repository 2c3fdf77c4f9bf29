/*
 * Shows the wall of one social group, chosen with setGroupId, on top of the shared wall tab. Model
 * events for threads of that group update the adapter in place. A change in the user's membership
 * of the group triggers a full refresh, and so does session state 2. Each reload first updates the
 * header and search bar from the group and the signed-in user on the UI thread, then lets the base
 * class clear and reload the list. Posting and search both need the group to be found in the
 * user's content.
 */
package com.jalladex.view.page.wall.tabs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.events.ServiceEvent;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.CategoryIdProvider;
import com.jalladex.view.page.wall.compose.GroupWallPostPage;
import com.jalladex.view.page.wall.list.GroupWallThreadList;
import com.jalladex.view.page.wall.list.WallPostAdapter;

public class SocialGroupWallTab extends WallTabBase<SocialGroupThread> {

	/**
	 * Null until a group is set. While it is null, the header and search stay hidden and no post
	 * page opens.
	 */
	private Integer groupId;
	/**
	 * Membership of the current group as last seen. It is compared on each group change, so only a
	 * real change reloads the feed.
	 */
	@Nullable
	private Boolean cachedMembership = null;
	
	public SocialGroupWallTab(AppController controller, MainView host, @NonNull BasePage page, View rootView) {
		super(controller, host, page, rootView);
		
		setupScrollBehavior();
		
		page.addModelListener(new ModelListener() {
			
			@Override
			public void onSocialGroupThreadCreated(final SocialGroupThread thread) {
				// Threads created in other groups, or before any group is set, are skipped.
				if (groupId == null || thread.group_id != groupId) {
					return;
				}
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter.addPost(thread);
						adapter.onPostsChanged();
					}
				});
			}
			
			
			public void onSocialGroupThreadGroupChanged(int threadId, int groupId) {
				adapter.reloadItem(threadId);
			}
			
			@Override
			public boolean onServiceEvent(ServiceEvent event) {
				if (event.type == 6 && event.resourceId != null) {
					adapter.reloadItem(event.resourceId);
				}
				return false;
			}
			
			@Override
			public void onSocialGroupThreadUpdated(@NonNull SocialGroupThread thread) {
				adapter.updatePost(thread);
			}
			
			@Override
			public void onSocialGroupCommentUpdated(SocialGroupComment comment) {
				adapter.reloadItem(comment.group_thread_id);
			}
			
			@Override
			public void onSocialGroupThreadChanged(int threadId) {
				adapter.reloadItem(threadId);
			}
			
			@Override
			public void onSocialGroupThreadDeleted(final int threadId) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter.removePost(threadId);
					}
				});
				
			}
			
			@Override
			public void onSocialGroupsChanged() {
				// Example: cached false and now true stores true and refreshes once. A later
				// change notice that still gives true does nothing.
				boolean membership = controller.getModel().getUserContent().isMemberOf(groupId);
				if (!StringUtils.areEqual(membership, cachedMembership)) {
					cachedMembership = membership;
					refresh();
				}
			}
		});
		
		page.addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				// Only session state 2 triggers a refresh; other state changes are ignored.
				if (SocialGroupWallTab.this.controller.getSessionManager().getState() == 2){
					refresh();
				}
			}
		});
		
		setGroupId(null);
	}
	
	private void updateHeaderOnUiThread() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateHeaderState();
				page.applyAccTravOrder();
				if (searchInfo != null) searchInfo.refreshState();
			}
		});
	}
	
	/**
	 * Header and search show only when a group is set and a user is signed in. In that case the
	 * header follows canPost and search follows isSearchAllowed.
	 */
	private void updateHeaderState() {
		User me = controller.getSessionManager().getUser();
		
		if (groupId == null) {
			//no group set
			updateHeaderVisibility(false);
			setSearchVisible(false);
		} else if (me == null) {
			//user is not logged in
			setSearchVisible(false);
			updateHeaderVisibility(false);
		} else {
			//user is logged in
			updateHeaderVisibility(canPost());
			setSearchVisible(isSearchAllowed());
		}
	}
	
	public void setGroupId(Integer groupId) {
		// Setting the same group again returns early and causes no reload.
		if (StringUtils.areEqual(this.groupId, groupId)) {
			return;
		}
		
		this.groupId = groupId;
		
		// Membership is cached for the new group before the refresh, so the next group change is
		// compared against this group and not the previous one.
		cachedMembership = groupId == null ? null : controller.getModel().getUserContent().isMemberOf(groupId);
		
		((GroupWallThreadList)adapter).setGroupId(groupId);
		refresh();
	}
	
	@Override
	public void reloadThreads(final Runnable runnable) {
		if (adapter == null) {
			return;
		}
		
		// The header update is queued on the UI thread before the base reload queues its own work,
		// so the header matches the group before the list is cleared.
		updateHeaderOnUiThread();
		super.reloadThreads(runnable);
	}
	
	@Override
	protected boolean isSearchAllowed() {
		SocialGroup group = controller.getModel().getUserContent().getSocialGroup(groupId);
		// Search needs the group to be in the user's content and its wall not to be disabled.
		return group != null && !SocialGroup.isWallDisabled(group);
	}
	
	@Override
	protected WallPostAdapter<SocialGroupThread> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer pullableContainer) {
		return new GroupWallThreadList(host, page, this, pullableContainer, emptyFeedView, ((CategoryIdProvider) page).getCategoryId());
	}
	
	@Override
	protected boolean canPost() {
		SocialGroup group = controller.getModel().getUserContent().getSocialGroup(groupId);
		// Posting needs the user's member type to reach the group's minimum. Example: member type
		// 2 with minimum 1 may post, and 0 with minimum 1 may not.
		return group != null && group.member_type >= group.min_posting_member_type;
	}
	
	@Override
	public void openNewPostPage() {
		// With no group set there is no wall to post to.
		if (groupId == null) {
			return;
		}
		
		page.openPage(new GroupWallPostPage(host, groupId));
	}
	
	public Integer getGroupId() {
		return groupId;
	}
}
