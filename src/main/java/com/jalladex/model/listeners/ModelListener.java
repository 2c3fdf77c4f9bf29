/*
 * Gives every ModelListener2 callback an empty body, so a page can subclass it and override only
 * the events it reacts to. CampusWallCache sends the wall callbacks, and UserContent sends the
 * group and unread ones.
 */
package com.jalladex.model.listeners;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.ServiceEvent;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

/** A model listener that does nothing: subclasses override the callbacks they need. */
public abstract class ModelListener implements ModelListener2 {
	
	@Override
	public void onModelChanged() {
	}
	
	@Override
	public void onSocialGroupsChanged() {
	}
	
	@Override
	public void onUnreadCountsChanged() {
	}
	
	@Override
	public void onSocialPostCategoriesChanged() {
	}
	
	@Override
	public void onCampusWallThreadCreated(@NonNull CampusWallThread thread) {
	}
	
	@Override
	public void onCampusWallThreadUpdated(@NonNull CampusWallThread thread) {
	}
	
	@Override
	public void onCampusWallThreadDeleted(int threadId) {
	}
	
	/**
	 * CampusWallCache sends this when a comment is posted or deleted, or when a thread's first
	 * page of comments loads. Lists that hold only the thread id can refresh that row from it.
	 */
	@Override
	public void onCampusWallThreadChanged(int threadId) {
	}
	
	@Override
	public void onCampusWallCommentAdded(@NonNull CampusWallComment comment) {
	}
	
	@Override
	public void onCampusWallCommentUpdated(@NonNull CampusWallComment comment) {
	}
	
	@Override
	public void onSocialGroupThreadCreated(@NonNull SocialGroupThread thread) {
	}
	
	@Override
	public void onSocialGroupThreadUpdated(@NonNull SocialGroupThread thread) {
	}
	
	@Override
	public void onSocialGroupThreadDeleted(int threadId) {
	}
	
	@Override
	public void onSocialGroupThreadChanged(int threadId) {
	}
	
	@Override
	public void onSocialGroupCommentUpdated(@NonNull SocialGroupComment comment) {
	}
	
	@Override
	public boolean onServiceEvent(@NonNull ServiceEvent event) {
		// Returning false leaves the event unconsumed, so the listeners after this one still get
		// it unless an override returns true.
		return false;
	}
}
