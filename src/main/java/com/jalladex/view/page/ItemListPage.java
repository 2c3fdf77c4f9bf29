package com.jalladex.view.page;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.search.SearchInfo;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * A page listing what one fetch returns: a row per item (its title and description), an empty state when there is
 * none, and a tap that opens the item where the page says how. A searchable page fetches again with each query.
 *
 * @param <T> the items listed
 */
@SuppressWarnings("rawtypes")
public abstract class ItemListPage<T> extends RecyclerListSubPage<AbstractUIBParams> {
	
	@StringRes
	private final int titleResId;
	@NonNull
	private final AnalyticsContext analyticsContext;
	@Nullable
	private SearchInfo<Void> searchInfo = null;
	
	protected ItemListPage(@NonNull MainView mainView, @StringRes int titleResId, @NonNull AnalyticsContext analyticsContext) {
		super(mainView);
		this.titleResId = titleResId;
		this.analyticsContext = analyticsContext;
	}
	
	/** Loads the items (those matching the query on a searchable page; the query is "" otherwise), null when they could not be loaded. */
	protected abstract void loadItems(@NonNull String query, @NonNull ResultCallback<List<T>> callback);
	
	@NonNull
	protected abstract String getItemTitle(@NonNull T item);
	
	@Nullable
	protected String getItemDescription(@NonNull T item) {
		return null;
	}
	
	/** Opens the tapped item; by default it opens nothing. */
	protected void openItem(@NonNull T item) {
	}
	
	/** What the page says when it lists nothing (and no search narrowed it). */
	@StringRes
	protected int getEmptyTextResId() {
		return R.string.item_list_empty;
	}
	
	protected boolean isSearchable() {
		return false;
	}
	
	/** A request callback that hands the fetched list to the callback (null on an error, which the user is told). */
	@NonNull
	protected <R extends AbstractResource> GetRequestCallBack<ResourcesListResource<R>> listCallback(@NonNull final ResultCallback<List<R>> callback) {
		return new GetRequestCallBack<ResourcesListResource<R>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<R> result, int httpErrorCode, String responseBody) {
				if (result == null) {
					controller.handleHttpErrorCode(httpErrorCode);
				}
				callback.result(result == null ? null : result.resourcesList);
			}
		};
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_item_list;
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
		super.initComponents(view);
		if (!isSearchable()) {
			view.findViewById(R.id.search_info_bar).setVisibility(View.GONE);
			return;
		}
		searchInfo = new SearchInfo<Void>(controller.getMainActivity(), this, view) {
			@Override
			protected void performSearch(@NonNull String query, @NonNull ResultCallback<List<Void>> resultCallback) {
				refreshUI();
				resultCallback.result(null);
			}
			
			@Override
			protected void onSearchResults(@Nullable List<Void> results) {
			}
		};
	}
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBBaseRowItem.Params.class, UIBEmptyStateListFooter.Params.class);
	}
	
	@Override
	protected boolean usesSelectionMode() {
		return false;
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		final String query = searchInfo == null ? "" : searchInfo.getSearchText().trim();
		loadItems(query, new ResultCallback<List<T>>() {
			@Override
			public void result(@Nullable List<T> items) {
				List<AbstractUIBParams> rows = new ArrayList<>();
				for (T item : items == null ? new ArrayList<T>() : items) {
					rows.add(new UIBBaseRowItem.Params(controller.getMainActivity()).setTitle(getItemTitle(item)).setDescription(getItemDescription(item)).setAssociatedObject(item));
				}
				if (rows.isEmpty()) {
					rows.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity()).setHintTitleText(query.isEmpty() ? getEmptyTextResId() : R.string.no_search_results));
				}
				setItems(rows);
				onDone.run();
			}
		});
	}
	
	@Override
	protected void onItemClicked(@Nullable AbstractUIBParams row) {
		final T item = AbstractUIBParams.getAssociatedObject(row);
		if (item != null) {
			openItem(item);
		}
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	/** The items' text joined on separate lines, leaving out the empty ones. */
	@NonNull
	public static String lines(@Nullable String... texts) {
		StringBuilder result = new StringBuilder();
		for (String text : texts) {
			if (text != null && !text.trim().isEmpty()) {
				result.append(result.length() == 0 ? "" : "\n").append(text.trim());
			}
		}
		return result.toString();
	}
}
