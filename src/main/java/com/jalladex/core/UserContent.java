package com.jalladex.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.model.listeners.ModelListener2;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;

import java.util.ArrayList;
import java.util.List;

/** The user's content: the social groups (with the user's membership) and the unread counts. */
public class UserContent {
	
	private final AppCore core;
	private volatile List<SocialGroup> socialGroups = new ArrayList<>();
	private volatile int messagesUnreadCount = 0;
	
	UserContent(@NonNull AppCore core) {
		this.core = core;
	}
	
	public void setSocialGroups(@NonNull List<SocialGroup> groups) {
		socialGroups = new ArrayList<>(groups);
		for (ModelListener2 listener : core.getListeners()) {
			listener.onSocialGroupsChanged();
		}
	}
	
	@Nullable
	public SocialGroup getSocialGroup(@Nullable Integer groupId) {
		if (groupId == null) {
			return null;
		}
		for (SocialGroup group : socialGroups) {
			if (group.id == groupId) {
				return group;
			}
		}
		return null;
	}
	
	public boolean isMemberOf(@Nullable Integer groupId) {
		final SocialGroup group = getSocialGroup(groupId);
		return group != null && group.is_member;
	}
	
	/** @return the number of unread chat messages */
	public int getMessagesUnreadCount() {
		return messagesUnreadCount;
	}
	
	public void setMessagesUnreadCount(int count) {
		if (count == messagesUnreadCount) {
			return;
		}
		messagesUnreadCount = count;
		for (ModelListener2 listener : core.getListeners()) {
			listener.onUnreadCountsChanged();
		}
	}
}
