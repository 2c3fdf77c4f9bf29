/*
 * Runs a multi-page form for one form id, showing one FormBlockSubPage per block. loadForm makes
 * three chained requests: it fetches the form, then its blocks, then posts an empty response to
 * obtain a response id, and caches all three in currentForm; later calls read blocks from that
 * cache. Each answer to a non-terminal block is kept in memory in responses and opens the next
 * block one back-stack level deeper, and going back drops the last answer. When the next block is
 * terminal, the kept answers are posted together from an AppController task, guarded by
 * submitting. After a successful post terminalBlock is set, so both next and back then finish the
 * form with that block's custom action.
 */
package com.jalladex.view.page.form;

import android.view.ViewGroup.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.logging.Logger;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.utils.tuple.ErrorResult;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockContainer;

import java.util.ArrayList;
import java.util.List;

class FormController {


    /**
     * Used both to check which page is on top of the pages container and to open the following
     * block page.
     */
    final MainView pageStack;
    private final AppController appController;
    /**
     * Server id of the form, passed to fetchGetForm the first time loadForm runs.
     */
    final String formId;

    /**
     * Answers to the blocks passed so far, in the order given. Each non-terminal next adds one,
     * each back removes the last, and a submission copies the list rather than clearing it.
     */
    private final List<FormBlockResponse> responses = new ArrayList<>();

    /**
     * Set only when all three loading requests succeed. While it is null, handleNextButton does
     * nothing and every loadForm call starts the download again.
     */
    @Nullable
    private FormState currentForm = null;

    /**
     * Set only in the success branch of the submission callback. Once it is set, goBackInForm and
     * handleNextButton both finish the page with its custom_action instead of moving between
     * blocks.
     */
    @Nullable
    private FormBlock terminalBlock = null;

    /**
     * Volatile because it is cleared inside the Runnable given to appController.startTask, outside
     * the synchronized methods that read and set it.
     */
    private volatile boolean submitting = false;

    FormController(@NonNull MainView pageStack, String formId) {
        this.pageStack = pageStack;
        this.appController = pageStack.getController();
        this.formId = formId;
    }


    /**
     * Linear scan of the cached blocks that returns the first block whose id matches. A null id
     * means the form's init_form_block_id, so with init_form_block_id 7 a null argument returns
     * block 7. Returns null when no block has the id.
     */
    @Nullable
    private FormBlock findFormBlock(@NonNull FormState formState, @Nullable Integer formBlockId) {
        int targetBlockExternalId = formBlockId == null ? formState.form.init_form_block_id : formBlockId;
        for (FormBlock block : formState.blocks) {
            if (block.id == targetBlockExternalId) {
                return block;
            }
        }
        return null;
    }

