/*
 * Builds the page from UI blocks: a hint naming the calendar, a single-line name field prefilled
 * with the calendar's name, and a create button. A click trims the name and, if it is not empty,
 * posts a calendar-type social group tied to the calendar's id, then sets the user's membership of
 * the new group. The wait view covers both requests. The page closes only when both succeed; any
 * failure hides the wait view, shows a toast and leaves the page open for another try.
 */
package com.jalladex.view.page.calendar.detail;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/** Creates the group of a calendar that has none (named after the calendar unless the user renames it), with the user as its first member. */
public class CreateGroupPage extends SubPage {
	
	@NonNull
	private final UserCalendar calendar;
	/**
	 * Created in initComponents before the button that reads it is added, so it is set by the time
	 * a click can happen.
	 */
	private EditText nameEditText;
	
	public CreateGroupPage(@NonNull MainView mainView, @NonNull UserCalendar calendar) {
		super(mainView);
		this.calendar = calendar;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_ui_blocks;
	}
	
	@Override
	protected void initComponents(View view) {
		UIBlocksContainer blocks = view.findViewById(R.id.subpage_ui_blocks_container);
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity())
				.setText(controller.getMainActivity().getString(R.string.create_group_hint, calendar.name)));
		nameEditText = new EditText(controller.getMainActivity());
		nameEditText.setId(R.id.subpage_create_group_name_edittext);
		nameEditText.setSingleLine(true);
		nameEditText.setText(calendar.name);
		blocks.addViewAsUIBlock(nameEditText);
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBButton.Params(controller.getMainActivity()).setText(R.string.create_group_button)
				.setOnClickListener(new ActionClickListener(AnalyticsAction.SAVE_BUTTON) {
					@Override
					public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
						// Trimming makes a name of only spaces count as empty, so createGroup
						// rejects it instead of posting it.
						createGroup(nameEditText.getText().toString().trim());
						// Completed at once, before the requests return; the wait view, not the
						// click event, shows that work is in progress.
						clickEvent.complete();
					}
				}));
	}
	
	private void createGroup(@NonNull String name) {
		// An empty name only shows a toast: no request is sent and the wait view is not shown.
		if (name.isEmpty()) {
			ViewUtils.showToast(controller.getMainActivity(), R.string.create_group_empty_name);
			return;
		}
		// Stays visible across both requests; only onFailed hides it, because on success the page
		// closes.
		setWaitViewVisible(true);
		controller.getServerRequestController().postSocialGroup(name, SocialGroup.SocialGroupType.TYPE_CALENDAR.code, calendar.id, new PostRequestCallBack<SocialGroup>() {
			@Override
			protected void requestResult(@Nullable SocialGroup group) {
				// A null group means the post failed, so the membership request is not attempted.
				if (group == null) {
					onFailed();
					return;
				}
				controller.getServerRequestController().setSocialGroupMembership(group.id, true, new ResultCallback<Boolean>() {
					@Override
					public void result(@Nullable Boolean joined) {
						// Boolean.TRUE.equals treats a null result the same as false, so both lead
						// to onFailed.
						if (Boolean.TRUE.equals(joined)) {
							closeSubPage();
						}
						else {
							onFailed();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Shared by both failure paths: the group post and the membership request.
	 */
	private void onFailed() {
		setWaitViewVisible(false);
		ViewUtils.showToast(controller.getMainActivity(), R.string.create_group_failed);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.create_group;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CREATE_GROUP;
	}
}
