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
	
	/** The social groups known to the user (those they are a member of have is_member). */
	@NonNull
	public List<SocialGroup> getSocialGroups() {
		return socialGroups;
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
	
	/** The group of the calendar (a TYPE_CALENDAR group related to it), or null when none is known. */
	@Nullable
	public SocialGroup getSocialGroupForCalendar(int calendarId) {
		for (SocialGroup group : socialGroups) {
			if (group.group_type == SocialGroup.SocialGroupType.TYPE_CALENDAR.code && group.related_obj_id == calendarId) {
				return group;
			}
		}
		return null;
	}
	
	public boolean isMemberOf(@Nullable Integer groupId) {
		final SocialGroup group = getSocialGroup(groupId);
		return group != null && group.is_member;
	}
	
	/** @return the number of unread items of the community drawer's channels and groups: none keeps an unread count */
	public int getDrawerUnreadCount() {
		return 0;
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
		// a change of read status (the inbox reloads the row of the chat on top)
		core.fireModelChanged();
	}
}
