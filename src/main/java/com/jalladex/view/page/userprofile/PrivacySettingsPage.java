/*
 * A privacy settings sub-page with options for blocked users, changing the password, the privacy
 * policy and closing the account, plus a toggle for group-membership visibility. refreshUIRun
 * copies the session user's state into the toggle. Session and model listeners call it again
 * whenever the user, the session or the model changes. The ignoreToggleEvents flag tells user
 * flips of the toggle apart from refreshUIRun's own setChecked calls, so only user flips send a
 * request. Static helpers build toggles for visibility in a single group on top of
 * ToggleOptionHelper.
 */
package com.jalladex.view.page.userprofile;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.WhiteLabelConfig;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.ViewUtils.DialogBuilder;
import com.jalladex.androidutils.view.listeners.ActionCheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.AppController.TaskBuilder;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.userprofile.edit.toggle.ToggleOptionHelper;

public class PrivacySettingsPage extends SubPage {
	
	private OnOffOptionView groupsToggle;
	
	/**
	 * This flag is true only while refreshUIRun updates the toggle, so the change listener skips
	 * the server call for those updates.
	 */
	private boolean ignoreToggleEvents = false;

	
	public PrivacySettingsPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext(){
		return AnalyticsContext.PRIVACY_SETTINGS;
	}
	

	@Override
	public int getLayoutID(){
		return R.layout.subpage_user_profile_edit_privacy;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.privacy;
	}
	
	@Override
	public void initComponents(View view){
		
		groupsToggle = view.findViewById(R.id.subpage_user_profile_edit_privacy_groups_onoffoptionview);
		
		view.findViewById(R.id.subpage_user_profile_edit_privacy_blocked_users_option).setOnClickListener(new ActionClickListener(AnalyticsAction.BLOCKED_USERS_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				openBlockedUsers();
				clickEvent.complete();
			}
		});
		
