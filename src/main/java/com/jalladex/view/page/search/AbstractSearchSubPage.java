/*
 * Searches as the user types. Each edit trims the text, stores it as the current query and asks
 * the subclass for results through loadSearchResults. Results are shown on the UI thread only
 * while their query still equals the current one, so late answers for older text are dropped. Each
 * item is filtered by isValidFor with the session's user id, and the rest become image rows
 * holding the item. A tap hands the item to openResult on a background thread.
 */
package com.jalladex.view.page.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.List;

/**
 * A page that searches as the user types: a search field, the results (image, name, type and description) and a
 * message when none is found. A tap opens the result, off the UI thread (openResult may wait for a request).
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractSearchSubPage<T> extends SubPage {
	
	/**
	 * Both this and emptyView are set in initComponents, which must run before any search.
	 */
	private UIBRecyclerAdapter adapter;
	private TextView emptyView;
	@NonNull
	private volatile String currentQuery = "";
	
	protected AbstractSearchSubPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@NonNull
	protected abstract String getTitle();
	
	protected abstract String getName(@NonNull T item);
	
	protected abstract void loadSearchResults(String query, ResultCallback<List<T>> callback);
	
	/** Whether the item is shown, for the current user's id. */
	protected abstract boolean isValidFor(int currentUserId, T item);
	
	@Nullable
	protected abstract String getEmptyMessage();
	
	protected abstract String getResultTypeLabel(@NonNull T item);
	
	protected abstract String getDescription(@NonNull T item);
	
	protected abstract String getImageUrl(@NonNull T item);
	
	protected abstract int getSearchId(@NonNull T item);
	
	protected abstract void openResult(@NonNull T item);
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_search;
	}
	
	@Override
	protected String getTitleString() {
		return getTitle();
	}
	
	@Override
	protected void initComponents(View view) {
		emptyView = view.findViewById(R.id.subpage_search_empty_textview);
		adapter = new UIBRecyclerAdapter(controller.getMainActivity(), UIBImageRowItem.Params.class);
		((RERecyclerView) view.findViewById(R.id.subpage_search_list)).setAdapter(adapter);
		adapter.setItemClickListener(new ItemClickListener<AbstractUIBParams>() {
			@Override
			public void onItemClick(@Nullable AbstractUIBParams params, @NonNull ClickEvent clickEvent) {
				// This returns the item that showResults attached to the row; a row with no item
				// is ignored.
				final T item = AbstractUIBParams.getAssociatedObject(params);
				if (item == null) {
					return;
				}
				controller.runInBackground(new Runnable() {
					@Override
					public void run() {
						openResult(item);
					}
				});
				// Completed right after openResult is queued, without waiting for it to finish.
				clickEvent.completeWithId(getSearchId(item));
			}
		});
		((EditText) view.findViewById(R.id.subpage_search_edittext)).addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				// Each edit starts its own request. Because of trimming, "ab" and "ab " search the
				// same query.
				search(s.toString().trim());
			}
		});
	}
	
	private void search(@NonNull final String query) {
		currentQuery = query;
		if (query.isEmpty()) {
			// An empty query skips the request; passing null clears the list and hides the empty
			// message.
			showResults(query, null);
			return;
		}
		loadSearchResults(query, new ResultCallback<List<T>>() {
			@Override
			public void result(@Nullable List<T> results) {
				showResults(query, results);
			}
		});
	}
	
	// shows the results of the query if it is still the one in the search field
	private void showResults(@NonNull final String query, @Nullable final List<T> results) {
		// Read on the calling thread, before the Runnable is posted.
		final Integer userId = controller.getSessionManager().getUserId();
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!query.equals(currentQuery)) {
					return;
				}
				adapter.clearItems();
				if (results != null) {
					for (T item : results) {
						// When no user is logged in, the check is made for user id 0.
						if (isValidFor(userId == null ? 0 : userId, item)) {
							// The description joins the type label and the description with " · ".
							adapter.addItem(new UIBImageRowItem.Params(controller.getMainActivity())
									.setImage(new ImageLoader.ImageSource(getImageUrl(item)))
									.setTitle(getName(item))
									.setDescription(getResultTypeLabel(item) + " · " + getDescription(item))
									.setAssociatedObject(item));
						}
					}
				}
				adapter.notifyDataSetChanged();
				emptyView.setText(getEmptyMessage());
				// The empty message shows only when a list came back and no item in it passed
				// isValidFor. A null list, from the empty query or from the callback, hides the
				// message.
				emptyView.setVisibility(results != null && adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
