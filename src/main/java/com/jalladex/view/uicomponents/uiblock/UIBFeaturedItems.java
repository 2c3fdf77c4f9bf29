/*
 * Lays out one featured-item card per entry of its params, in list order, in a container. Each
 * card is a new UIBFeaturedItem block made through UIBlocksContainer and given its own params
 * before its view is added.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.oohlala.neumann.R;

/** A row of featured item cards, scrolled sideways. */
public class UIBFeaturedItems extends AbstractUIB<UIBFeaturedItems.Params> {
	
	private LinearLayout itemsContainer;
	
	UIBFeaturedItems(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_featured_items;
	}
	
	@Override
	protected void initView(View view) {
		itemsContainer = (LinearLayout) view.findViewById(R.id.component_ui_block_featured_items_container);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// Emptying the container first makes each applyParams rebuild the cards, so applying
		// params twice does not double them; an empty list leaves the container empty.
		itemsContainer.removeAllViews();
		for (UIBFeaturedItem.Params itemParams : params.featuredItems) {
			UIBFeaturedItem item = UIBlocksContainer.newUIBlock(context, UIBFeaturedItem.class);
			item.setParams(itemParams);
			itemsContainer.addView(item.getInflatedView());
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBFeaturedItems> {
		
		@NonNull List<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setFeaturedItems(@NonNull List<UIBFeaturedItem.Params> featuredItems) {
			// The list is copied, so later changes to the caller's list do not reach the block.
			this.featuredItems = new ArrayList<>(featuredItems);
			return this;
		}
	}
}
