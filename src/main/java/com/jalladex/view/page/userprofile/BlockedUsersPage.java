/*
 * Lists the users the current user has blocked and lets them unblock one after a yes/no dialog.
 * initComponents starts a refresh, and refreshUIRun fetches the block list. Each user becomes a
 * row that carries that user as its associated object, which onItemClicked reads back. After an
 * unblock request the list is fetched again, so it shows whatever the server then holds.
 */
package com.jalladex.view.page.userprofile;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

import java.util.ArrayList;
import java.util.List;

/** The users the user blocked: a tap on one, once confirmed, unblocks them. */
@SuppressWarnings("rawtypes")
public class BlockedUsersPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	public BlockedUsersPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		// Builds rows from UIBUserRowItem params only.
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBUserRowItem.Params.class);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.BLOCKED_USERS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.blocked_users;
	}
	
	@Override
	protected void initComponents(View contentView) {
		super.initComponents(contentView);
		// Loads the list once the components exist.
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		controller.getServerRequestController().fetchCurrentUserBlockList(new GetRequestCallBack<ResourcesListResource<User>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<User> users) {
				final List<AbstractUIBParams> rows = new ArrayList<>();
				// A failed fetch closes the page, with no HTTP code passed on.
				if (users == null) {
					closeSubPageWithHttpErrorCode(null);
					return;
				}
				for (User user : users.resourcesList) {
					// The user is attached to the row so a tap can get it back without an index
					// lookup.
					rows.add(new UIBUserRowItem.Params(controller.getMainActivity()).setUser(user).setAssociatedObject(user));
				}
				setItems(rows);
			}
		});
	}
	
	@Override
	protected void onItemClicked(@Nullable AbstractUIBParams item) {
		// When no user comes back from the tapped item, the tap is ignored.
		final User user = AbstractUIBParams.getAssociatedObject(item);
		if (user == null) {
			return;
		}
		ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity())
				.setMessage(controller.getMainActivity().getString(R.string.unblock_user_x, user.getUserName()))
				.setPositiveButton(R.string.yes)
				.setNegativeButton(R.string.no)
				.setPositiveAction(new Runnable() {
					@Override
					public void run() {
						// Runs only when the user answers yes.
						controller.getServerRequestController().putUserUnblock(user.id, new PutRequestCallBack<User>() {
							@Override
							protected void requestResult(@Nullable User me) {
								// The list is reloaded whatever the answer, so a failed unblock
								// leaves the list as the server has it.
								refreshUI();
							}
						});
					}
				}));
	}
}
