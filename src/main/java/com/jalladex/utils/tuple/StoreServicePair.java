/*
 * A Triple of three values that adds no members of its own.
 */
package com.jalladex.utils.tuple;

public class StoreServicePair<A, B, C> extends Triple<A, B, C> {
	public StoreServicePair(A first, B second, C third) {
		super(first, second, third);
	}
}
