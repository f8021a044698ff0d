/*
 * Loads date-and-time attendance once, when the presenter is built, and hands the rows to a
 * DateAndTimeView. A single interactor, with a NetworkRepository using its own JSON mapper, makes
 * the request while a modal progress dialog is shown. The subscriber turns each daily record into
 * a DateAndTimeEntity holding only dayType, shift and timeInOut, then hides the dialog and passes
 * the list on. Errors and unauthenticated responses also dismiss the dialog, and errors are shown
 * as a toast.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.view.Window;
import android.widget.Toast;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.DateAndTimeEntity;
import com.norvenex.norvenexESS.data.entities.ListReturnEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;
import com.norvenex.norvenexESS.data.entities.mapper.DateAndTimeAttendenceJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.DateAndTimeAttendenceInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.DateAndTimeView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.ArrayList;
import java.util.List;

public class DateAndTimePresenter extends Presenter {

    private DateAndTimeAttendenceInteractor dateAndTimeAttendenceInteractor;
    private DateAndTimeView dateAndTimeView;
    private Dialog dialog;

    /**
     * initDialog must run before getDateTimeAttendance, because that call shows the dialog.
     */
    public DateAndTimePresenter(DateAndTimeView dateAndTimeView) {
        super(dateAndTimeView);
        this.dateAndTimeView = dateAndTimeView;
        initDialog();
        dateAndTimeAttendenceInteractor = new DateAndTimeAttendenceInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new DateTimeResponseSubscriber(authHandler), new NetworkRepository(dateAndTimeView.getViewContext(), new DateAndTimeAttendenceJsonMapper()));
        getDateTimeAttendance();
    }

    /**
     * The dialog is dismissed before the rows reach the view; an empty list is passed on as it is.
     */
    private void getDateTimeAttendanceSuccess(List<DateAndTimeEntity> dateAndTimeEntityList) {
        hideProgrss();
        dateAndTimeView.showAttendanceData(dateAndTimeEntityList);
    }

    /**
     * The interactor call takes no request body.
     */
    private void getDateTimeAttendance() {
        showProgrss();
        dateAndTimeAttendenceInteractor.getDateTimeAttendence();
    }

    public void initDialog() {

        dialog = new Dialog(dateAndTimeView.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    /**
     * Back presses and outside taps cannot close the dialog; only a subscriber callback calls
     * hideProgrss.
     */
    public void showProgrss() {

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    /**
     * Each of the three callbacks ends by dismissing the dialog.
     */
    class DateTimeResponseSubscriber extends ResponseSubscriber<ListReturnEntity> {

        protected DateTimeResponseSubscriber(AuthenticationHandler authenticationErrorHandler) {
            super(authenticationErrorHandler);
        }

        /**
         * The asset's rows (a TimeAttendenceDailyEntity) become the list rows shown.
         */
        @Override
        protected void onSuccess(ListReturnEntity entity) {
            List<DateAndTimeEntity> rows = new ArrayList<>();
            // The cast needs the mapper's result to be a TimeAttendenceDailyEntity, or a
            // ClassCastException is thrown. Rows keep the order of attendanceEntityList.
            for (TimeAttendenceEntity day : ((TimeAttendenceDailyEntity) entity).attendanceEntityList) {
                DateAndTimeEntity row = new DateAndTimeEntity();
                row.dayType = day.dayType;
                row.shift = day.shift;
                row.timeInOut = day.timeInOut;
                rows.add(row);
            }
            getDateTimeAttendanceSuccess(rows);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }

        @Override
        public void onError(String errorMessage) {
            hideProgrss();
            Toast.makeText(dateAndTimeView.getViewContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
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

    /**
     * Request errors are reported by DateTimeResponseSubscriber.onError instead.
     */
    @Override
    public void onError(String message) {

    }
}
