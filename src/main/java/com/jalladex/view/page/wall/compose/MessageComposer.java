/*
 * Binds a text field and a picture upload view from a layout into one message form and sends its
 * contents to the server. The constructor applies a character limit and hooks text and upload
 * changes to updateSendState, which reports whether a send is possible through updateValidation.
 * send checks the input, marks a send in progress and starts a task that builds the request with
 * createCallBack and blocks for its result. It then hands the status to handleResponse on the UI
 * thread, which clears the form and calls onSuccess on success. Subclasses supply the limit, the
 * validation display, the request and the success handling.
 */
package com.jalladex.view.page.wall.compose;

import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.StoreServicePair;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import java.util.List;

public abstract class MessageComposer {
	
	private final AppController controller;
	private final BasePage page;
	
	@NonNull
	private final PicturesUploadsView imagesUploadView;
	
	@NonNull
	final EditText textField;
	
	/**
	 * Zero means no limit: both the input filter and the length check in send only apply when this
	 * is positive.
	 */
	private int maxLength = 0;
	
	/**
	 * Blocks a second send while one is in flight; set in send and cleared at the end of
	 * handleResponse.
	 */
	private boolean sending = false;
	
	protected MessageComposer(AppController controller, BasePage page, View contentView, @NonNull Config config) {
		this.controller = controller;
		this.page = page;
		
		imagesUploadView = contentView.findViewById(config.uploadViewId);
		imagesUploadView.setup(controller, page, config.uploadConfig);

		textField = contentView.findViewById(config.textFieldId);
		
		// getMaxLength is called from this constructor, so a subclass implementation runs before
		// the subclass's own constructor body and cannot rely on its fields. A null limit closes
		// the page and returns before any listener is attached, leaving maxLength at 0.
		Integer charLimit = getMaxLength();
		if (charLimit == null) {
			page.closeSubPage();
			return;
		}
		
		maxLength = charLimit;
		
		//limit the number of characters
		if (maxLength > 0) {
			textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		
		imagesUploadView.setOnStateChangedRunnable(new Runnable() {
			@Override
			public void run() {
				updateSendState();
			}
		});
		
		textField.addTextChangedListener(new SimpleTextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				updateSendState();
			}
		});
		
		updateSendState();
	}
	
	/**
	 * Handles every status except -1. A 200 or 201 clears the form and calls onSuccess. A 403
	 * shows a toast unless the reply code is one of the two listed below. Any other status shows a
	 * generic failure dialog. Every branch ends by clearing sending.
	 */
	private void handleResponse(int statusCode, String replyCode) {
		if (statusCode == 200 || statusCode == 201) {
			//reset text and image upload
			textField.setText("");
			imagesUploadView.reset();
			
			onSuccess();
		}
		else if (statusCode == 403) {
			if ("user_verify".equals(replyCode) || "user_restricted".equals(replyCode)) {
				//no message shown for these reply codes
			}
			else {
				ViewUtils.showToast(controller.getMainActivity(), R.string.error_posting_not_allowed);
			}
		}
		else if (statusCode != -1) {
			ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity())
			.setTitle(R.string.generic_api_failure_title)
			.setMessage(R.string.generic_api_failure_message)
			);
		}
		
		sending = false;
	}
	
	private void updateSendState() {
		//we can send if the text field is not empty (or there are some uploaded images)
		updateValidation(imagesUploadView.isBusy(), textField.getText().length() > 0 || !imagesUploadView.getImagesUrls().isEmpty());
	}

	@Nullable
	protected abstract Integer getMaxLength();
	
	public final void send(ClickEvent clickEvent) {
		String textFieldText = getText();
		
		// Both text and images must be missing to reject, so an image-only message gets past this
		// check.
		if (StringUtils.isNullOrEmpty(textFieldText) && imagesUploadView.getImagesUrls().isEmpty()) {
			ViewUtils.showToast(controller.getMainActivity(), R.string.message_text_cannot_be_empty);
			return;
		}
		
		// With a limit of 280, a 281-character text is rejected here even if it reached the field
		// some way other than typing.
		if (maxLength > 0 && textFieldText.length() > maxLength) {
			ViewUtils.showToast(controller.getMainActivity(), R.string.message_text_is_too_long);
			return;
		}
		
		if (imagesUploadView.isUploading()) {
			ViewUtils.showToast(controller.getMainActivity(), R.string.waiting_for_image_upload);
			return;
		}
	
		// This check comes after validation, so the validation toasts still appear while a send is
		// running.
		if (sending) {
			return;
		}
		
		//start sending
		sending = true;
		
		clickEvent.disableButton();
		
		controller.startTask(new AppController.TaskBuilder()
			.setTitle(R.string.please_wait)
			.setMessage(R.string.sending_message)
			.setAction(new Runnable() {
				@Override
				public void run() {
					// The callback is created inside the task action, and waitAndGetResult blocks
					// that action until the request finishes.
					final AbstractRequestCallBack<?> callback = createCallBack();
					final StoreServicePair requestResult = callback.waitAndGetResult();
					
					// The result pair carries the HTTP status as its second element and the server
					// reply code as its third.
					final Integer statusCode = (Integer) requestResult.getSecond();
					// With no status, handleResponse is not called, so nothing is shown and the
					// form is left as it is.
					if (statusCode == null) {
						return;
					}
					
					// handleResponse changes views and shows toasts and dialogs, so it is posted
					// to the UI thread rather than run in the task.
					controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							handleResponse(statusCode, (String) requestResult.getThird());
						}
					});
				}
			}));
	}
	
	/**
	 * Replaces the upload view's image list, which the send-state check and send both read from.
	 */
	public void setImageUrls(@NonNull List<String> imageUrls) {
		imagesUploadView.setImagesUrls(controller, imageUrls);
	}

	protected abstract void updateValidation(boolean uploadInProgress, boolean canSend);

	@NonNull
	protected abstract AbstractRequestCallBack<?> createCallBack();

	protected abstract void onSuccess();

	protected String getText() {
		return textField.getText().toString();
	}

	protected List<String> getImagesUrls() {
		return imagesUploadView.getImagesUrls();
	}

	public void attachView() {
		ViewUtils.showSoftKeyboard(controller.getMainActivity(), textField);
	}
	/**
	 * Hides the keyboard using the page's root view rather than the text field that attachView
	 * focused.
	 */
	void detachView() {
		ViewUtils.hideSoftKeyboard(controller.getMainActivity(), page.getView());
	}

	public void resumeUploads() {
		imagesUploadView.resumeUploads(controller.getMainActivity());
	}
	
	/**
	 * Layout ids for the upload view and text field plus the upload options, read only by the
	 * MessageComposer constructor.
	 */
	public static final class Config {
		final int uploadViewId;
		final int textFieldId;
		final PicturesUploadsView.Options uploadConfig;

		public Config(int uploadViewId, int textFieldId, PicturesUploadsView.Options uploadConfig) {
			this.uploadViewId = uploadViewId;
			this.textFieldId = textFieldId;
			this.uploadConfig = uploadConfig;
		}
	}
}
