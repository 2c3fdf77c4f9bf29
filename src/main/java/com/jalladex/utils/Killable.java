/*
 * Declares one kill() method for implementing types to supply.
 */
package com.jalladex.utils;

public interface Killable {
	void kill();
}
