/*
 * Fetches the logged-in user's subordinate list as soon as the presenter is built and shows it, or
 * shows a toast when the list is empty. It also opens the detail screen for a chosen employee oid.
 * The constructor creates the progress dialog first, then wires the interactor to the inner
 * subscriber and a network repository, and finally sends the request. Every outcome of that
 * request closes the same dialog.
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
import com.norvenex.norvenexESS.data.entities.mapper.TimeSubordinateAttenJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.TimeSubmitAttenInteractor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.SubordinateAttendenceView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSubordinateAttenPresenter extends Presenter {


    private final SubordinateAttendenceView view;
    private Context context;

    private final TimeSubmitAttenInteractor subordinateAttendenceInteractor;


    private Preferences mPreferences;

    private Dialog dialog;

    public TimeSubordinateAttenPresenter(SubordinateAttendenceView view) {
        super(view);
        this.view = view;
        context = view.getViewContext();

        // Must come before getSubordinateData, which shows this dialog.
        initDialog();

        subordinateAttendenceInteractor = new TimeSubmitAttenInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),new SubordinateAttendenceSubscriber(authHandler),new NetworkRepository(view.getViewContext(),new TimeSubordinateAttenJsonMapper(view.getViewContext())));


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

    /**
     * Only passes the employee oid to the navigator; no data is loaded here.
     */
    public void showEmployeeAttendanceDetail(String empOid) {
        new Navigator(context).showTimeEmployeeAttendaceDetailView(empOid);
    }



    private void getSubordinateData(){

        showProgrss();
        subordinateAttendenceInteractor.submit(getSumDataBody());

    }


    /**
     * The body carries only the stored login id, company oid and corp code. The server side
     * decides which subordinates belong to that login. If a put throws, the partly filled object
     * is still sent.
     */
    private String getSumDataBody(){
        JSONObject body = new JSONObject();

        try {

            mPreferences = new Preferences(view.getViewContext());
            body.put("loginId", mPreferences.getHRISId());
            body.put("companyOid",mPreferences.getCompanyOId());
            body.put("corpCode",mPreferences.getCorporationCode());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();
    }



    public class SubordinateAttendenceSubscriber extends ResponseSubscriber<ListReturnEntity>{

        SubordinateAttendenceSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(ListReturnEntity listReturnEntity) {

            hideProgrss();

           // A null entity, a null sublist and an empty sublist all lead to the same toast, so the
           // view is told about data only when at least one entry exists.
           if(listReturnEntity!=null && listReturnEntity.sublist!=null&&listReturnEntity.sublist.size()>0) {
               view.showData(listReturnEntity);
           }else{
               Utils.showToast(view.getViewContext(),"No data available");
           }

        }

        @Override
        public void onError(String s) {
            hideProgrss();
            Utils.showToast(view.getViewContext(),s);
        }

        /**
         * Only closes the dialog, without a toast. This differs from onError.
         */
        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }


    public void initDialog() {

        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Shows the dialog and makes it non-cancelable, so only hideProgrss closes it. Each request
     * path calls hideProgrss once on success, error or unauthenticated.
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
