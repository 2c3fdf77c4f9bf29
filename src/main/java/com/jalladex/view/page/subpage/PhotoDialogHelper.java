/*
 * Shows a dialog through the app controller and hands the bitmap from a matching activity result
 * to the caller's callback. showDialog records the request id and callback, and the listener
 * registered in the constructor checks each incoming result against them. Only the latest
 * showDialog call is tracked.
 */
package com.jalladex.view.page.subpage;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.listeners.MainActivityListener;
import com.jalladex.controller.mainactivity.actions.PendingAction.ActivityResult;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

@SuppressWarnings("nonnull")
public class PhotoDialogHelper {

    /**
     * Null until showDialog is first called; each call overwrites it, so a result for an earlier
     * dialog's id is then ignored.
     */
    @Nullable
    private Integer pendingDialogId = null;

    @Nullable
    private ResultCallback2<Bitmap> bitmapCallback;

    @NonNull
    private final AppController appController;

    public PhotoDialogHelper(@NonNull MainView pageStack, @NonNull BasePage basePage) {
        this.appController = pageStack.getController();

        // The listener reads the fields when a result arrives, not at registration, so showDialog
        // can be called any time after construction.
        basePage.addActivityListener(new MainActivityListener() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onActivityResult(@NonNull ActivityResult data) {
                Integer pendingDialogId = PhotoDialogHelper.this.pendingDialogId;
                if (pendingDialogId == null) {
                    return;
                }

                // For example, after showDialog with id 5, a result with requestCode 7 is dropped.
                if (data.requestCode != pendingDialogId.intValue()) {
                    return;
                }

                if (data.bitmap == null) {
                    return;
                }

                // Got an image back
                ResultCallback2<Bitmap> resultCallback = PhotoDialogHelper.this.bitmapCallback;
                if (resultCallback == null) {
                    return;
                }

                resultCallback.result(data.bitmap);
            }
        });
    }

    @SuppressWarnings("hiding")
    public void showDialog(ViewUtils.DialogBuilder dialogBuilder, int dialogId, boolean bypassWarningMessages, @Nullable ResultCallback2<Bitmap> bitmapCallback) {
        // Both fields are set before the dialog is shown so the later result finds them.
        this.pendingDialogId = dialogId;
        this.bitmapCallback = bitmapCallback;
        appController.showDialog(dialogBuilder, dialogId, bypassWarningMessages);
    }

}
