/*
 * Drives a screen that shows the latest payslip and decides whether to offer a payslip button. On
 * construction it builds one interactor per request, each with its own NetworkRepository and JSON
 * mapper, then requests the landing menu with a body holding the mobile id and token.
 * `getFocusUserData` starts a chain: the year list gives its first year, the month list for that
 * year gives its first month, and the data for that month and year is shown. `paySlipYear` and
 * `paySlipMonth` carry values between the chained subscribers. The progress dialog opened at the
 * start is closed wherever the chain ends, whether by success, error or empty result.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.LandingMenuEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthListEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipYearListEntity;
import com.norvenex.norvenexESS.data.entities.mapper.LandingMenuJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.PaySlipMonthDataEntityJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.PaySlipMonthListEntityJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.PaySlipYearListEntityJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.domain.interactors.LandingMenuInteractor;
import com.norvenex.norvenexESS.domain.interactors.LandingMenuVisitUpdateInteractor;
import com.norvenex.norvenexESS.domain.interactors.PaySlipMonthDataInteractor;
import com.norvenex.norvenexESS.domain.interactors.PaySlipMonthListInteractor;
import com.norvenex.norvenexESS.domain.interactors.PaySlipYearListInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.FocusView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusPresenter extends Presenter {
    private final FocusView mView;
    private final PaySlipYearListInteractor interactor;
    private final PaySlipMonthListInteractor paySlipMonthListInteractor;
    private final PaySlipMonthDataInteractor paySlipMonthDataInteractor;
    private LandingMenuVisitUpdateInteractor landingMenuVisitUpdateInteractor;
    private Context context;
    private Interactor menuInteractor;
    private Preferences mPreferences;
    /**
     * Written by YearListSubscriber; read by the month request and by the final payslip label.
     */
    private String paySlipYear;
    /**
     * Written by MonthSubscriber; read only when the payslip data arrives.
     */
    private String paySlipMonth;
    private Dialog dialog;

    public FocusPresenter(FocusView mView) {
        super(mView);
        this.mView = mView;
        this.context = mView.getViewContext();
        // `context` is assigned on the line above because `initDialog` builds the dialog from that
        // field.
        initDialog();
        interactor = new PaySlipYearListInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new YearListSubscriber(authHandler), new NetworkRepository(context, new PaySlipYearListEntityJsonMapper()));
        paySlipMonthListInteractor = new PaySlipMonthListInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new MonthSubscriber(authHandler), new NetworkRepository(context, new PaySlipMonthListEntityJsonMapper()));
        paySlipMonthDataInteractor = new PaySlipMonthDataInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new PaySlipDataSubscriber(authHandler), new NetworkRepository(context, new PaySlipMonthDataEntityJsonMapper(context)));
        // This subscriber gets its presenter through a field rather than its constructor, and
        // passes no authentication handler to its superclass. The field is set before
        // `menuInteractor` is created, so it is in place before any callback.
        MenuDataSubscriber menuDataSubscriber = new MenuDataSubscriber();
        menuDataSubscriber.presenter = this;
        menuInteractor = new LandingMenuInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), menuDataSubscriber, new NetworkRepository(context, new LandingMenuJsonMapper(context)));
        // The menu is requested straight away, so the payslip button can appear without user
        // action.
        getMenuData();
    }

    /**
     * Builds the JSON body from the mobile id and token in a fresh Preferences instance, which is
     * also kept in `mPreferences`. If `put` throws, the error is printed and whatever fields were
     * already added are returned.
     */
    private String getBody() {
        mPreferences = new Preferences(mView.getViewContext());
        JSONObject json = new JSONObject();
        try {
            json.put("mobileId", mPreferences.getMobileId());
            json.put("token", mPreferences.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void getFocusUserData() {
        // The dialog opened here is closed by whichever subscriber ends the chain.
        showProgrss();
        interactor.getYearList();
    }

    public void getMenuData() {
        menuInteractor.execute(getBody());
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

    class Subscriber extends ResponseSubscriber<LandingMenuEntity> {

        protected Subscriber() {
            super(null);
        }

        @Override
        protected void onSuccess(LandingMenuEntity o) {

        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onUnauthenticated() {

        }
    }

    class MenuDataSubscriber extends ResponseSubscriber<LandingMenuEntity> {

        FocusPresenter presenter;

        protected MenuDataSubscriber() {
            super(null);

        }

        @Override
        protected void onSuccess(LandingMenuEntity o) {
            // The payslip button appears only when at least one menu detail comes back; errors and
            // empty lists leave it hidden.
            if (o.landingMenuDetails.size() > 0)
                presenter.mView.showPayslipBtn();
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onUnauthenticated() {

        }
    }

    class YearListSubscriber extends ResponseSubscriber<PaySlipYearListEntity> {
        protected YearListSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(PaySlipYearListEntity o) {
            if (o != null) {
                try {
                    // Only the first year in the list is used. An empty list throws here, and the
                    // catch closes the dialog, ending the chain.
                    paySlipYear = o.numberOfYearsList.get(0);
                    paySlipMonthListInteractor.getMonth(paySlipYear);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgrss();
                }
            } else {
                hideProgrss();
            }
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            mView.showError(message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    class MonthSubscriber extends ResponseSubscriber<PaySlipMonthListEntity> {
        protected MonthSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(PaySlipMonthListEntity o) {
            if (o != null) {
                try {
                    // Only the first month entry is used, paired with the year stored earlier.
                    paySlipMonth = o.monthsList.get(0).month;
                    paySlipMonthDataInteractor.getMonthData(paySlipMonth, paySlipYear);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgrss();
                }
            } else {
                hideProgrss();
            }
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            mView.showError(message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    class PaySlipDataSubscriber extends ResponseSubscriber<PaySlipDataEntity> {
        protected PaySlipDataSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(PaySlipDataEntity o) {
            // The dialog is hidden before formatting, so a parse failure below still leaves the
            // screen usable but shows no payslip.
            hideProgrss();
            try {
                // The month and year are joined with a hyphen, parsed to milliseconds, then
                // reformatted by DateUtils into the label passed with the data.
                mView.showPayslipData(o, DateUtils.formatDateMMMMYYYY(DateUtils.parseMMYYYYToMillis(paySlipMonth + "-" + paySlipYear)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            mView.showError(message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Builds the dialog from the `context` field, which must already be set.
     */
    public void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showProgrss() {
        dialog.show();
        // Non-cancelable, so a tap outside cannot close it mid-chain.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();

    }
}
