package com.jalladex.utils.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs network actions off the calling thread, on a pool of daemon threads. */
public class NetworkActionsExecutor implements Executor {
	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "NetworkAction");
		thread.setDaemon(true);
		return thread;
	});
	
	@Override
	public void execute(@NonNull Runnable action) {
		executor.execute(action);
	}
}
