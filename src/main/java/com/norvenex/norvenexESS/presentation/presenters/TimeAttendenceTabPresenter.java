/*
 * Forwards each of the four tab clicks on the time-attendance screen directly to the matching show
 * method of the view. It keeps no state beyond the view and leaves every lifecycle and error
 * callback empty.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import com.norvenex.norvenexESS.presentation.ui.TimeAttendenceTabView;

public class TimeAttendenceTabPresenter extends Presenter{


    private TimeAttendenceTabView view;

    public TimeAttendenceTabPresenter(TimeAttendenceTabView view){
        super(view);
        this.view = view;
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

    @Override
    public void onError(String error) {
    }



    public void dailyAttendanceTabClicked() {
        view.showDailyAttendanceView();
    }


    public void coaTabClicked() {
        view.showCOAView();
    }

    public void approverOfficerTabClicked() {
        view.showApprovaerOfficerView();
    }

    public void overtimeTabClicked() {
        view.showOvertimeView();
    }

}
