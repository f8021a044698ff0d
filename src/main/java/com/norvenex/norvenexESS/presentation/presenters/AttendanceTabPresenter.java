/*
 * Maps each of the attendance screen's four tab clicks to the matching show method on the view it
 * was built with. It keeps no state besides that view, and its lifecycle and error hooks are
 * empty, so every change of tab happens in the view.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import com.norvenex.norvenexESS.presentation.ui.AttendanceTabView;

public class AttendanceTabPresenter extends Presenter {
    private AttendanceTabView view ;
    public AttendanceTabPresenter(AttendanceTabView view) {
        super(view);
        this.view=view;
    }
    public void dailyAttendanceTabClicked(){
        view.showDailyAttendanceView();
    }
    public void regularizationTabClicked(){
        view.showRegularizationView();
    }
    public void approverOfficerTabClicked(){
        view.showApprovaerOfficerView();
    }
    public void overtimeTabClicked(){
        view.showOvertimeView();
    }
    @Override
    public void destroy() {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }
}
