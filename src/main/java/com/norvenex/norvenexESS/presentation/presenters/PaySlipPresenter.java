/*
 * Drives the pay slip screen in three steps: the view asks for years, then for the months of a
 * chosen year, then for one month's data. Each step runs through its own interactor, backed by a
 * network repository with a matching JSON mapper. A full-screen progress dialog opens when a
 * request starts. The subscriber that receives the result, error or unauthenticated signal closes
 * it. Every subscriber is built with the authHandler from the base constructor, which already
 * exists here because super(view) runs before these fields are set. Downloading a slip first
 * checks runtime permissions and, if any is missing, hands control back to the view to request
 * them.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthListEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipYearListEntity;
import com.norvenex.norvenexESS.data.entities.mapper.PaySlipMonthDataEntityJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.PaySlipMonthListEntityJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.PaySlipYearListEntityJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.PaySlipDownloadInteractor;
import com.norvenex.norvenexESS.domain.interactors.PaySlipMonthDataInteractor;
import com.norvenex.norvenexESS.domain.interactors.PaySlipMonthListInteractor;
import com.norvenex.norvenexESS.domain.interactors.PaySlipYearListInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.PaySlipView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

public class PaySlipPresenter extends Presenter {
    /**
     * The view's permission request is sent with this code, so its result can be told apart from
     * other requests by the value 4096.
     */
    public static final int REQUEST_PERMISSION_CODE_STORAGE = 4096;

    /**
     * One progress dialog is reused for every request. It is created once by initDialog from the
     * constructor, so it must exist before any show or hide call.
     */
    private Dialog dialog;

    private PaySlipView mView;

    private Context context;

    PaySlipMonthListInteractor monthListInteractor;

    PaySlipMonthDataInteractor monthDataInteractor;

    PaySlipDownloadInteractor downloadInteractor;

    public PaySlipPresenter(PaySlipView view) {
        super(view);
        mView = view;
        // This context is taken once and reused for the dialog, the repositories, the mappers and
        // the permission checks.
        context = mView.getViewContext();
        // The dialog is built before the interactors so that showProgrss works as soon as the
        // presenter exists.
        initDialog();
        yearListInteractor = new PaySlipYearListInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new Subscriber(authHandler),
                new NetworkRepository(context, new PaySlipYearListEntityJsonMapper()));
        monthListInteractor = new PaySlipMonthListInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new MonthSubscriber(authHandler),
                new NetworkRepository(context, new PaySlipMonthListEntityJsonMapper()));
        monthDataInteractor = new PaySlipMonthDataInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new DetailSubscriber(authHandler),
                new NetworkRepository(context, new PaySlipMonthDataEntityJsonMapper(context)));

        // No subscriber is passed here, and downLoadPaySlipSelected opens no progress dialog, so
        // nothing in this presenter reacts when the download ends.
        downloadInteractor = new PaySlipDownloadInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null,
                new NetworkRepository(context));
    }

    /**
     * Starts the year list request. The Subscriber below closes the dialog and hands the years to
     * the view.
     */
    public void yearListRequested() {
        yearListInteractor.execute();
        showProgrss();
    }

    /**
     * Requests the months of the given year. MonthSubscriber passes just the months list to the
     * view.
     */
    public void yearSelected(String year) {
        monthListInteractor.getMonth(year);
        showProgrss();
    }

    public void monthSelected(String year, String month) {
        showProgrss();
        monthDataInteractor.getMonthData(year, month);
    }

    /**
     * On API 23 and above, a missing write storage, read storage or camera permission makes the
     * view request them with code 4096, and no download starts. Below API 23 permissions are
     * granted at install, so the download starts directly.
     */
    public void downLoadPaySlipSelected(String year, String month){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            mView.requestStoragePermission(REQUEST_PERMISSION_CODE_STORAGE);
        } else {
            downloadInteractor.downloadPaySlip(year,month);
        }
    }

    /**
     * Receives the year list. Each outcome closes the progress dialog, and an error is shown as a
     * toast with its message text.
     */
    class Subscriber extends ResponseSubscriber<PaySlipYearListEntity> {

        Subscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(PaySlipYearListEntity result) {
            hideProgrss();
            mView.showYear(result);
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(), error);
        }

        /**
         * Only the dialog is closed here; the view receives nothing.
         */
        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
    class MonthSubscriber extends ResponseSubscriber<PaySlipMonthListEntity> {

        MonthSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(PaySlipMonthListEntity result) {
            hideProgrss();
            mView.showMonths(result.monthsList);
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(), error);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Unlike the other two subscribers, success hands the data to the view before closing the
     * dialog.
     */
    class DetailSubscriber extends ResponseSubscriber<PaySlipDataEntity> {

        DetailSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(PaySlipDataEntity result) {
            mView.showMonthsData(result);
            hideProgrss();
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(), error);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    public void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Cancellation is turned off so neither the back key nor a touch outside can close the dialog.
     * Only hideProgrss, called from a subscriber callback, removes it.
     */
    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }
}
