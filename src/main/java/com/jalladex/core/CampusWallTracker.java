package com.jalladex.core;

/** Tracks when the user last saw the campus wall's newest threads. */
public class CampusWallTracker {
	
	private volatile long lastThreadsLoadTime = 0;
	
	/** The campus wall's first page (its newest threads) was loaded. */
	public void onThreadsFirstPageLoaded() {
		lastThreadsLoadTime = System.currentTimeMillis();
	}
	
	/** @return when the newest threads were last loaded (epoch ms), 0 if never */
	public long getLastThreadsLoadTime() {
		return lastThreadsLoadTime;
	}
}
