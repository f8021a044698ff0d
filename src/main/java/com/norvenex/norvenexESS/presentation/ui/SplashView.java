/*
 * Screen contract that shows an app update alert with a message.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface SplashView extends View{
    void showAppUpdateAlert(String message);
}
