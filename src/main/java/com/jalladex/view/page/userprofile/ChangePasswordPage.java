/*
 * A settings sub-page where the signed-in user changes their password. The user enters the current
 * password, a new one and a confirmation. actionValidateButton checks these locally before it
 * sends a PUT through the server request controller. The callback posts its dialogs to the UI
 * thread, then either closes the page or reports an incorrect password. A separate button leaves
 * for the forgot-password flow, and the soft keyboard opens on the current-password field once the
 * view is added.
 */
package com.jalladex.view.page.userprofile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.ViewUtils.DialogBuilder;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.login.ForgotPasswordPage;

public class ChangePasswordPage extends SubPage{
	
	/**
	 * The three password fields are null until initComponents binds them, and actionValidateButton
	 * reads all three.
	 */
	private TextView currentPasswordView;
	private TextView newPasswordView;
	private TextView confirmPasswordView;
	
	public ChangePasswordPage(MainView mainView){
		super(mainView);
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext(){
		return AnalyticsContext.CHANGE_PASSWORD;
	}
	
	@Override
	public int getLayoutID(){
		return R.layout.subpage_user_profile_edit_password;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.change_password;
	}
	
	@Override
	public void initComponents(View view){
		currentPasswordView = view.findViewById(R.id.subpage_user_profile_edit_password_current_textview);
		newPasswordView = view.findViewById(R.id.subpage_user_profile_edit_password_new_textview);
		confirmPasswordView = view.findViewById(R.id.subpage_user_profile_edit_password_confirm_textview);
		
		view.findViewById(R.id.subpage_user_profile_edit_password_forgot_password_button).setOnClickListener(new ActionClickListener(AnalyticsAction.FORGOT_PASSWORD_BUTTON) {
			
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				ForgotPasswordPage.openForgotPassword(controller, null, controller.getMainView());
				clickEvent.complete();
			}
		});
		
		// The wait view starts hidden so the form can be used; it is shown only while the password
		// request is pending.
		setWaitViewVisible(false);
	}

	@Override
	protected void actionValidateButton(@NonNull final ClickEvent clickEvent){
		
		// The checks run in order and only the first failure shows a dialog. For example, current
		// "oldpass1", new "abc" and confirm "abc" pass the match and identical checks but fail the
		// length check, because 3 < 6.
		if(!newPasswordView.getText().toString().equals(confirmPasswordView.getText().toString())){
			ViewUtils.showDialog(new DialogBuilder(controller.getMainActivity())
					.setMessage(R.string.passwords_do_not_match));
		}
		else if(newPasswordView.getText().toString().equals(currentPasswordView.getText().toString())){		
			ViewUtils.showDialog(new DialogBuilder(controller.getMainActivity())
					.setMessage(R.string.passwords_identical));
		}
		else if(newPasswordView.getText().toString().length() < 6){
			ViewUtils.showDialog(new DialogBuilder(controller.getMainActivity()).setMessage(R.string.password_too_short));
		}
		else{
			ViewUtils.hideSoftKeyboard(controller.getMainActivity(),view);
			// The wait view stays up until handleResult hides it again.
			setWaitViewVisible(true);
			
			PutRequestCallBack callback = new PutRequestCallBack() {
				public void handleResult(final User user, final int code, String message) {
					// The dialog, the page close and the click completion are posted to the UI
					// thread.
					controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(user == null){
								// A null user means the change failed. A code of -1 shows no
								// dialog, and any other code is reported as an incorrect password.
								if (code != -1) {
									ViewUtils.showDialog(new DialogBuilder(controller.getMainActivity())
											.setMessage(R.string.incorrect_password));
								}
							}
							else{
								ViewUtils.showDialog(new DialogBuilder(controller.getMainActivity())
										.setMessage(R.string.password_successfully_changed));
								ChangePasswordPage.this.closeSubPage();
							}
							// Reached in both branches, so the click event completes whether the
							// change succeeded or failed.
							clickEvent.complete();
						}
					});
					ChangePasswordPage.this.setWaitViewVisible(false);
				}

				@Override
				public void requestResult(Object result, int code, String message) {
					// The generic result is cast to User before it goes to handleResult.
					handleResult((User) result, code, message);
				}
			};
			
			// The password strings are read again from the fields at send time.
			controller.getServerRequestController().putUserPassword(currentPasswordView.getText().toString(), newPasswordView.getText().toString(), callback);
		}
		
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		ViewUtils.showSoftKeyboard(controller.getMainActivity(), currentPasswordView);
	}
	
}
