/*
 * Arranges menu option blocks in rows of COLUMNS cells. The block class for each option is looked
 * up from its params through UIBlocksContainer, so one list can mix kinds of options. Each row is
 * a horizontal LinearLayout whose cells have zero width and weight 1, so they share the row's
 * width equally.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;

import java.util.ArrayList;
import java.util.List;

/** A grid of menu options (cards), three to a row. */
public class UIBGridMenu extends AbstractUIB<UIBGridMenu.CardMenuParams> {
	
	private static final int COLUMNS = 3;
	
	private LinearLayout rowsContainer;
	
	UIBGridMenu(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_grid_menu;
	}
	
	@Override
	protected void initView(View view) {
		rowsContainer = (LinearLayout) view.findViewById(R.id.component_ui_block_grid_menu_rows_container);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void applyParams(@NonNull CardMenuParams params) {
		super.applyParams(params);
		rowsContainer.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < params.menuContent.size(); i++) {
			// A new row starts at each multiple of COLUMNS: 7 options start rows at 0, 3 and 6,
			// giving rows of 3, 3 and 1.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				rowsContainer.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			AbstractUIBGridMenuOption.Params optionParams = params.menuContent.get(i);
			// Raw types are used because the block class for each option is only known at run
			// time.
			AbstractUIB option = UIBlocksContainer.newUIBlock(context, UIBlocksContainer.getUIBClass(optionParams));
			option.setParams(optionParams);
			row.addView(option.getInflatedView(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// the last row keeps the width of a full row's cells
		if (row != null) {
			// With 7 options the last row holds 1 card, so 2 empty weighted views are added and
			// the card keeps a third of the width. A full row adds nothing, and with no options
			// row stays null and this is skipped.
			for (int i = row.getChildCount(); i < COLUMNS; i++) {
				row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
			}
		}
	}
	
	public static final class CardMenuParams extends AbstractUIBParams<UIBGridMenu> {
		
		@NonNull List<AbstractUIBGridMenuOption.Params> menuContent = new ArrayList<>();
		
		public CardMenuParams(@NonNull Context context) {
			super(context);
		}
		
		/** The options, in reading order. */
		public CardMenuParams setMenuContent(@NonNull List<AbstractUIBGridMenuOption.Params> menuContent) {
			this.menuContent = new ArrayList<>(menuContent);
			return this;
		}
	}
}
