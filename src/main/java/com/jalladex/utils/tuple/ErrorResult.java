/*
 * A Pair of two values that adds no members of its own.
 */
package com.jalladex.utils.tuple;

public class ErrorResult<A, B> extends Pair<A, B> {
	public ErrorResult(A first, B second) {
		super(first, second);
	}
}
