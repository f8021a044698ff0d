/*
 * Login screen contract: reads the pin and password, toggles password visibility and its control
 * state, and reacts to language changes.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface LoginView extends View {


    String getPin();

    String getPassword();

    void hidePassword();

    void showPassword();

    boolean passwordVisible();

    void onLanguageChanged();

    void setViewPasswordActive();

    void setViewPasswordInactive();

}
