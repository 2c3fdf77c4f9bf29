/*
 * Renders one form block as its own page on the form controller's page stack and turns the user's
 * input into a FormBlockResponse. All pages of one form share a single FormController, which holds
 * the response id and the terminal block. Each page knows its position in the form as
 * backStackIndex. When the view is added, the block is loaded through the controller and bound on
 * the UI thread. Next collects the answer, asks the server for the following block and passes the
 * outcome to the controller's handleNextButton, while finishWithAction unwinds the form's pages
 * from the top of the stack.
 */
package com.jalladex.view.page.form;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.utils.tuple.ErrorResult;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.campuslink.CampusLinkPage;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockContainer;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One block of a form being filled in: its question, the inputs its type takes (choices, a text or a number) and the
 * Next button, which finds the next block and hands the answer to the {@link FormController}; on a terminal block
 * not yet submitted the button submits the form, on the submitted one it (or back) ends the form.
 */
class FormBlockSubPage extends SubPage {
	
	@NonNull
	private final FormController formController;
	/**
	 * Position of this block among the form's pages, 0 for the first. It makes the page id unique
	 * and bounds how many pages finishWithAction closes.
	 */
	private final int backStackIndex;
	/**
	 * Server id of the block this page loads and shows.
	 */
	private final int formBlockId;
	
	/**
	 * Holds the bound block, which stays null until loading finishes; next does nothing while it
	 * is null.
	 */
	@Nullable
	private FormBlock formBlock = null;
	/** The choices of a choice block, with the id of the content each stands for. */
	private final Map<CompoundButton, Integer> choices = new LinkedHashMap<>();
	/**
	 * Text field of a short-text or numeric block. It is null for choice blocks and for types
	 * without input, and next uses this to tell the kinds apart.
	 */
	@Nullable
	private EditText answerEditText = null;
	
	private UIBlocksContainer blocksContainer;
	private Button nextButton;
	
	FormBlockSubPage(@NonNull FormController formController, int backStackIndex, int formBlockId) {
		super(formController.pageStack);
		this.formController = formController;
		this.backStackIndex = backStackIndex;
		this.formBlockId = formBlockId;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.FORM_BLOCK;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_form_block;
	}
	
	/** Each block of the form is a page of its own. */
	@Override
	public String getPageUniqueID() {
		// The same block reached at different positions gets distinct ids: index 2 with block 57
		// adds the suffix "_2_57".
		return super.getPageUniqueID() + "_" + backStackIndex + "_" + formBlockId;
	}
	
