/*
 * Passes log entries to the single static listener, filtered by the static level. At level 0 or
 * below, only entries marked as errors get through; above 0, every entry does. With no listener
 * set, every message is dropped.
 */
package com.jalladex.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Logger {
	public enum LogCategory { WS_API_CALLS, WEBVIEW, MISC }
	
	public interface Listener {
		void onLog(@NonNull LoggerEntry entry);
	}
	
	public static final class LoggerEntry {
		@NonNull public final LogCategory level;
		@NonNull public final String message;
		public final boolean isError;
		
		LoggerEntry(@NonNull LogCategory level, @NonNull String message, boolean isError) {
			this.level = level;
			this.message = message;
			this.isError = isError;
		}
	}
	
	/** 0: errors only; above 0: every entry. */
	public static int level = 0;
	@Nullable
	public static Listener listener = null;
	
	private Logger() {}
	
	public static void log(@NonNull LogCategory category, @NonNull String message) {
		log(category, message, false);
	}
	
	public static void log(@NonNull LogCategory category, @NonNull String message, boolean isError) {
		// The listener is read once into a local, so clearing it from another thread between the
		// null check and the call cannot cause a NullPointerException.
		final Listener current = listener;
		if (current == null || (level <= 0 && !isError)) return;
		current.onLog(new LoggerEntry(category, message, isError));
	}
}
