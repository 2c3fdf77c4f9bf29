package com.jalladex.view.search;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.page.BasePage;

import java.util.List;

/**
 * The search a page offers over items of type T, in the search bar of its layout (layout component_search_bar: the
 * button header_search_button opens and closes it, the text typed in search_info_field is searched as it changes).
 */
public abstract class SearchInfo<T> {
	
	@NonNull
	private final Activity activity;
	@NonNull
	private final View rootView;
	@Nullable
	private final View bar;
	@Nullable
	private final View searchButton;
	@Nullable
	private final EditText field;
	private boolean searching = false;
	private boolean visible = true;
	private boolean expanded = false;
	@NonNull
	private String lastQuery = "";
	
	public SearchInfo(@NonNull Activity activity, @NonNull BasePage page, @NonNull View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		bar = rootView.findViewById(R.id.search_info_bar);
		searchButton = rootView.findViewById(R.id.header_search_button);
		field = rootView.findViewById(R.id.search_info_field);
		if (searchButton != null) {
			searchButton.setOnClickListener(new ActionClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent event) {
					if (searching) {
						closeSearch();
					}
					else {
						openSearch();
					}
					event.complete();
				}
			});
		}
		if (field != null) {
			field.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (searching) {
						search(s.toString());
					}
				}
			});
		}
		refreshState();
	}
	
	/** Searches the query and calls back with the results (null for none). */
	protected abstract void performSearch(@NonNull String query, @NonNull ResultCallback<List<T>> resultCallback);
	
	/** The results of the last search, on the UI thread. */
	protected abstract void onSearchResults(@Nullable List<T> results);
	
	/** The id of the list the results show in: it shows its top after each search. */
	@Nullable
	protected Integer getScrollableViewId() {
		return null;
	}
	
	protected void onSearchOpened() {
	}
	
	public void onSearchClosed() {
	}
	
	/** Whether the search takes the back press: an open search closes. */
	public boolean interceptsBack() {
		if (!searching) {
			return false;
		}
		closeSearch();
		return true;
	}
	
	@NonNull
	public String getSearchText() {
		return field == null ? "" : field.getText().toString();
	}
	
	/** Lays out the search bar's content (a Gravity). */
	public void setGravity(int gravity) {
		if (bar instanceof LinearLayout) {
			((LinearLayout) bar).setGravity(gravity);
		}
	}
	
	/** Shows or hides the search field, without searching. */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		refreshState();
	}
	
	/** Shows or hides the whole search bar. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		refreshState();
	}
	
	/** Shows the search bar as its state says. */
	public void refreshState() {
		if (bar != null) {
			bar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (searchButton != null) {
			searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (field != null) {
			field.setVisibility(visible && (expanded || searching) ? View.VISIBLE : View.GONE);
		}
	}
	
	/** A listener for the list under the search (a ListView or a RecyclerView): scrolling it hides the keyboard. */
	@NonNull
	public ScrollListener getScrollListener() {
		return new ScrollListener();
	}
	
	/** Hides the keyboard when the user starts scrolling the list, a ListView's or a RecyclerView's. */
	public final class ScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				ViewUtils.hideSoftKeyboard(activity, field);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
				ViewUtils.hideSoftKeyboard(activity, field);
			}
		}
	}
	
	private void openSearch() {
		searching = true;
		refreshState();
		if (field != null) {
			field.requestFocus();
		}
		onSearchOpened();
	}
	
	private void closeSearch() {
		searching = false;
		if (field != null) {
			field.setText("");
		}
		refreshState();
		ViewUtils.hideSoftKeyboard(activity, field);
		if (!lastQuery.isEmpty()) {
			search("");
		}
		onSearchClosed();
	}
	
	private void search(@NonNull final String query) {
		lastQuery = query;
		performSearch(query, new ResultCallback<List<T>>() {
			@Override
			public void result(@Nullable final List<T> results) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onSearchResults(results);
						Integer listId = getScrollableViewId();
						View list = listId == null ? null : rootView.findViewById(listId);
						if (list instanceof PullToRefreshListViewContainer) {
							((PullToRefreshListViewContainer) list).getListView().setSelection(0);
						}
					}
				});
			}
		});
	}
}
