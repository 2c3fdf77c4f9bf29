/*
 * Base page for picking a user by typing a name. Subclasses give the prompt, the list mode and
 * what to do with the chosen user. Each text change calls search, which records the text as the
 * latest query and asks searchUsers for matches. Answers come back on the UI thread and are shown
 * only if their text is still the latest, so a slow answer to an older text cannot overwrite a
 * newer one. A tap on a row hands its user to onUserSelected.
 */
package com.jalladex.view.page.userselect;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

import java.util.List;

/**
 * A "to:" field over a list of users: each text typed searches users (searchUsers), a tap on one picks it (onUserSelected).
 */
public abstract class UserSearchPage extends SubPage {
	
	/**
	 * Created in initComponents and filled by showUsers.
	 */
	private UIBRecyclerAdapter adapter;
	/**
	 * Holds the latest text searched, and answers for any other text are dropped.
	 */
	@NonNull
	private String query = "";
	
	protected UserSearchPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	/** The label before the search field. */
	@NonNull
	protected abstract String getPromptText();
	
	/**
	 * Called on a tap while the list mode is 0.
	 */
	protected abstract void onUserSelected(@NonNull User user);
	
	/** How the list picks users: 0, a tap on a row picks its user (the only mode there is). */
	protected abstract int getListMode();
	
	/** The users matching the text, by name; none for an empty text. The result is null when they could not be loaded. */
	protected void searchUsers(final String userEnteredText, final ResultCallback<List<User>> resultCallback) {
		// Blank text answers with an empty list at once and sends no request, so "   " counts as
		// blank.
		if (StringUtils.isNullOrBlank(userEnteredText)) {
			resultCallback.result(java.util.Collections.<User>emptyList());
			return;
		}
		// Surrounding spaces are trimmed before the request.
		controller.getServerRequestController().fetchUsersByName(userEnteredText.trim(), new GetRequestCallBack<ResourcesListResource<User>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<User> users) {
				// A failed request gives null, and showUsers then leaves the list empty.
				resultCallback.result(users == null ? null : users.resourcesList);
			}
		});
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_user_search;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.new_message;
	}
	
	@Override
	protected void initComponents(View view) {
		((TextView) view.findViewById(R.id.subpage_user_search_prompt_textview)).setText(getPromptText());
		adapter = new UIBRecyclerAdapter(controller.getMainActivity(), UIBUserRowItem.Params.class);
		adapter.setItemClickListener(new HeaderFooterRecyclerAdapter.ItemClickListener<AbstractUIBParams>() {
			@Override
			public void onItemClick(@Nullable AbstractUIBParams item, @NonNull ClickEvent clickEvent) {
				final User user = AbstractUIBParams.getAssociatedObject(item);
				// In any other list mode, or for a row without a user, the tap only completes the
				// event.
				if (user != null && getListMode() == 0) {
					onUserSelected(user);
					// The click event records the chosen user's id.
					clickEvent.completeWithId(user.id);
				}
				else {
					clickEvent.complete();
				}
			}
		});
		((RERecyclerView) view.findViewById(R.id.subpage_user_search_list)).setAdapter(adapter);
		((EditText) view.findViewById(R.id.subpage_user_search_edittext)).addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		// The initial empty search clears the list and hides the wait view without sending a
		// request.
		search("");
	}
	
	private void search(@NonNull final String text) {
		query = text;
		searchUsers(text, new ResultCallback<List<User>>() {
			@Override
			public void result(@Nullable final List<User> users) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// the answer to an older text comes too late
						if (text.equals(query)) {
							showUsers(users);
						}
					}
				});
			}
		});
	}
	
	private void showUsers(@Nullable List<User> users) {
		// Replaces the list rather than appending to it.
		adapter.clearItems();
		if (users != null) {
			for (User user : users) {
				adapter.addItem(new UIBUserRowItem.Params(controller.getMainActivity()).setUser(user).setAssociatedObject(user));
			}
		}
		adapter.notifyDataSetChanged();
		// Hides the wait view after each answer that is shown, including the first.
		setWaitViewVisible(false);
	}
}
