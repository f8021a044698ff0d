/*
 * Screen contract for changing a password: three field readers, per-field visibility queries with
 * show and hide calls and active-state setters, and a success callback taking the result entity.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.ChangePasswordEntity;

public interface ChangePasswordView extends View {

    void showChangePasswordSuccess(ChangePasswordEntity changePasswordEntity);

    String getOldPassword();

    String getNewPassword();

    String getReenterPassword();

    /**
     * Visibility queries let a caller choose between the matching show and hide methods.
     */
    boolean isNewPasswordVisible();

    boolean isOldPasswordVisible();

    boolean isReenterPasswordVisible();

    void setViewNewPasswordActive(boolean isActive);

    void showNewPassword();

    void hideNewPassword();

    void setViewOldPasswordActive(boolean isActive);

    void setViewReenterPasswordActive(boolean isActive);

    void showOldPassword();

    void hideOldPassword();

    void showReenterPassword();

    void hideReenterPassword();
}
