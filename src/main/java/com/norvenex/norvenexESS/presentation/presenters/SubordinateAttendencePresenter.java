/*
 * Fetches and shows a subordinate attendance list as soon as the presenter is built. The
 * constructor creates a progress dialog and wires a SubordinateAttendenceInteractor to a
 * NetworkRepository with SubordinateAttendenceJsonMapper and the inner subscriber. It then sends a
 * body built from stored Preferences. The subscriber hides the dialog and either passes a
 * non-empty list to the view or shows a No data available toast. showEmployeeAttendanceDetail
 * opens a detail screen for a given id.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ListReturnEntity;
import com.norvenex.norvenexESS.data.entities.mapper.SubordinateAttendenceJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.SubordinateAttendenceInteractor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.SubordinateAttendenceView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class SubordinateAttendencePresenter extends Presenter {
    private final SubordinateAttendenceView view;
    private final SubordinateAttendenceInteractor subordinateAttendenceInteractor;
    /**
     * Assigned anew on each getSumDataBody call from a fresh Preferences built with the view's
     * context.
     */
    private Preferences mPreferences;
    private Context context;
    private Dialog dialog;

    public SubordinateAttendencePresenter(SubordinateAttendenceView view) {
        super(view);
        this.view = view;
        context = view.getViewContext();
        // The dialog is created before getSubordinateData runs, since that call shows it.
        initDialog();
        subordinateAttendenceInteractor = new SubordinateAttendenceInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new SubordinateAttendenceSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(),
                        new SubordinateAttendenceJsonMapper(view.getViewContext())));
        // Called after the interactor is assigned because it uses that field.
        getSubordinateData();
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
    public void onError(String message) {

    }

    public void showEmployeeAttendanceDetail(String id) {
        new Navigator(context).showEmployeeAttendaceDetailView(id);
    }


    private void getSubordinateData() {
        showProgrss();
        subordinateAttendenceInteractor.getSubordinateAttendence(getSumDataBody());
    }


    private String getSumDataBody() {
        JSONObject object = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());

            // dbengineName carries the same stored getNameOfDB value that the roster requests send
            // as nameOfd_b.
            object.put("dbengineName", mPreferences.getNameOfDB());
            object.put("corporationCode", mPreferences.getCorporationCode());
            object.put("loginId", mPreferences.getLoginId());
            object.put("companyOid", mPreferences.getCompanyOId());
            object.put("companyCode", mPreferences.getCompanyCodeForAttendance());

        } catch (JSONException e) {
            // A JSONException is only printed; the body still goes out with the keys put before
            // it.
            e.printStackTrace();
        }
        return object.toString();
    }

    public void initDialog() {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    public class SubordinateAttendenceSubscriber extends ResponseSubscriber<ListReturnEntity> {
        SubordinateAttendenceSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(ListReturnEntity data) {
            hideProgrss();
            try {
                // Null data and an empty sublist both show the toast instead of calling showData;
                // any exception raised while showing is caught and printed.
                if (data != null && data.sublist.size() != 0 && data.sublist.size() > 0) {
                    view.showData(data);

                } else {
                    Utils.showToast(view.getViewContext(), "No data available");


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onError(String message) {
         // Errors show the same No data available toast as an empty result, not the message
         // received.
         hideProgrss();
            Utils.showToast(view.getViewContext(), "No data available");
        }

        @Override
        public void onUnauthenticated() {
            // Only hides the dialog; nothing is shown to the user.
            hideProgrss();
        }
    }
}
