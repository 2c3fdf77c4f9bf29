/*
 * Runs the chat between the current user and the other user over the server request controller.
 * Sending a text or a picture posts a message, and a refresh follows whether or not the post
 * worked. A refresh fetches the messages and rebuilds every row on the UI thread, then scrolls to
 * the bottom. A picture is uploaded first, and its URL is then sent as a message with empty text.
 * After kill, refresh, setAvatarBitmap and showMessages do nothing, but requests already sent
 * still run their callbacks.
 */
package com.jalladex.view.page.profile;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Killable;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;

import java.util.List;

/**
 * The chat of the chat page (UserProfilePage type 1): the messages between the current user and the other user, a text
 * field to send a text, and a button to send a picture (the camera or the gallery; the picture comes back to
 * setAvatarBitmap).
 */
class ChatController implements Killable {
	
	/** The activity-result type of a chat picture. */
	static final int PICTURE_RESULT_TYPE = 3;
	private static final int UPLOAD_PROGRESS_ID = 6;
	/**
	 * Passed unchanged to uploadImage along with the progress id.
	 */
	private static final int UPLOAD_FILE_TYPE = 1;
	/**
	 * Passed to fetchUserChatMessages on every refresh, after the 1.
	 */
	private static final int MESSAGES_COUNT = 100;
	
	@NonNull
	private final AppController controller;
	@NonNull
	private final User currentUser;
	@NonNull
	private final User otherUser;
	private final ScrollView scrollView;
	private final LinearLayout messagesContainer;
	private final EditText messageEditText;
	/**
	 * Volatile because kill may run on a different thread from the request callbacks that read it.
	 */
	private volatile boolean killed = false;
	
	ChatController(@NonNull AppController controller, @NonNull MainView mainView, @NonNull UserProfilePage page, @NonNull AppConfiguration appConfig,
			@NonNull User currentUser, @NonNull User otherUser, @NonNull View root, @Nullable Bitmap avatar) {
		this.controller = controller;
		this.currentUser = currentUser;
		this.otherUser = otherUser;
		scrollView = root.findViewById(R.id.subpage_other_user_chat_scrollview);
		messagesContainer = root.findViewById(R.id.subpage_other_user_chat_messages_container);
		messageEditText = root.findViewById(R.id.subpage_other_user_chat_edittext);
		root.findViewById(R.id.subpage_other_user_chat_send_button).setOnClickListener(new ActionClickListener(AnalyticsAction.POST_MESSAGE_TEXT) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				// Trimmed, so a field holding only spaces sends nothing and keeps its text.
				final String text = messageEditText.getText().toString().trim();
				if (!text.isEmpty()) {
					// The field is cleared before the post is answered, so if the post fails the
					// typed text is gone and only the toast is shown.
					messageEditText.setText("");
					sendMessage(text, null);
				}
				// The click event completes on every tap, including an empty one.
				clickEvent.complete();
			}
		});
		root.findViewById(R.id.subpage_other_user_chat_picture_button).setOnClickListener(new ActionClickListener(AnalyticsAction.CHAT_ADD_PICTURE) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
				ChatController.this.controller.showDialog(new ViewUtils.DialogBuilder(ChatController.this.controller.getMainActivity()).setTitle(R.string.add_picture), PICTURE_RESULT_TYPE, false);
				clickEvent.complete();
			}
		});
		// A picture given at construction is uploaded and sent at once.
		if (avatar != null) {
			setAvatarBitmap(avatar);
		}
	}
	
	/** Sends the picture (uploaded first) as a message. */
	void setAvatarBitmap(@Nullable Bitmap bitmap) {
		// A null bitmap, for example a cancelled pick, sends nothing.
		if (bitmap == null || killed) {
			return;
		}
		controller.getServerRequestController().uploadImage(UPLOAD_PROGRESS_ID, bitmap, UPLOAD_FILE_TYPE, true, new PostRequestCallBack<UploadedImage>() {
			@Override
			protected void requestResult(@Nullable UploadedImage image) {
				if (image == null) {
					ViewUtils.showToast(controller.getMainActivity(), R.string.could_not_send_message);
				}
				else {
					// An image message carries an empty text and the uploaded URL.
					sendMessage("", image.image_url);
				}
			}
		});
	}
	
	private void sendMessage(@NonNull String text, @Nullable String imageUrl) {
		// Both the send button and setAvatarBitmap come through here.
		controller.getServerRequestController().postUserChatMessage(otherUser.id, text, imageUrl, new PostRequestCallBack<UserChatMessage>() {
			@Override
			protected void requestResult(@Nullable UserChatMessage message) {
				if (message == null) {
					// On failure the toast is shown and the list is still refreshed below.
					ViewUtils.showToast(controller.getMainActivity(), R.string.could_not_send_message);
				}
				else {
					// the inbox row of the chat shows the new last message
					controller.getModel().fireModelChanged();
				}
				// Runs after success and after failure alike, so the list always matches what the
				// server holds.
				refresh();
			}
		});
	}
	
	/** Loads the messages again and shows them, the latest at the bottom. */
	void refresh() {
		if (killed) {
			return;
		}
		controller.getServerRequestController().fetchUserChatMessages(otherUser.id, 1, MESSAGES_COUNT, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<UserChatMessage> messages) {
				// A failed fetch leaves the rows already shown in place.
				if (messages == null) {
					return;
				}
				// The row views are built and changed only inside this Runnable, which
				// runSOnUiThread runs on the UI thread.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMessages(messages.resourcesList);
					}
				});
			}
		});
	}
	
	private void showMessages(@NonNull List<UserChatMessage> messages) {
		// Checked again here because kill may have run between the fetch and this Runnable.
		if (killed) {
			return;
		}
		// Every refresh rebuilds all rows from scratch, so a message never appears twice.
		messagesContainer.removeAllViews();
		final int padding = (int) ViewUtils.dpToPx(controller.getMainActivity(), 8);
		for (UserChatMessage message : messages) {
			// This decides the side of the row: the current user's messages sit at the end and the
			// other user's at the start.
			final boolean mine = message.from_user_id == currentUser.id;
			final View row;
			// A message with an image URL shows only the picture, even if it also has text.
			if (StringUtils.isNullOrEmpty(message.image_url)) {
				final TextView textView = new TextView(controller.getMainActivity());
				// Emoji written as aliases in the message become Unicode characters through
				// emoji-java.
				textView.setText(com.vdurmont.emoji.EmojiParser.parseToUnicode(message.message));
				row = textView;
			}
			else {
				final WebImageView imageView = new WebImageView(controller.getMainActivity());
				imageView.setBitmapUrl(message.image_url);
				imageView.setContentDescription(controller.getMainActivity().getString(R.string.picture));
				row = imageView;
			}
			row.setPadding(padding, padding, padding, padding);
			// Text rows wrap their content, while picture rows get a fixed square of 150 dp
			// converted by dpToPx.
			final int size = row instanceof TextView ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) ViewUtils.dpToPx(controller.getMainActivity(), 150);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.gravity = mine ? Gravity.END : Gravity.START;
			messagesContainer.addView(row, params);
		}
		// The scroll is posted so that it runs after the new rows are laid out; scrolling right
		// away would stop above them.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
	
	@Override
	public void kill() {
		// This only sets the flag and cancels nothing that is already running.
		killed = true;
	}
}
