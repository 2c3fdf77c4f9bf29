package com.jalladex.view.page.selector;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItemRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a SelectorButton, the default one (no option, the button's default label) first, the selected one
 * checked: a tap selects one (onOptionSelected) and closes the page.
 */
@SuppressWarnings("rawtypes")
public abstract class SelectorPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	@NonNull
	private final SelectorButton button;
	@Nullable
	private final Integer selectedId;
	
	public SelectorPage(@NonNull MainView mainView, @NonNull SelectorButton button, @Nullable Integer selectedId) {
		super(mainView);
		this.button = button;
		this.selectedId = selectedId;
	}
	
	/** The option picked: its id, or null for the default one. */
	protected abstract void onOptionSelected(@Nullable Integer selectedId);
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBImageRowItemRadio.Params.class);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.OPTION_SELECTOR;
	}
	
	@Override
	protected String getTitleString() {
		return button.defaultLabel;
	}
	
	@Override
	protected void initComponents(View contentView) {
		super.initComponents(contentView);
		contentView.setPadding(0, (int) button.getOffset(), 0, 0);
		final List<AbstractUIBParams> rows = new ArrayList<>();
		rows.add(createRow(new Option(0, button.defaultLabel), selectedId == null).setAssociatedObject(null));
		for (Option option : button.options) {
			rows.add(createRow(option, selectedId != null && selectedId == option.id));
		}
		setItems(rows);
	}
	
	@NonNull
	private UIBImageRowItemRadio.Params createRow(@NonNull Option option, boolean selected) {
		return new UIBImageRowItemRadio.Params(controller.getMainActivity()).setTitle(option.name).setSelected(selected).setAssociatedObject(option);
	}
	
	@Override
	protected void onItemClicked(@Nullable AbstractUIBParams item) {
		final Option option = AbstractUIBParams.getAssociatedObject(item);
		button.setSelected(option);
		onOptionSelected(option == null ? null : option.id);
		closeSubPage();
	}
	
	/** One option: its id and its name. */
	public static class Option {
		public final int id;
		@NonNull
		public final String name;
		
		public Option(int id, @NonNull String name) {
			this.id = id;
			this.name = name;
		}
	}
	
	/**
	 * The title of a page as a drop-down: once selectable, a tap on it opens the selector page (createSelectorPage) with
	 * the options loadOptions gives (setOptions); the title shows the selected option.
	 */
	public abstract static class SelectorButton {
		@NonNull
		private final MainView mainView;
		@NonNull
		private final BasePage page;
		@NonNull
		private final String defaultLabel;
		@NonNull
		private List<Option> options = new ArrayList<>();
		private boolean selectable = false;
		
		public SelectorButton(@NonNull MainView mainView, @NonNull BasePage page, @NonNull String defaultLabel) {
			this.mainView = mainView;
			this.page = page;
			this.defaultLabel = defaultLabel;
		}
		
		protected abstract SelectorPage createSelectorPage();
		
		/** Loads the options and hands them to setOptions. */
		protected abstract void loadOptions();
		
		/** How far below the top of the screen the options show, in pixels. */
		protected abstract float getOffset();
		
		public void setOptions(@NonNull List<Option> options) {
			this.options = new ArrayList<>(options);
		}
		
		/** Loads the options again and makes the page's title the button. */
		public void refresh() {
			final TextView title = page.getTitleView();
			if (title != null) {
				title.setOnClickListener(new ActionClickListener(AnalyticsAction.SELECTOR_BUTTON) {
					@Override
					public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
						if (selectable) {
							mainView.openPage(createSelectorPage());
						}
						clickEvent.complete();
					}
				});
			}
			loadOptions();
		}
		
		/** Whether a tap on the title opens the options. */
		public void setSelectable(boolean selectable) {
			this.selectable = selectable;
		}
		
		private void setSelected(@Nullable Option option) {
			if (option != null) {
				page.setTitleComponentText(option.name);
			}
		}
	}
}
