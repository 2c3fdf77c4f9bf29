/*
 * Lets a user ask for a password reset by email. initComponents fills the field with the email
 * passed in, if any, and wires the send button to sendResetRequest. That method checks the trimmed
 * email on the device, then sends a PUT through the server request controller. When the callback
 * arrives, it reports the outcome in messageView on the UI thread. showMessage is the only place
 * where the message's text, colour and visibility are set.
 */
package com.jalladex.view.page.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

/**
 * Asks the server to email the user a link to reset the password.
 */
public class ForgotPasswordPage extends SubPage {
	
	/**
	 * Null when the page was opened without an email; the field then keeps its layout content.
	 */
	@Nullable
	private final String initialEmail;
	private EditText emailView;
	private TextView messageView;
	
	public ForgotPasswordPage(@NonNull MainView mainView, @Nullable String initialEmail) {
		super(mainView);
		this.initialEmail = initialEmail;
	}
	
	/** Opens the page, its email field filled with the optional email. */
	public static void openForgotPassword(@NonNull AppController controller, @Nullable String email, @NonNull MainView mainView) {
		mainView.openPage(new ForgotPasswordPage(mainView, email));
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_forgot_password;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.FORGOT_PASSWORD;
	}
	
	@Override
	protected void initComponents(View view) {
		emailView = view.findViewById(R.id.subpage_forgot_password_email_edittext);
		messageView = view.findViewById(R.id.subpage_forgot_password_message_textview);
		if (initialEmail != null) {
			ViewUtils.setEditTextContent(emailView, initialEmail);
		}
		
		view.findViewById(R.id.subpage_forgot_password_send_button).setOnClickListener(new ActionClickListener(null) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				sendResetRequest();
				clickEvent.complete();
			}
		});
	}
	
	private void sendResetRequest() {
		// Spaces around the address are trimmed, so an input of only spaces counts as empty and
		// sends no request.
		final String email = emailView.getText().toString().trim();
		if (email.isEmpty()) {
			showMessage(R.string.reset_password_empty_email, true);
			return;
		}
		// Hides any earlier message, so only the outcome of this request is shown.
		messageView.setVisibility(View.GONE);
		setWaitViewVisible(true);
		controller.getServerRequestController().putConfigurationResetPassword(email, new PutRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(@Nullable final PlainTextResource result, int errorCode, String errorString) {
				setWaitViewVisible(false);
				// The callback may run off the UI thread, so the message view is touched only
				// inside this Runnable.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result counts as a failure whatever the error code; any non-null
						// result counts as the email sent.
						if (result == null) {
							showMessage(R.string.reset_password_failed, true);
						}
						else {
							showMessage(R.string.reset_password_sent, false);
						}
					}
				});
			}
		});
	}
	
	private void showMessage(@StringRes int message, boolean error) {
		messageView.setText(message);
		// Errors use the error colour; a success message takes the email field's current text
		// colour, so it reads as normal text.
		messageView.setTextColor(error ? ViewUtils.getColor(controller.getMainActivity(), R.color.error_text_color) : emailView.getCurrentTextColor());
		messageView.setVisibility(View.VISIBLE);
	}
}