		User user = controller.getSessionManager().getUser();
		// The change-password entry is hidden when there is no user or when "password" is among
		// the user's read-only fields.
		if(user == null || user.read_only_fields.contains("password")){
			view.findViewById(R.id.subpage_user_profile_edit_privacy_change_password_container).setVisibility(View.GONE);
		}
		else{
			view.findViewById(R.id.subpage_user_profile_edit_privacy_change_password_option).setOnClickListener(new ActionClickListener(AnalyticsAction.CHANGE_PASSWORD_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					mainView.openPage(new ChangePasswordPage(mainView));
					clickEvent.complete();
				}
			});
		}
		
		view.findViewById(R.id.subpage_user_profile_edit_privacy_privacy_policy_option).setOnClickListener(new ActionClickListener(AnalyticsAction.PRIVACY_POLICY_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				// The click is completed before the URL opens. Any Throwable from resolving or
				// opening the policy URL is printed and swallowed.
				clickEvent.complete();
				try {
					controller.openURL(WhiteLabelConfig.getPrivacyPolicyUrl(controller.getMainActivity()));
				}catch (Throwable exception){
					exception.printStackTrace();
				}
			}
		});
		
		view.findViewById(R.id.subpage_user_profile_edit_privacy_close_account).setOnClickListener(new ActionClickListener(AnalyticsAction.CLOSE_ACCOUNT_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				confirmCloseAccount();
				clickEvent.complete();
			}
		});

		
		// Session state changes, user info updates and model changes all lead to the same
		// refreshUI.
		addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				PrivacySettingsPage.this.refreshUI();
			}
			
			@Override
			public void userInfoUpdated() {
				PrivacySettingsPage.this.refreshUI();				
			}
		});
		
		addModelListener(new ModelListener() {
			@Override
			public void onModelChanged() {
				refreshUI();
			}
		});
		
		// The first refresh is requested before the toggle listener is attached.
		refreshUI();
		
		groupsToggle.setOnCheckedChangeListener(new ActionCheckedChangeListener(AnalyticsAction.PRIVACY_GROUPS_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ClickEvent clickEvent) {
				if (ignoreToggleEvents) {return;}
				
				// The toggle stays disabled after a flip. refreshUIRun enables it again only when
				// a user exists and the session is not changing.
				groupsToggle.setEnabled(false);
				
				// The visibility is sent as an int: 1 when checked, 0 when unchecked.
				controller.getServerRequestController().setMembershipVisibility(isChecked ? 1 : 0);
				
				clickEvent.complete();
				
				refreshUI();
			}
		});
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		ignoreToggleEvents = true;
		
		User user = controller.getSessionManager().getUser();
		// With no user, or while the session is changing, the toggle is only disabled. Otherwise
		// it is checked unless is_membership_visible is explicitly false, so null counts as
		// visible. It is then enabled and the wait view is hidden.
		if(user == null || controller.getSessionManager().isSessionChanging()){
			groupsToggle.setEnabled(false);
		}
		else{
			groupsToggle.setChecked(user.is_membership_visible == null || user.is_membership_visible.booleanValue());
			groupsToggle.setEnabled(true);
			setWaitViewVisible(false);
		}
		
		ignoreToggleEvents = false;
	}

	
	/**
	 * Builds the change listener for one group's visibility toggle by pairing ToggleOptionHelper
	 * with the handler below.
	 */
	public static ActionCheckedChangeListener createGroupPrivacyOption(final AppController controller, final OnOffOptionView groupsToggle, @NonNull final SocialGroup socialGroup) {
		return ToggleOptionHelper.createListener(controller, AnalyticsAction.GROUP_PRIVACY_TOGGLE, groupsToggle, socialGroup, createPrivacyToggleHandler(controller, socialGroup));
	}
	
	/**
	 * The handler identifies a group by its id, reads its current state from is_membership_visible
	 * and sends changes as a PUT for that group id.
	 */
	private static ToggleOptionHelper.ToggleHandler<SocialGroup> createPrivacyToggleHandler(final AppController controller, final SocialGroup socialGroup) {
		return new ToggleOptionHelper.ToggleHandler<SocialGroup>() {
			
			@Override
			public int getId(@NonNull SocialGroup t) {
				return t.id;
			}
			
			@Override
			public void requestChange(int groupId, boolean isChecked, final ResultCallback<SocialGroup> callback) {
				controller.getServerRequestController().putSocialGroupMembershipVisibility(groupId, isChecked, new PutRequestCallBack() {
					protected void handleResult(final SocialGroup group) {
						// A non-null response copies the new visibility into the captured group.
						// The callback gets the response either way, including null.
						if (group != null) {
							socialGroup.is_membership_visible = group.is_membership_visible;
						}
						callback.result(group);
					}

					@Override
					protected void requestResult(Object o) {
						// The untyped result is cast to SocialGroup.
						handleResult((SocialGroup)o);
					}
				});
			}
			
			@Override
			public boolean isChecked(@NonNull SocialGroup t) {
				return t.is_membership_visible;		
			}
		};
	}
	
	
	
	private void openBlockedUsers(){
		// The blocked-users page is pushed onto the parent's page stack.
		parent.pushPage(new BlockedUsersPage(mainView));
	}
	
	
	/**
	 * Sets the toggle directly from the group's stored visibility.
	 */
	public static void applyMembershipVisibility(SocialGroup group, OnOffOptionView groupsToggle) {
		Boolean isMembershipVisible = group.is_membership_visible;
		groupsToggle.setChecked(isMembershipVisible);
	}
	
	/**
	 * Shows a yes/no confirmation dialog with a text input for the reason. The callback receives
	 * the entered text, or null when the dialog is cancelled.
	 */
	private void confirmCloseAccount(){
		final MainActivity mainActivity = controller.getMainActivity();

		DialogBuilder dialogBuilder =  new DialogBuilder(mainActivity);
		dialogBuilder.setTitle(R.string.close_account);
		dialogBuilder.setMessage(R.string.account_close_confirmation);
		dialogBuilder.setInputHint(R.string.reason_for_closing);
		dialogBuilder.setPositiveButton(R.string.yes);
		dialogBuilder.setNegativeButton(R.string.no);
		dialogBuilder.setInputCallback(new ResultCallback() {
			public void handleReason(@Nullable final String reason) {
				//cancel button pressed, doing nothing
				if(reason == null){
					return;
				}
				// On success the activity reloads and an account-closed dialog is shown. A failed
				// delete shows nothing.
				final DeleteRequestCallBack deleteCallback = new DeleteRequestCallBack<User>() {
					@Override
					public void requestResult(boolean success){
						if(success == true){
							mainActivity.reload();
							ViewUtils.showDialog(new DialogBuilder(mainActivity)
									.setMessage(R.string.account_closed));
						}
					}
				};

				// The delete runs as a task titled with a please-wait message. Its action sends
				// the delete and then blocks on waitForRequestCompletion, so the task lasts until
				// the request finishes.
				controller.startTask(new TaskBuilder().setTitle(R.string.please_wait)
						.setMessage(R.string.closing_account).setAction(new Runnable() {
					@Override
					public void run() {		
						controller.getServerRequestController().deleteCurrentUser(reason, deleteCallback);
						deleteCallback.waitForRequestCompletion();
					}
				}));
			}

			@Override
			public void result(@Nullable Object result) {
				// The dialog's untyped result is cast to String, which carries the reason or null.
				handleReason((String) result);
			}
		});
		ViewUtils.showDialog(dialogBuilder);
	}

}