    private void scheduleFormBlockPage(int baseBackStackIndex, @NonNull FormBlock block) {
        // Posting to the pages container defers the page opening to a later pass of the view's
        // message queue rather than opening it inside the current call.
        pageStack.getPagesContainer().post(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                int formBlockId = block.id;
                // The new page takes the caller's base index plus one, so each block sits one
                // back-stack level above the block that led to it.
                FormBlockSubPage blockSubPage = new FormBlockSubPage(FormController.this, baseBackStackIndex + 1, formBlockId);
                pageStack.openPage(blockSubPage);
            }
        });
    }

    /**
     * Ignores calls from a page that is no longer on top, which can happen when the confirmation
     * dialog is answered later. A non-terminal next block only stores the answer and opens the
     * block. A terminal one starts a single submission.
     */
    private synchronized void submitResponse(@NonNull FormBlockSubPage subPage, @NonNull FormState currentForm, int baseBackStackIndex, @NonNull FormBlockResponse userResponse, @NonNull FormBlock nextBlock) {
        if (pageStack.getPagesContainer().getTopPage() != subPage) {
            return;
        }

        if (!nextBlock.is_terminal) {
            responses.add(userResponse);
            logResponseData("Added RAM Form Block Response Data", responses);

            // Navigate to the next block without hitting the server
            scheduleFormBlockPage(baseBackStackIndex, nextBlock);
        } else if (!submitting) { // a second tap while the responses are sent sends nothing
            submitting = true;
            // Works on a copy, so the posted list is not changed by later edits to the field, and
            // the field still holds only the earlier answers if the post fails.
            List<FormBlockResponse> responses = new ArrayList<>(FormController.this.responses);
            responses.add(userResponse);
            // When the answer belongs to an earlier block, an empty response for the terminal
            // block is appended as well. Answering block 5 whose next block is terminal block 9
            // sends [..., r5, empty 9], while an answer given on block 9 itself sends only r9.
            if (userResponse.form_block_id != nextBlock.id) responses.add(new FormBlockResponse(nextBlock.id));

            logResponseData("Submitting RAM Form Block Response Data", responses);
            // Time to submit to server
            final PostRequestCallBack submitCallback = new PostRequestCallBack() {

                @SuppressWarnings("synthetic-access")
                protected void handleResponse(@Nullable PlainTextResource response, int httpErrorCode, String httpErrorMessage) {
                    // A null result means the post failed. The page gets the first chance to show
                    // the error, and appController handles the HTTP code only if reportError
                    // returns false.
                    if (response == null) {
                        if (!subPage.reportError(new ErrorResult<Integer, String>(httpErrorCode, httpErrorMessage))) {
                            appController.handleHttpErrorCode(httpErrorCode);
                        }
                    } else {
                        // On success a separate terminal block is opened as its own page. If the
                        // answer was given on the terminal block itself, the current page finishes
                        // with its custom action.
                        terminalBlock = nextBlock;
                        if (userResponse.form_block_id != nextBlock.id) scheduleFormBlockPage(baseBackStackIndex, nextBlock); else subPage.finishWithAction(true, nextBlock.custom_action);
                    }
                }

                @Override
                protected void requestResult(@Nullable Object requestResultData, int httpErrorCode, String httpErrorMessage) {
                    handleResponse((PlainTextResource) requestResultData, httpErrorCode, httpErrorMessage);
                }

            };

            // The task posts the list and then blocks in waitForRequestCompletion, so submitting
            // is cleared only after the request completes. Until then further taps on next and
            // back are ignored.
            appController.startTask(new AppController.TaskBuilder()
                    .setAction(new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            appController.getServerRequestController().postFormBlockResponses(currentForm.responseId, responses, submitCallback);

                            submitCallback.waitForRequestCompletion();

                            submitting = false;
                        }
                    })
            );
        }
    }

    /**
     * Hands the caller the cached form together with the requested block, or reports 404 with a
     * null message when findFormBlock finds no block with that id.
     */
    private void deliverFormBlock(@NonNull FormState formState, @Nullable Integer formBlockId,
                                  @NonNull ResultCallback2<Pair<Form, FormBlock>> callback,
                                  @NonNull ResultCallback2<ErrorResult<Integer, String>> errorResultHandler) {
        FormBlock block = findFormBlock(formState, formBlockId);
        if (block == null) {
            errorResultHandler.result(new ErrorResult<Integer, String>(404, null));
        } else {
            callback.result(new Pair<Form, FormBlock>(formState.form, block));
        }
    }

    /**
     * Returns early when Logger.level is 0, before the list is encoded to JSON, so the encoding is
     * only done when it will be logged.
     */
    private static void logResponseData(@NonNull String name, @NonNull List<FormBlockResponse> responses) {
        if (Logger.level == 0) {
            return;
        }
        Logger.log(Logger.LogCategory.MISC, name);
        String encoded = AbstractResource.resourceListToJSONArray(responses).toString();
        Logger.log(Logger.LogCategory.MISC, encoded);
    }

    @Nullable
    public FormBlock getTerminalBlock() {
        return terminalBlock;
    }

    /** The id of the response being filled in (the next-block lookups name it); null until the form is loaded. */
    @Nullable
    Integer getResponseId() {
        return currentForm == null ? null : currentForm.responseId;
    }


    /*
     * Methods called from the pages ==================================
     */

    synchronized void goBackInForm(@NonNull FormBlockSubPage subPage) {
        if (submitting) { //Can't go back while submitting the form :-)
            return;
        }

        // After a successful submission, back finishes the form instead of returning to an already
        // answered block.
        FormBlock terminalBlock = getTerminalBlock();
        if (terminalBlock != null) {
            // Last block of the form reached, finish with its custom action
            subPage.finishWithAction(true, terminalBlock.custom_action);
        } else {
            // Removes the answer that led to the current page. With blocks A and B answered,
            // responses is [rA, rB] while C is shown, and going back leaves [rA] with B shown
            // again for a new answer. On the first block the list is empty and nothing is removed.
            if (!responses.isEmpty()) {
                responses.remove(responses.size() - 1);
                logResponseData("Removed RAM Form Block Response Data", responses);
            }


            subPage.closeSubPage();
        }
    }

    /**
     * Handles next only for the top page and only after the form has loaded. A missing block id or
     * response in actionResult marks a failed step, which is reported with the HTTP code and body
     * it carries.
     */
    synchronized void handleNextButton(@NonNull FormBlockSubPage subPage, int baseBackStackIndex, @NonNull UIBFormBlockContainer.NextButtonActionResult actionResult) {
        if (pageStack.getPagesContainer().getTopPage() != subPage) {
            return; // If not visible don't do anything
        }
        if (currentForm == null) {
            return;
        }

        FormBlock terminalBlock = getTerminalBlock();
        if (terminalBlock != null) {
            // Last block of the form, the next button literally just closes the form subpage
            subPage.finishWithAction(true, terminalBlock.custom_action);
        } else {
            if (actionResult.formBlockId == null || actionResult.userResponse == null) {
                if (!subPage.reportError(new ErrorResult<Integer, String>(actionResult.httpErrorCode, actionResult.responseBody))) {
                    appController.handleHttpErrorCode(actionResult.httpErrorCode);
                }
            } else {
                // Resolves the next block from the cached blocks, and an id that matches no block
                // is dropped without feedback.
                FormBlock nextBlock = findFormBlock(currentForm, actionResult.formBlockId);
                if (nextBlock == null) {
                    return; // a block should always exist for the given id
                }
                // Only a terminal next block on a form with is_confirmation_required asks first.
                // The submit button runs submitResponse, and cancel leaves the page and responses
                // unchanged.
                if (nextBlock.is_terminal && currentForm.form.is_confirmation_required) {

                    ViewUtils.DialogBuilder dialogBuilder = new ViewUtils.DialogBuilder(appController.getMainActivity(), ViewUtils.MultiChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM)
                            .setTitle(R.string.form_submission_confirmation_dialog_title)
                            .setMessage(R.string.form_submission_confirmation_dialog_message)
                            .setWidth(LayoutParams.MATCH_PARENT)
                            .setPadding(0)
                    ;

                    dialogBuilder.addButton(AnalyticsAction.DIALOG_OK_YES)
                            .setText(R.string.submit_form_action)
                            .setAction(new Runnable() {
                                @SuppressWarnings("synthetic-access")
                                @Override
                                public void run() {
                                    submitResponse(subPage, currentForm, baseBackStackIndex, actionResult.userResponse, nextBlock);
                                }
                            });

                    dialogBuilder.addButton(AnalyticsAction.DIALOG_CANCEL)
                            .setText(R.string.cancel)
                            .setStyle(ViewUtils.ButtonStyle.LIGHT_ROUNDED)
                            .setAction(new Runnable() {
                                @SuppressWarnings("synthetic-access")
                                @Override
                                public void run() {
                                    //Nothing to do :)
                                }
                            });

                    ViewUtils.showDialog(dialogBuilder);

                } else {
                    submitResponse(subPage, currentForm, baseBackStackIndex, actionResult.userResponse, nextBlock);
                }
            }
        }
    }

    /**
     * Every step of the chain sends its failure to errorResultHandler with the HTTP code and
     * message. currentForm is written only in the last callback, once the response id exists, and
     * every later call answers from the cache.
     */
    void loadForm(
            @Nullable final Integer formBlockExternalId, @NonNull final ResultCallback2<Pair<Form, FormBlock>> callback,
            @NonNull final ResultCallback2<ErrorResult<Integer, String>> errorResultHandler) {

        if (currentForm == null) {
            // Start downloading form data :)

            appController.getServerRequestController().fetchGetForm(formId,
                    new GetRequestCallBack() {
                        @SuppressWarnings({"synthetic-access"})
                        protected void handleForm(@Nullable Form form, int httpErrorCode, String httpErrorMessage) {
                            if (form == null) {
                                errorResultHandler.result(new ErrorResult<Integer, String>(httpErrorCode, httpErrorMessage));
                            } else {
                                // Forms whose ver_required is above 1 are refused with 403 before
                                // any blocks are fetched.
                                if (form.ver_required > 1) {
                                    errorResultHandler.result(new ErrorResult<Integer, String>(403, "form_version_too_recent"));
                                    return;
                                }

                                // A limit of 0 or below means no limit. With a limit of 3 and a
                                // count of 3 the form is refused, while a count of 2 lets it load.
                                if ((form.user_response_limit > 0) && (form.user_response_count >= form.user_response_limit)) {
                                    errorResultHandler.result(new ErrorResult<Integer, String>(403, "form_response_limit_exceeded"));
                                    return;
                                }

                                appController.getServerRequestController().fetchFormBlocks(
                                        form.id,
                                        new GetRequestCallBack() {
                                            @SuppressWarnings({"synthetic-access"})
                                            protected void handleBlocks(@Nullable ResourcesListResource<FormBlock> iFormBlocks, int httpErrorCode, String httpErrorMessage) {
                                                if (iFormBlocks == null) {
                                                    errorResultHandler.result(new ErrorResult<Integer, String>(httpErrorCode, httpErrorMessage));
                                                } else {
                                                    //Submit an empty response for this form, to get a response id
                                                    appController.getServerRequestController().postFormResponse(
                                                            form.id,
                                                            new PostRequestCallBack() {
                                                                @SuppressWarnings({"synthetic-access"})
                                                                protected void handleCreated(@Nullable FormResponseId createData, int httpErrorCode, String httpErrorMessage) {
                                                                    if (createData == null) {
                                                                        errorResultHandler.result(new ErrorResult<Integer, String>(httpErrorCode, httpErrorMessage));
                                                                    } else {
                                                                        // Caches the form, its block list and the new
                                                                        // response id. The same id is used when the answers
                                                                        // are posted, and getResponseId exposes it.
                                                                        currentForm = new FormState(form, iFormBlocks.resourcesList, createData.id);
                                                                        deliverFormBlock(currentForm, formBlockExternalId, callback, errorResultHandler);
                                                                    }
                                                                }

                                                                @Override
                                                                protected void requestResult(@Nullable Object requestResultData, int httpErrorCode, String httpErrorMessage) {
                                                                    handleCreated((FormResponseId) requestResultData, httpErrorCode, httpErrorMessage);
                                                                }
                                                            });
                                                }
                                            }

                                            @Override
                                            protected void requestResult(@Nullable Object iGetRequestResultData, int httpErrorCode, String httpErrorMessage) {
                                                handleBlocks((ResourcesListResource) iGetRequestResultData, httpErrorCode, httpErrorMessage);
                                            }
                                        }
                                );
                            }
                        }

                        @Override
                        protected void requestResult(@Nullable Object iGetRequestResultData, int httpErrorCode, String httpErrorMessage) {
                            handleForm((Form) iGetRequestResultData, httpErrorCode, httpErrorMessage);
                        }
                    }
            );

        } else {
            deliverFormBlock(currentForm, formBlockExternalId, callback, errorResultHandler);
        }
    }

    /**
     * Holds the form, its blocks and the server response id together; all three fields are final
     * and are set once, in loadForm.
     */
    private static final class FormState {

        @NonNull
        private final Form form;

        @NonNull
        private final List<FormBlock> blocks;

        private final int responseId;

        private FormState(@NonNull Form form, @NonNull List<FormBlock> blocks, int responseId) {
            this.form = form;
            this.blocks = blocks;
            this.responseId = responseId;
        }

    }

}
