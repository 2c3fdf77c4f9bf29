package com.jalladex.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.ResultCallback2;

import java.util.ArrayList;
import java.util.List;

/** Loads the user's social data (social groups with the memberships, unread messages) into the model's user content. */
public class SocialCache {
	
	private final AppController appController;
	
	public SocialCache(@NonNull AppController appController) {
		this.appController = appController;
	}
	
	/** Reloads the social groups, then calls back (with null) whether they could be loaded or not. */
	public void refresh(@Nullable final ResultCallback<Void> callback) {
		appController.getServerRequestController().fetchAllSocialGroups(new ResultCallback<List<SocialGroup>>() {
			@Override
			public void result(@Nullable List<SocialGroup> groups) {
				if (groups != null) {
					// the user content holds the groups the user is a member of
					List<SocialGroup> memberGroups = new ArrayList<>();
					for (SocialGroup group : groups) {
						if (group.is_member) {
							memberGroups.add(group);
						}
					}
					appController.getModel().getUserContent().setSocialGroups(memberGroups);
				}
				if (callback != null) {
					callback.result(null);
				}
			}
		});
	}
	
	/** Reloads the number of unread chat messages. */
	public void refreshUnreadCount() {
		appController.getServerRequestController().fetchUnreadInboxCount(new ResultCallback2<Integer>() {
			@Override
			public void result(@NonNull Integer count) {
				appController.getModel().getUserContent().setMessagesUnreadCount(count);
			}
		});
	}
	
	/** A chat's newest messages were loaded, so read: the unread count may have dropped. */
	public void onChatMessagesFirstPageLoaded() {
		refreshUnreadCount();
	}
	
	/** A group wall's newest threads were loaded: the model keeps no unseen-threads state for groups. */
	public void onSocialGroupThreadsFirstPageLoaded() {
	}
}
