/*
 * Works in two modes, chosen by constructor: a non-null formController starts a new response, and
 * a null one views a saved response by id. In fill mode the page loads the form through the
 * controller, opens the first block as a FormBlockSubPage at position 0 and closes itself, so it
 * shows only the wait view. In view mode it fetches the response, then the blocks of its form. It
 * lists each answered question with its answer and ends with the terminal block's text.
 */
package com.jalladex.view.page.form;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.utils.tuple.ErrorResult;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A form: opened by its template uid, it starts a new response (the form's first block opens in its place, through a
 * {@link FormController}); opened by a response id, it shows that completed response, read-only.
 */
public class FormResponsePage extends SubPage {
	
	/**
	 * Non-null only in fill mode; viewAdded picks the mode from it.
	 */
	@Nullable
	private final FormController formController;
	/**
	 * Id of the response to show. It is 0 in fill mode, where it is never read.
	 */
	private final int formResponseId;
	
	private UIBlocksContainer blocksContainer;
	
	/** Fills in the form of this template uid. */
	public FormResponsePage(@NonNull MainView mainView, @NonNull String formTemplateUid) {
		super(mainView);
		this.formController = new FormController(mainView, formTemplateUid);
		this.formResponseId = 0;
	}
	
	/** Shows the completed response of this id. */
	public FormResponsePage(@NonNull MainView mainView, int formResponseId) {
		super(mainView);
		this.formController = null;
		this.formResponseId = formResponseId;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.FORM_RESPONSE;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_form_response;
	}
	
	@Override
	protected void initComponents(View view) {
		blocksContainer = (UIBlocksContainer) view.findViewById(R.id.subpage_form_response_blocks);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		setWaitViewVisible(true);
		if (formController != null) {
			startForm(formController);
		}
		else {
			loadResponse();
		}
	}
	
	/** Loads the form, then opens its first block in place of this page. */
	private void startForm(@NonNull final FormController formController) {
		formController.loadForm(null, new ResultCallback2<Pair<Form, FormBlock>>() {
			@Override
			public void result(@NonNull Pair<Form, FormBlock> formAndBlock) {
				// The first block opens at index 0, and then this page closes without animation,
				// leaving the block page in its place.
				openPage(new FormBlockSubPage(formController, 0, formAndBlock.getSecond().id));
				closeSubPageWithoutAnimation();
			}
		}, new ResultCallback2<ErrorResult<Integer, String>>() {
			@Override
			public void result(@NonNull ErrorResult<Integer, String> error) {
				// Reuses the block page's check for form-specific errors, so both pages show the
				// same dialogs.
				if (!FormBlockSubPage.showFormError(controller.getMainActivity(), error)) {
					controller.handleHttpErrorCode(error.getFirst());
				}
				closeSubPageAsAutomaticAction();
			}
		});
	}
	
	/** Loads the response, then the blocks of its form to name the questions and the chosen answers. */
	private void loadResponse() {
		controller.getServerRequestController().fetchFormResponse(formResponseId, new GetRequestCallBack<FormResponse>() {
			@Override
			protected void requestResult(@Nullable final FormResponse response, int httpErrorCode, String responseBody) {
				// A missing response closes the page with the HTTP error code. The blocks are
				// fetched only after the response arrives, because the request needs its form_id.
				if (response == null) {
					closeSubPageWithHttpErrorCode(httpErrorCode);
					return;
				}
				controller.getServerRequestController().fetchFormBlocks(response.form_id, new GetRequestCallBack<ResourcesListResource<FormBlock>>() {
					@Override
					protected void requestResult(@Nullable final ResourcesListResource<FormBlock> blocks) {
						controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A failed blocks fetch still binds, using an empty list. The
								// header and terminal text appear, but every answer row is skipped
								// because no block matches.
								bindResponse(response, blocks == null ? new ArrayList<FormBlock>() : blocks.resourcesList);
							}
						});
					}
				});
			}
		});
	}
	
	private void bindResponse(@NonNull FormResponse response, @NonNull List<FormBlock> blocks) {
		final Activity activity = controller.getMainActivity();
		setTitleComponentText(response.form_name);
		blocksContainer.clearContent();
		blocksContainer.addUIBlockItem(activity, new UIBBaseRowItem.Params(activity)
				.setTitle(response.form_name)
				.setDescription(RETimeFormatter.dateTimeToString(activity, RETimeFormatter.TimeFormat.fromEpochSeconds(response.response_completed_epoch))));
		for (FormBlockResponse answer : response.form_block_response_list) {
			final FormBlock block = findBlock(blocks, answer.form_block_id);
			// Answers whose block is not found, and the answer of the terminal block, get no row
			// here; the terminal text is added once at the end.
			if (block == null || block.is_terminal) {
				continue;
			}
			blocksContainer.addUIBlockItem(activity, new UIBBaseRowItem.Params(activity).setTitle(block.text).setDescription(getAnswerText(block, answer)));
		}
		blocksContainer.addUIBlockItem(activity, new UIBDescription.Params(activity).setText(response.terminal_form_block_text));
		setWaitViewVisible(false);
	}
	
	@Nullable
	private static FormBlock findBlock(@NonNull List<FormBlock> blocks, int id) {
		// Linear scan that returns the first block with the id, or null.
		for (FormBlock block : blocks) {
			if (block.id == id) {
				return block;
			}
		}
		return null;
	}
	
	/** The answer as given: the text entered, or the chosen contents' texts. */
	@NonNull
	private static String getAnswerText(@NonNull FormBlock block, @NonNull FormBlockResponse answer) {
		// Text answers carry response_data. When it is null, the chosen content ids map to their
		// texts in the block's content order, joined with commas: ids [9, 4] on contents A(4) and
		// B(9) give "A, B".
		if (answer.response_data != null) {
			return answer.response_data;
		}
		final StringBuilder text = new StringBuilder();
		for (FormBlockContent content : block.form_block_content_list) {
			if (answer.response_form_block_content_ids != null && answer.response_form_block_content_ids.contains(content.id)) {
				text.append(text.length() == 0 ? "" : ", ").append(content.text);
			}
		}
		// An answer with no data and no matching content ids yields an empty string.
		return text.toString();
	}
}
