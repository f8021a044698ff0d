/*
 * Password reset screen contract: reads five identity fields, then shows an email error, a general
 * error message, or the success entity.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.ResetPasswordEntity;

public interface ResetPasswordView extends View {

    String getCorpCode();

    String getUserID();

    String getEmailID();

    String getDOJ();

    String getDOB();

    void showEmailError();

    void showResetPasswordSuccess(ResetPasswordEntity changePasswordEntity);

    void showError(String mESSAGEFailure);

}
