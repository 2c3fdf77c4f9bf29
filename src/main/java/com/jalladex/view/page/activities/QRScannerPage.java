/*
 * Checks the user in with the code in a text field: a tap on the check-in button trims the field's
 * text and, when anything is left, hands it to the check-in controller. Each time the page's view
 * is added, it also asks for the camera permission.
 */
package com.jalladex.view.page.activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

/**
 * The QR check-in: the page asks for the camera, whose scanner (the device's) hands the scanned code to the code
 * field; the check-in button checks in with it.
 */
public class QRScannerPage extends SubPage {
	
	/** PermissionHelper's id of the camera permission. */
	private static final int PERMISSION_CAMERA = 3;
	
	public QRScannerPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_qr_scanner;
	}
	
	@Override
	protected void initComponents(View view) {
		final EditText codeField = view.findViewById(R.id.subpage_qr_scanner_code_edittext);
		// The listener is given the CHECK_IN_BUTTON analytics action, and it reads the field when
		// the button is tapped, not when the listener is set.
		view.findViewById(R.id.subpage_qr_scanner_check_in_button).setOnClickListener(new ActionClickListener(AnalyticsAction.CHECK_IN_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				final String code = codeField.getText().toString().trim();
				// A blank entry such as "  " trims to "" and sends nothing, but the click is still
				// completed below.
				if (!code.isEmpty()) {
					controller.getCheckInController().checkInWithQRCode(code);
				}
				clickEvent.complete();
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Called after super.viewAdded(), so the base page's own setup runs before the request.
		controller.getMainActivity().getPermissionHelper().requestPermission(PERMISSION_CAMERA, true, null, null);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.check_in;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.QR_SCANNER;
	}
}
