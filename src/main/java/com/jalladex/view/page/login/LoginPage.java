/*
 * Handles log-in with a username and password. logIn checks the fields, shows the wait view, sets
 * the connecting flag and asks the server request controller to connect with the username and the
 * password's MD5 hex. The result does not come back to logIn: it arrives through the session
 * listener registered in initComponents, and sessionStateChanged then reads the session manager's
 * state. The connecting flag ties the two together, so only changes after this page's own attempt
 * are reported. A second button opens ForgotPasswordPage with the typed username as its email.
 */
package com.jalladex.view.page.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.session.SessionManager;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.view.MainView;
import com.jalladex.view.page.TitledPage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The log-in page, shown when there is no session: a username and a password; the password is sent as its MD5.
 * A failed log-in (the session state going back to 0 after connecting) shows why (no network, a restricted user, wrong
 * credentials), as does an empty field.
 */
public class LoginPage extends TitledPage {
	
	private EditText usernameView;
	private EditText passwordView;
	private TextView errorView;
	/**
	 * Set by logIn before the request and cleared by sessionStateChanged once a final state
	 * arrives; volatile because the listener may run on another thread.
	 */
	private volatile boolean connecting = false;
	
	public LoginPage(@NonNull MainView mainView) {
		super(mainView);
		setFullScreen(true);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.page_login;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.LOGIN;
	}
	
	@Override
	protected void initComponents(View view) {
		usernameView = view.findViewById(R.id.page_login_username_edittext);
		passwordView = view.findViewById(R.id.page_login_password_edittext);
		errorView = view.findViewById(R.id.page_login_error_textview);
		
		view.findViewById(R.id.page_login_button).setOnClickListener(new ActionClickListener(null) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				logIn();
				clickEvent.complete();
			}
		});
		view.findViewById(R.id.page_login_forgot_password_button).setOnClickListener(new ActionClickListener(AnalyticsAction.FORGOT_PASSWORD_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				// Passes the username field's text, trimmed, so the reset page starts with it; an
				// empty field is passed as an empty string, not null.
				ForgotPasswordPage.openForgotPassword(controller, usernameView.getText().toString().trim(), mainView);
				clickEvent.complete();
			}
		});
		
		addSessionManagerListener(new SessionListener() {
			@Override
			public void onSessionStateChanged() {
				sessionStateChanged();
			}
		});
	}
	
	private void logIn() {
		final String username = usernameView.getText().toString().trim();
		// Unlike the username, the password is not trimmed, so leading or trailing spaces are part
		// of it.
		final String password = passwordView.getText().toString();
		if (username.isEmpty() || password.isEmpty()) {
			showError(R.string.login_empty_fields);
			return;
		}
		errorView.setVisibility(View.GONE);
		setWaitViewVisible(true);
		connecting = true;
		controller.getServerRequestController().connectWithCredentials(username, md5(password));
	}
	
	/** Called on any thread when the session state changes: 2 is a success (the app then shows its first page), 0 a failure. */
	private void sessionStateChanged() {
		// Ignores session changes that no log-in from this page started, such as ones before any
		// button press.
		if (!connecting) {
			return;
		}
		final SessionManager sessionManager = controller.getSessionManager();
		final byte state = sessionManager.getState();
		// State 1 leaves connecting set, and the method waits for the next change.
		if (state == 1) {
			return;
		}
		connecting = false;
		setWaitViewVisible(false);
		if (state == 0) {
			// The restricted flag takes priority; otherwise a network status code gives the
			// network message, and any other failure is reported as wrong credentials.
			@StringRes final int message = sessionManager.isRestricted() ? R.string.user_restricted
					: sessionManager.getLoginStatus() == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK ? R.string.http_error_network : R.string.login_wrong_credentials;
			controller.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showError(message);
				}
			});
		}
	}
	
	private void showError(@StringRes int message) {
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}
	
	/** The MD5 of the text, in lowercase hex. */
	@NonNull
	private static String md5(@NonNull String text) {
		try {
			final StringBuilder result = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives a
				// 32-character string.
				result.append(String.format("%02x", b));
			}
			return result.toString();
		}
		catch (NoSuchAlgorithmException e) {
			// MD5 is one of the digests every Java platform must provide, so this checked
			// exception is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
