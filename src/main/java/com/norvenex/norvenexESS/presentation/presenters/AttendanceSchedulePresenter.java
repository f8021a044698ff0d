/*
 * Turns the schedule screen's two tab clicks into direct calls on the view passed to the
 * constructor, one to showRoasterView and one to changeShiftView. The lifecycle and error hooks do
 * nothing, so the presenter holds no state beyond that view reference.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import com.norvenex.norvenexESS.presentation.ui.AttendanceScheduleView;

public class AttendanceSchedulePresenter extends Presenter {
    private AttendanceScheduleView view ;
    public AttendanceSchedulePresenter(AttendanceScheduleView view) {
        super(view);
        this.view=view;
    }
    public void roasterTabClicked(){
        view.showRoasterView();
    }
    public void changeShiftTabClicked(){
        view.changeShiftView();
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
