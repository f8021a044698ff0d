/*
 * Routes each of the home screen's three tab clicks straight to the matching view method; it holds
 * no state of its own, and its lifecycle and error callbacks do nothing.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import com.norvenex.norvenexESS.presentation.ui.HomeView;

public class HomePresenter extends Presenter {
    private HomeView view;

    public HomePresenter(HomeView view) {
        super(view);
        this.view = view;
    }

    public void focusTabClicked() {
        view.showFocusView();
    }

    public void recentActivityTabClicked() {
        view.showRecentActivitiesView();
    }

    public void calendarTabClicked() {
        view.showCalendarView();
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }
}
