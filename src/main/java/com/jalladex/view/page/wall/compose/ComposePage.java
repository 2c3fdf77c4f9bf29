/*
 * Provides the shared base for the wall compose pages: initComponents builds a MessageComposer
 * bound to the layout's picture upload view and text field, and routes its hooks back to the
 * subclass methods for the length limit and for sending the request. The validate button forwards
 * to the composer, and view attach and detach events are passed on to it.
 */
package com.jalladex.view.page.wall.compose;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

abstract class ComposePage extends SubPage {
	
	/**
	 * Null until initComponents runs; the methods that use it return early while it is still null.
	 */
	private MessageComposer composer;
	
	ComposePage(@NonNull MainView mainView) {
		super(mainView);
	}

	/**
	 * Called after a successful send, once the page has been closed; empty by default and not
	 * overridden by the subclasses here.
	 */
	void onPostSent() {}
	
	@Override
	protected final void actionValidateButton(@NonNull ClickEvent clickEvent) {
		if (composer == null) {
			return;
		}
		composer.send(clickEvent);
	}
	
	MessageComposer getComposer() {
		return composer;
	}
	
	@Nullable
	abstract protected Integer getMaxLength();
	
	@NonNull
	abstract protected AbstractRequestCallBack<?> createRequestCallBack();

	@Override
	public int getLayoutID() {
		return R.layout.subpage_new_message_with_back;
	}
	
	@Override
	protected void initComponents(View contentView) {
		composer = new MessageComposer(controller, this, contentView, new MessageComposer.Config(
				R.id.new_message_pictures_upload_view,
				R.id.new_message_textfield,
				new PicturesUploadsView.Options())) {
			
			@Override
			@Nullable
			protected Integer getMaxLength() {
				return ComposePage.this.getMaxLength();
			}
			
			@Override
			protected void updateValidation(boolean uploadsInProgress, boolean canSend) {
				// Only canSend decides the button state; uploadsInProgress is ignored.
				setValidateButtonEnabled(canSend);
			}
			
			@Override
			@NonNull
			protected AbstractRequestCallBack<?> createCallBack() {
				// The subclass implementation starts the server request when it is called, so each
				// call sends one request.
				return createRequestCallBack();
			}
			
			@Override
			protected void onSuccess() {
				closeSubPage();
				
				onPostSent();
			}
		};
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		if (composer == null) {
			return;
		}
		composer.attachView();
	}
	
	@Override
	public void viewRemoved() {
		super.viewRemoved();
		if (composer == null) {
			return;
		}
		composer.detachView();
	}
	
}
