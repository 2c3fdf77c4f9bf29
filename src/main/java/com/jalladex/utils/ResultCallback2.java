/*
 * Receives one result value, whose parameter is annotated @NonNull.
 */
package com.jalladex.utils;

import androidx.annotation.NonNull;

public interface ResultCallback2<T> {
	void result(@NonNull T result);
}
