/*
 * Shows the detail of one OT or COA request and submits its approval or rejection. The constructor
 * builds two interactors, one for the detail lookup and one for the submit, each reporting to its
 * own inner subscriber, and then fetches the detail at once. oTCOAFlag is read from the view
 * during that fetch and picks the key sent, with 1 for otId and 2 for coaId. The same flag is
 * reused for the submit body, the submit call and the return navigation. A blocking progress
 * dialog opens before each request and every subscriber callback closes it.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AppRejDetEntity;
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenListEntity;
import com.norvenex.norvenexESS.data.entities.TimeSubmitApproveRejEntity;
import com.norvenex.norvenexESS.data.entities.mapper.TimeAppRejDetJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.TimeSubmitAppRejReqJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.TimeAppRejAttenReqInteractor;
import com.norvenex.norvenexESS.presentation.ui.TimeApproveRejectAttenDetailView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAppRejectAttenDetailPresenter extends Presenter {

    private TimeApproveRejectAttenDetailView view;
    private Preferences mPreferences;
    private TimeAppRejAttenDetInt appRejDetInteractor;
    private TimeAppRejAttenReqInteractor appRejAttenReqInteractor;
    private Dialog dialog;
    /**
     * Stays 0 until getAPpRejDetailInfo stores the view's flag, which happens during construction.
     */
    private int oTCOAFlag;
    private static final int OT_REQUEST = 1;
    private static final int COA_REQUEST = 2;


    public TimeAppRejectAttenDetailPresenter(TimeApproveRejectAttenDetailView view) {
        super(view);
        this.view = view;
        initDialog();
        appRejDetInteractor = new TimeAppRejAttenDetInt(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new DailyAttendanceDataSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new TimeAppRejDetJsonMapper()));



        // Gets its own NetworkRepository with the submit mapper, so detail and submit responses
        // are parsed by different mappers.
        appRejAttenReqInteractor = new TimeAppRejAttenReqInteractor(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new SubmitAppRejSRequbscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new TimeSubmitAppRejReqJsonMapper()));

        getAPpRejDetailInfo();
    }

    /**
     * The flag is read from the view once and stored, so every later call uses that value; the
     * view must already supply it and the matching id during construction.
     */
    private void getAPpRejDetailInfo() {
        showProgrss();
        oTCOAFlag = view.getOTCOAFlag();
        appRejDetInteractor.getAppRejDetData(getSumDataBody(oTCOAFlag),oTCOAFlag);

    }
    /**
     * Submits with the flag stored at detail time; the first character of action becomes the
     * status.
     */
    public void processAppRejRequest(String action, TimeApproveRejAttenListEntity appRejInputModelList2){
        showProgrss();
        appRejAttenReqInteractor.getApproveRejectRequestData(getRequestBody(appRejInputModelList2, action), oTCOAFlag);
    }

    private String getRequestBody(TimeApproveRejAttenListEntity appRejInputModelList2, String action) {
        JSONObject parentObj = new JSONObject();
        JSONArray jArr = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());

            // An action of "Approve" is sent as status "A"; an empty action throws
            // StringIndexOutOfBoundsException.
            obj.put("status", String.valueOf(action.charAt(0)));
            obj.put("refNo", appRejInputModelList2.refNo);
            obj.put("startDate", appRejInputModelList2.startDate);
            obj.put("endDate", appRejInputModelList2.endDate);

            parentObj.put("corpCode",  mPreferences.getCorporationCode());

            // obj goes into the array before its id is added, but the array holds the same
            // JSONObject, so the coaId or otId put below still appears in the output.
            jArr.put(obj);
            // With flag 2 the body is corpCode plus a "cOAs" array holding one object with status,
            // refNo, startDate, endDate and coaId; flag 1 uses "oTs" with otId instead, and any
            // other flag sends only corpCode.
            if (oTCOAFlag == 2) {
                obj.put("coaId", appRejInputModelList2.coaId);
                parentObj.put("cOAs", jArr);
            } else if (oTCOAFlag == 1) {
                obj.put("otId", appRejInputModelList2.otId);
                parentObj.put("oTs", jArr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentObj.toString();
    }

    /**
     * Handles the submit result: each callback closes the dialog first, success goes to
     * handleSuccess, and errors are shown as a toast.
     */
    public class SubmitAppRejSRequbscriber extends ResponseSubscriber<TimeSubmitApproveRejEntity> {

        SubmitAppRejSRequbscriber(AuthenticationHandler autHandler) {
            super(autHandler);
        }

        @Override
        protected void onSuccess(TimeSubmitApproveRejEntity response) {
            hideProgrss();

            handleSuccess(response);
        }

        @Override
        public void onError(String errMsg) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), errMsg);

        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();

        }
    }

    /**
     * A non-empty description takes priority; otherwise the first non-empty list, in the order
     * approved COA, rejected COA, approved OT, rejected OT, picks the message. If all are empty no
     * dialog opens, and since navigation only starts from that dialog, the screen stays open. The
     * description and all four lists must be non-null.
     */
    private void handleSuccess(TimeSubmitApproveRejEntity approveRejEntity) {
        if (!approveRejEntity.description.isEmpty()) {
            showDialog(approveRejEntity.description);
        } else if (approveRejEntity.approvedCOANumbers.size() > 0) {
            showDialog("COA Request Approved Successfully!!!");
        } else if (approveRejEntity.rejectedCOANumbers.size() > 0) {
            showDialog("COA Request Rejected Successfully!!!");
        } else if (approveRejEntity.approvedOTNumbers.size() > 0) {
            showDialog("OT Request Approved Successfully!!!");
        }else if (approveRejEntity.rejectedOTNumbers.size() > 0) {
            showDialog("OT Request Rejected Successfully!!!");
        }
    }

    /**
     * OK calls goBackPreviousScreen before dismissing; the builder is left cancelable by default,
     * so back closes the alert without navigating.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getViewContext());
        builder.setMessage(message);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goBackPreviousScreen();
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Hands the stored OT/COA flag to the view's navigation method.
     */
    public void goBackPreviousScreen(){
        view.gobackPreviousScreen(oTCOAFlag);
    }

    /**
     * Builds the detail lookup body: otId for flag 1 or coaId for flag 2, each taken from the
     * view, plus corpCode; any other flag sends only corpCode.
     */
    private String getSumDataBody(int otCoaFlag) {
        JSONObject jobject = new JSONObject();
        try {
            mPreferences = new Preferences(view.getViewContext());

            if (otCoaFlag == 1) {
                jobject.put("otId", view.getotId());
            } else if (otCoaFlag == 2) {
                jobject.put("coaId", view.getcoaId());
            }
            jobject.put("corpCode",  mPreferences.getCorporationCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobject.toString();
    }

    /**
     * A null detail gives a "No data available" toast instead of a view update.
     */
    private void attendanceDataFetchSuccess(AppRejDetEntity daEntity) {
        if(daEntity != null){
            view.showAttenDetData(daEntity);
        }else {
            Utils.showToast(view.getViewContext(),"No data available");
        }
    }

    /**
     * Handles the detail lookup; every callback closes the dialog, and on error only a toast
     * appears while the screen stays open.
     */
    public class DailyAttendanceDataSubscriber extends ResponseSubscriber<AppRejDetEntity> {
        public DailyAttendanceDataSubscriber(AuthenticationHandler autHandler) {
            super(autHandler);
        }

        @Override
        protected void onSuccess(AppRejDetEntity response) {
            hideProgrss();
            attendanceDataFetchSuccess(response);
        }

        @Override
        public void onError(String errMsg) {
            hideProgrss();
            Utils.showToast(view.getViewContext(),errMsg);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Created once in the constructor before the first request, since showProgrss and hideProgrss
     * both use it.
     */
    public void initDialog() {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Non-cancelable, so the dialog stays up until a subscriber callback calls hideProgrss.
     */
    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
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
}
