package com.jalladex.controller.service.reschedule.sync.task.tracking;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The ids (of calendars) whose sync with the server is in progress; thread-safe. */
public class PendingTracker {
	
	private final Set<Integer> pending = Collections.synchronizedSet(new HashSet<Integer>());
	
	public void markPending(int id) {
		pending.add(id);
	}
	
	public void clearPending(int id) {
		pending.remove(id);
	}
	
	public boolean isPending(int id) {
		return pending.contains(id);
	}
}
