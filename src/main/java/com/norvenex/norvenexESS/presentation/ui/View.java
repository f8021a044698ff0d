/*
 * Base contract that each screen interface here extends: progress, keyboard, title, context, error
 * and back-button hooks.
 */
package com.norvenex.norvenexESS.presentation.ui;

import android.app.ProgressDialog;
import android.content.Context;

public interface View {

    /**
     * Returns the dialog, so a caller can keep a handle to it.
     */
    ProgressDialog showProgress(String message);

    void hideProgress();
    void hideKeyBoard();
    String onSetTitle();
    Context getViewContext();
    void showError(String message);

    boolean hasBackButton();
}
