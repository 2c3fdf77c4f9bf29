/*
 * A Pair with a third value, kept in a final field.
 */
package com.jalladex.utils.tuple;

public class Triple<A, B, C> extends Pair<A, B> {
	private final C third;
	
	public Triple(A first, B second, C third) {
		super(first, second);
		this.third = third;
	}
	
	public C getThird() {
		return third;
	}
}
