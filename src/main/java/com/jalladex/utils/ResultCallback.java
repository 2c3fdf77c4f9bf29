/*
 * Receives one result value, which may be null.
 */
package com.jalladex.utils;

import androidx.annotation.Nullable;

public interface ResultCallback<T> {
	void result(@Nullable T result);
}
