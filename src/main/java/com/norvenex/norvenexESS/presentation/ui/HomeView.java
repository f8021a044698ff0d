/*
 * Screen contract with three commands, each showing one home sub-view.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface HomeView extends View {

    void showFocusView();

    void showRecentActivitiesView();

    void showCalendarView();

}
