package com.jalladex.view.search;

/**
 * The search a page offers in its header, over items of type T.
 */
public abstract class SearchInfo<T> {
	
	/** Whether the search takes the back press (to close itself); the pages that open a search join later, so it never does yet. */
	public boolean interceptsBack() {
		return false;
	}
}
