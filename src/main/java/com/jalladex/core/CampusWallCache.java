package com.jalladex.core;

import androidx.annotation.NonNull;

import com.jalladex.model.listeners.ModelListener2;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

/**
 * Hears of the posts and comments the app loads, posts, changes and deletes on the campus wall and the group walls
 * (from ServerRequestController) and tells the model listeners, so that every list showing them stays current.
 */
public class CampusWallCache {
	
	private final AppCore core;
	
	public CampusWallCache(@NonNull AppCore core) {
		this.core = core;
	}
	
	public void onCampusWallThreadPosted(@NonNull CampusWallThread thread) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onCampusWallThreadCreated(thread);
		}
	}
	
	public void onCampusWallThreadUpdated(@NonNull CampusWallThread thread) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onCampusWallThreadUpdated(thread);
		}
	}
	
	public void onCampusWallThreadDeleted(int threadId) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onCampusWallThreadDeleted(threadId);
		}
	}
	
	public void onCampusWallCommentPosted(@NonNull CampusWallComment comment) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onCampusWallCommentAdded(comment);
			listener.onCampusWallThreadChanged(comment.campus_thread_id);
		}
	}
	
	public void onCampusWallCommentUpdated(@NonNull CampusWallComment comment) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onCampusWallCommentUpdated(comment);
		}
	}
	
	public void onCampusWallCommentDeleted(int threadId, int commentId) {
		threadChanged(threadId);
	}
	
	/** The thread's first page of comments was loaded: its comment count in the lists may be behind. */
	public void onCampusWallCommentsLoaded(int threadId) {
		threadChanged(threadId);
	}
	
	public void onSocialGroupThreadPosted(@NonNull SocialGroupThread thread) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onSocialGroupThreadCreated(thread);
		}
	}
	
	public void onSocialGroupThreadUpdated(@NonNull SocialGroupThread thread) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onSocialGroupThreadUpdated(thread);
		}
	}
	
	public void onSocialGroupThreadDeleted(int threadId) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onSocialGroupThreadDeleted(threadId);
		}
	}
	
	public void onSocialGroupCommentPosted(@NonNull SocialGroupComment comment) {
		groupThreadChanged(comment.group_thread_id);
	}
	
	public void onSocialGroupCommentUpdated(@NonNull SocialGroupComment comment) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onSocialGroupCommentUpdated(comment);
		}
	}
	
	public void onSocialGroupCommentDeleted(int threadId, int commentId) {
		groupThreadChanged(threadId);
	}
	
	/** The thread's first page of comments was loaded: its comment count in the lists may be behind. */
	public void onSocialGroupCommentsLoaded(int threadId) {
		groupThreadChanged(threadId);
	}
	
	/** A reply to a comment: the page that posted it shows it, no list of threads or comments holds it. */
	public void onSubCommentPosted(@NonNull SocialGroupSubComment subComment) {
	}
	
	private void threadChanged(int threadId) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onCampusWallThreadChanged(threadId);
		}
	}
	
	private void groupThreadChanged(int threadId) {
		for (ModelListener2 listener : core.getListeners()) {
			listener.onSocialGroupThreadChanged(threadId);
		}
	}
}
