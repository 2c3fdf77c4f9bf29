package com.jalladex.view.page;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * A page showing one item's fields in UI blocks: the item given, or the one its fetch returns (the page closes when
 * the fetch fails).
 *
 * @param <T> the item shown
 */
public abstract class ItemDetailsPage<T extends AbstractResource> extends SubPage {
	
	@StringRes
	private final int titleResId;
	@NonNull
	private final AnalyticsContext analyticsContext;
	@Nullable
	private T item;
	protected UIBlocksContainer blocks;
	
	protected ItemDetailsPage(@NonNull MainView mainView, @StringRes int titleResId, @NonNull AnalyticsContext analyticsContext, @Nullable T item) {
		super(mainView);
		this.titleResId = titleResId;
		this.analyticsContext = analyticsContext;
		this.item = item;
	}
	
	/** Fetches the item, when the page was not given it. */
	protected abstract void loadItem(@NonNull GetRequestCallBack<T> callback);
	
	/** Adds the item's blocks to the emptied {@link #blocks} (UI thread). */
	protected abstract void showItem(@NonNull T item);
	
	/** Adds the item's picture (when it has one) and its title. */
	protected void addHeader(@Nullable String title, @Nullable String imageUrl) {
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBImageBanner.Params(controller.getMainActivity()).setImageUrl(imageUrl));
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleText(title).setTitleMaxLines(null));
	}
	
	/** Adds a block with the text, unless it is empty. */
	protected void addText(@Nullable String text) {
		if (!StringUtils.isNullOrBlank(text)) {
			blocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity()).setText(text));
		}
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_ui_blocks;
	}
	
	/** The pages sharing the layout are told apart by their class. */
	@Override
	public String getPageUniqueID() {
		return getClass().getName();
	}
	
	@Override
	protected int getTitleStringResId() {
		return titleResId;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return analyticsContext;
	}
	
	@Override
	protected void initComponents(View view) {
		blocks = view.findViewById(R.id.subpage_ui_blocks_container);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		if (item != null) {
			super.refreshUIImpl(onDone);
			return;
		}
		setWaitViewVisible(true);
		loadItem(new GetRequestCallBack<T>() {
			@Override
			protected void requestResult(@Nullable T result, int httpErrorCode, String responseBody) {
				setWaitViewVisible(false);
				if (result == null) {
					closeSubPageWithHttpErrorCode(httpErrorCode);
					onDone.run();
					return;
				}
				item = result;
				ItemDetailsPage.super.refreshUIImpl(onDone);
			}
		});
	}
	
	@Override
	protected void refreshUIRun() {
		if (item != null) {
			blocks.clearContent();
			showItem(item);
		}
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
}
