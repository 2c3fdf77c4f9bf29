package com.jalladex.utils.concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the posted tasks one after the other, in the order they were posted, on one named thread. */
public class SerialQueue {
	private final ExecutorService executor;
	
	public SerialQueue(@NonNull final String name) {
		executor = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, name);
			thread.setDaemon(true);
			return thread;
		});
	}
	
	public void post(@NonNull Runnable task) {
		executor.execute(task);
	}
}