	@Override
	protected void initComponents(View view) {
		blocksContainer = (UIBlocksContainer) view.findViewById(R.id.subpage_form_block_blocks);
		nextButton = (Button) view.findViewById(R.id.subpage_form_block_next_button);
		nextButton.setOnClickListener(new ActionClickListener(AnalyticsAction.FORM_NEXT_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent event) {
				next();
				event.complete();
			}
		});
		view.findViewById(R.id.subpage_form_block_back_button).setOnClickListener(new ActionClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent event) {
				formController.goBackInForm(FormBlockSubPage.this);
				event.complete();
			}
		});
	}
	
	/** Back goes back in the form (which keeps the answers given so far in step). */
	@Override
	public boolean interceptBackButtonAction() {
		formController.goBackInForm(this);
		return true;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// The wait view stays up until bindBlock hides it; on error the page closes instead.
		setWaitViewVisible(true);
		formController.loadForm(formBlockId, new ResultCallback2<Pair<Form, FormBlock>>() {
			@Override
			public void result(@NonNull final Pair<Form, FormBlock> formAndBlock) {
				// Binding creates and changes views, which must happen on the UI thread, so the
				// result is posted there.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bindBlock(formAndBlock.getFirst(), formAndBlock.getSecond());
					}
				});
			}
		}, new ResultCallback2<ErrorResult<Integer, String>>() {
			@Override
			public void result(@NonNull ErrorResult<Integer, String> error) {
				// Form-specific errors get their own dialog, and any other error goes to the
				// controller's generic HTTP code handling. The page closes in both cases.
				if (!reportError(error)) {
					controller.handleHttpErrorCode(error.getFirst());
				}
				closeSubPageAsAutomaticAction();
			}
		});
	}
	
	private void bindBlock(@NonNull Form form, @NonNull FormBlock block) {
		final Activity activity = controller.getMainActivity();
		formBlock = block;
		setTitleComponentText(form.name);
		// Views, choices and the text field are reset before rebuilding, so a repeated bind leaves
		// no stale inputs behind.
		blocksContainer.clearContent();
		choices.clear();
		answerEditText = null;
		// The block's question comes first, with the inputs for its type added below it.
		blocksContainer.addUIBlockItem(activity, new UIBFormBlockContainer.Params(activity).setFormBlock(block));
		if (block.block_type == FormBlock.FORM_BLOCK_TYPE_MULTI_CHOICE_SINGLETON) {
			final RadioGroup group = new RadioGroup(activity);
			for (FormBlockContent content : block.form_block_content_list) {
				final RadioButton choice = new RadioButton(activity);
				// RadioGroup tracks its single checked button by view id, so each button needs a
				// unique id.
				choice.setId(View.generateViewId());
				choice.setText(content.text);
				group.addView(choice);
				// LinkedHashMap keeps display order, so chosen ids are collected in the order
				// shown.
				choices.put(choice, content.id);
			}
			blocksContainer.addViewAsUIBlock(group);
		}
		else if (block.block_type == FormBlock.FORM_BLOCK_TYPE_MULTI_CHOICE_MULTI_ANSWER) {
			// Check boxes are added as separate blocks with no group, so any number of them can be
			// checked.
			for (FormBlockContent content : block.form_block_content_list) {
				final CheckBox choice = new CheckBox(activity);
				choice.setText(content.text);
				blocksContainer.addViewAsUIBlock(choice);
				choices.put(choice, content.id);
			}
		}
		else if (block.block_type == FormBlock.FORM_BLOCK_TYPE_SHORT_TEXT || block.block_type == FormBlock.FORM_BLOCK_TYPE_NUMERIC_DECIMAL
				|| block.block_type == FormBlock.FORM_BLOCK_TYPE_NUMERIC_INTEGER) {
			answerEditText = new EditText(activity);
			final String hint = block.getFirstFormBlockContentHintText();
			// The first content's hint is used; the block's hint_text is the fallback when that
			// hint is null or empty.
			answerEditText.setHint(hint == null || hint.isEmpty() ? block.hint_text : hint);
			// Decimal blocks accept a sign and a decimal point, and integer blocks only a sign.
			// Short text keeps the default input type.
			if (block.block_type == FormBlock.FORM_BLOCK_TYPE_NUMERIC_DECIMAL) {
				answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			}
			else if (block.block_type == FormBlock.FORM_BLOCK_TYPE_NUMERIC_INTEGER) {
				answerEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			}
			blocksContainer.addViewAsUIBlock(answerEditText);
		}
		// A terminal block's button reads Done; every other block's reads Next.
		nextButton.setText(block.is_terminal ? R.string.form_done : R.string.form_next);
		setWaitViewVisible(false);
	}
	
	/** Next: checks that a required block is answered, then asks the server which block follows the answer. */
	private void next() {
		// Copies the field to a local so the checks and uses below all see one value. Nothing
		// happens before the block is bound or before the controller has a response id.
		final FormBlock block = formBlock;
		final Integer responseId = formController.getResponseId();
		if (block == null || responseId == null) {
			return;
		}
		if (formController.getTerminalBlock() != null) { // the form is sent: Done ends it
			formController.handleNextButton(this, backStackIndex, new UIBFormBlockContainer.NextButtonActionResult(null, null, 0, null));
			return;
		}
		final List<Integer> chosen = new ArrayList<>();
		for (Map.Entry<CompoundButton, Integer> choice : choices.entrySet()) {
			if (choice.getKey().isChecked()) {
				chosen.add(choice.getValue());
			}
		}
		// With no text field the text is empty. Otherwise surrounding spaces are trimmed, so an
		// answer of only spaces counts as empty.
		final String text = answerEditText == null ? "" : answerEditText.getText().toString().trim();
		// A choice block is unanswered when nothing is checked, and a text block when its trimmed
		// text is empty; a block with neither input never is. A required numeric block holding "
		// " is rejected, while an optional one is sent with empty text.
		final boolean unanswered = choices.isEmpty() ? answerEditText != null && text.isEmpty() : chosen.isEmpty();
		if (block.is_required && unanswered) {
			ViewUtils.showErrorDialog(controller.getMainActivity(), R.string.form_answer_required);
			return;
		}
		// The response follows the input kind: the chosen content ids, the text, or only the block
		// id.
		final FormBlockResponse response = !choices.isEmpty() ? new FormBlockResponse(block.id, chosen)
				: answerEditText != null ? new FormBlockResponse(block, text) : new FormBlockResponse(block.id);
		if (block.is_terminal) { // nothing follows: the answer is the last one, submitted as the form's last step
			formController.handleNextButton(this, backStackIndex, new UIBFormBlockContainer.NextButtonActionResult(block.id, response, 0, null));
			return;
		}
		// The outcome is posted to the UI thread. When no next block comes back, both the next id
		// and the answer are passed as null, together with the HTTP code and body.
		final GetRequestCallBack<FormBlockId> nextBlockCallback = new GetRequestCallBack<FormBlockId>() {
			@Override
			protected void requestResult(@Nullable final FormBlockId nextBlock, final int httpErrorCode, final String responseBody) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						formController.handleNextButton(FormBlockSubPage.this, backStackIndex, new UIBFormBlockContainer.NextButtonActionResult(
								nextBlock == null ? null : nextBlock.id, nextBlock == null ? null : response, httpErrorCode, responseBody));
					}
				});
			}
		};
		// Text blocks, blocks without input and choice blocks left empty ask by block id and
		// response_data. Otherwise the first chosen content id is the lookup key, with the whole
		// list also sent: checking contents 4 and 9 sends 4 and [4, 9].
		if (chosen.isEmpty()) {
			controller.getServerRequestController().fetchNextFormBlock(responseId, block.id, response.response_data, nextBlockCallback);
		}
		else {
			controller.getServerRequestController().fetchNextFormBlockByContentId(chosen.get(0), responseId, chosen, nextBlockCallback);
		}
	}
	
	/**
	 * Tells the user about the errors the form checks (a form too recent for the app, the response limit reached).
	 *
	 * @return false for another error, which the caller reports
	 */
	boolean reportError(@NonNull ErrorResult<Integer, String> error) {
		return showFormError(controller.getMainActivity(), error);
	}
	
	/**
	 * Only the error's message code is compared, by exact match; the HTTP status is not looked at.
	 */
	static boolean showFormError(@NonNull Activity activity, @NonNull ErrorResult<Integer, String> error) {
		if ("form_version_too_recent".equals(error.getSecond())) {
			ViewUtils.showErrorDialog(activity, R.string.form_version_too_recent);
			return true;
		}
		if ("form_response_limit_exceeded".equals(error.getSecond())) {
			ViewUtils.showErrorDialog(activity, R.string.form_response_limit_exceeded);
			return true;
		}
		return false;
	}
	
	/**
	 * Ends the form: closes its pages (this one and the blocks before it) when closeForm is set, then opens the terminal
	 * block's custom action, if any.
	 */
	void finishWithAction(final boolean closeForm, @Nullable final CampusLink customAction) {
		// The page changes run on the UI thread, whatever thread calls this.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes at most backStackIndex + 1 pages, one per block from the first up to this
				// one; index 2 closes up to three.
				for (int i = 0; closeForm && i <= backStackIndex; i++) {
					final BasePage top = parent.getTopPage();
					// Stops at the first top page that is not a block page of this same form, so
					// other pages above or below are left open.
					if (!(top instanceof FormBlockSubPage) || ((FormBlockSubPage) top).formController != formController) {
						break;
					}
					top.closeSubPageWithoutAnimation();
				}
				// The custom action opens even when closeForm is false.
				if (customAction != null) {
					CampusLinkPage.openCampusLink(mainView, customAction);
				}
			}
		});
	}
}
