/*
 * Loads the OT or COA records for the approve/reject screen and sends approve or reject decisions
 * for one record or a whole list. The view's flag is read on every load. It picks which kind of
 * record is fetched and which JSON keys the request bodies use. Each network call opens a progress
 * dialog that cannot be cancelled, and the matching subscriber hides it before passing the result
 * on. After a successful submit, the OK button on the result dialog reloads the list.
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
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenEntity;
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenListEntity;
import com.norvenex.norvenexESS.data.entities.TimeSubmitApproveRejEntity;
import com.norvenex.norvenexESS.data.entities.mapper.TimeAppRejAttenJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.TimeSubmitAppRejReqJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.TimeAppRejAttenReqInteractor;
import com.norvenex.norvenexESS.domain.interactors.TimeApproveRejectAttenInteractor;
import com.norvenex.norvenexESS.presentation.ui.TimeApproveRejectAttenView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeApproveRejectAttenPresenter extends Presenter {

    /**
     * Compared with the view's flag; any other flag value leaves the kind-specific keys out of
     * every request body.
     */
    private static final int OT_REQUEST = 1;
    private static final int COA_REQUEST = 2;
    private TimeApproveRejectAttenView view;
    private TimeApproveRejectAttenInteractor approveRejectAttenInteractor;
    private TimeAppRejAttenReqInteractor appRejAttenReqInteractor;
    /**
     * Set by getInputParamsBody on each load; both submit bodies read the corporation code from
     * it, so they depend on the constructor's load having run.
     */
    private Preferences mPreferences;
    private Dialog dialog;
    /**
     * Flag from the most recent load. The submit paths reuse it to choose coaId or otId and the
     * cOAs or oTs wrapper, and it is passed to both interactors.
     */
    private int oTCOAFlag;

    /**
     * initDialog must run before getApproveRejectData, because the load opens the progress dialog
     * straight away. The two interactors parse different responses, the list or the submit result,
     * and each reports to its own subscriber built with the authHandler inherited from Presenter.
     */
    public TimeApproveRejectAttenPresenter(TimeApproveRejectAttenView view) {
        super(view);
        this.view = view;
        initDialog();
        approveRejectAttenInteractor = new TimeApproveRejectAttenInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new AppRejAttenSubscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new TimeAppRejAttenJsonMapper()));
        appRejAttenReqInteractor = new TimeAppRejAttenReqInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new SubmitAppRejSRequbscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new TimeSubmitAppRejReqJsonMapper()));
        getApproveRejectData();
    }

    /**
     * The flag is read before getInputParamsBody is evaluated, because the body's status key
     * depends on it.
     */
    private void getApproveRejectData() {
        showProgrss();
        oTCOAFlag = view.getOTCOAFlag();
        approveRejectAttenInteractor.getApproveRejectData(getInputParamsBody(), oTCOAFlag);
    }

    /**
     * A COA load adds coaStatus and an OT load adds otStatus. A JSONException is only printed, so
     * the request still goes out with whatever keys were added before it.
     */
    private String getInputParamsBody() {
        JSONObject jsonBody= new JSONObject();

        try {
            mPreferences = new Preferences(view.getViewContext());
            jsonBody.put("employeeOid", mPreferences.getEmpOId());
            if (oTCOAFlag == COA_REQUEST){
                jsonBody.put("coaStatus", "PE");
            }else if (oTCOAFlag == OT_REQUEST){
                jsonBody.put("otStatus", "ALL");
            }
            jsonBody.put("loginId", mPreferences.getHRISId());
            jsonBody.put("associate", "true");
            jsonBody.put("corpCode", mPreferences.getCorporationCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody.toString();
    }

    /**
     * An empty list is still passed to the view after the toast, so old rows are replaced by an
     * empty screen. Any exception, such as a null list, ends in the same toast.
     */
    private void appRejDataFetchSuccess(TimeApproveRejAttenEntity timeApproveRejAttenEntity) {
        try{
		if (timeApproveRejAttenEntity.approveRejAttenListEntity.size()>0){
			view.showApproveRejectAttenData(timeApproveRejAttenEntity.approveRejAttenListEntity);
		}
		else{
			  Utils.showToast(view.getViewContext(), "No data available");
              view.showApproveRejectAttenData(timeApproveRejAttenEntity.approveRejAttenListEntity);
		}
        } catch (Exception e){
            Utils.showToast(view.getViewContext(), "No data available");
	    e.printStackTrace();
        }

    }

    /**
     * Sends a single decision; getRequestBody keeps only the first character of status, so a
     * status of "Approve" goes out as "A".
     */
    public void processAppRejRequest(String status, TimeApproveRejAttenListEntity item) {
        showProgrss();
        appRejAttenReqInteractor.getApproveRejectRequestData(getRequestBody(item,status), oTCOAFlag);
    }

    /**
     * Sends one request covering every item in the list; getArrayRequestBody marks each item with
     * status "A".
     */
    public void processAppRejListRequest(String status, ArrayList<TimeApproveRejAttenListEntity> list) {
        showProgrss();
        appRejAttenReqInteractor.getApproveRejectRequestData(getArrayRequestBody(list), oTCOAFlag);
    }

    /**
     * Each item becomes one array entry. A JSONException on an item drops only that entry, because
     * the put into the array comes last. An empty list gives an empty array under cOAs or oTs.
     * With a flag that is neither OT nor COA, no array key is written and the body holds only
     * corpCode.
     */
    private String getArrayRequestBody(ArrayList<TimeApproveRejAttenListEntity> list) {
        JSONObject jsonBody= new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i<list.size(); i++){
            JSONObject jsonObject;
            TimeApproveRejAttenListEntity item = list.get(i);
            try {
                jsonObject = new JSONObject();
                jsonObject.put("status", "A");
                jsonObject.put("refNo", item.refNo);
                jsonObject.put("startDate", item.startDate);
                jsonObject.put("endDate", item.endDate);
                if (oTCOAFlag == COA_REQUEST){
                    jsonObject.put("coaId", item.coaId);
                }else if (oTCOAFlag == OT_REQUEST){
                    jsonObject.put("otId", item.otId);
                }
                jsonArray.put(jsonObject);
            } catch (JSONException e) {e.printStackTrace();
            }
        }
        try {
            if (oTCOAFlag == COA_REQUEST){
                jsonBody.put("cOAs", jsonArray);
            }else if (oTCOAFlag == OT_REQUEST){
                jsonBody.put("oTs", jsonArray);
            }
            jsonBody.put("corpCode", mPreferences.getCorporationCode());
        } catch (Exception e) {e.printStackTrace();
        }
        return jsonBody.toString();
    }

    /**
     * The object goes into the array before its coaId or otId is set. The ID still appears in the
     * output because the array holds the same JSONObject and the body is serialised only at the
     * end. An empty status makes charAt(0) throw StringIndexOutOfBoundsException, which the
     * JSONException catch does not handle.
     */
    private String getRequestBody(TimeApproveRejAttenListEntity item, String status) {

        JSONObject jsonBody= new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", String.valueOf(status.charAt(0)));
            jsonObject.put("refNo", item.refNo);
            jsonObject.put("startDate", item.startDate);
            jsonObject.put("endDate", item.endDate);
            jsonBody.put("corpCode", mPreferences.getCorporationCode());
            jsonArray.put(jsonObject);
            if (oTCOAFlag == COA_REQUEST){
                jsonObject.put("coaId", item.coaId);
                jsonBody.put("cOAs", jsonArray);
            }else if (oTCOAFlag == OT_REQUEST){
                jsonObject.put("otId", item.otId);
                jsonBody.put("oTs", jsonArray);
            }
        } catch (JSONException e) {e.printStackTrace();
        }
        return jsonBody.toString();
    }


    /**
     * The lifecycle hooks and the presenter-level onError do nothing; request errors are handled
     * by the two subscribers.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void onError(String message) {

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


    /**
     * Receives the list load. Every outcome hides the progress dialog first, only onError shows a
     * message, and onUnauthenticated only closes the dialog.
     */
    class AppRejAttenSubscriber extends ResponseSubscriber<TimeApproveRejAttenEntity> {

        AppRejAttenSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(TimeApproveRejAttenEntity timeAppRejAttenEntity) {
            hideProgrss();
            appRejDataFetchSuccess(timeAppRejAttenEntity);
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Receives the result of either submit path and sends a success to handleSuccess.
     */
    public class SubmitAppRejSRequbscriber extends ResponseSubscriber<TimeSubmitApproveRejEntity> {

        SubmitAppRejSRequbscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(TimeSubmitApproveRejEntity timeSubmitApproveRejEntity) {
            hideProgrss();
            handleSuccess(timeSubmitApproveRejEntity);
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * A non-empty server description takes priority over the fixed messages. Otherwise the first
     * non-empty list, checked in the order approved COA, rejected COA, approved OT, rejected OT,
     * picks the message. If all four are empty, no dialog appears and the list is not reloaded.
     */
    private void handleSuccess(TimeSubmitApproveRejEntity timeSubmitApproveRejEntity) {

        if (! timeSubmitApproveRejEntity.description.isEmpty()){
            showDialog(timeSubmitApproveRejEntity.description);
        }else {
        if (timeSubmitApproveRejEntity.approvedCOANumbers.size() > 0) {
            showDialog("COA Request Approved Successfully!!!");
        } else if (timeSubmitApproveRejEntity.rejectedCOANumbers.size() > 0) {
            showDialog("COA Request Rejected Successfully!!!");
        } else if (timeSubmitApproveRejEntity.approvedOTNumbers.size() > 0) {
            showDialog("OT Request Approved Successfully!!!");
        } else if (timeSubmitApproveRejEntity.rejectedOTNumbers.size() > 0) {
            showDialog("OT Request Rejected Successfully!!!");
        }
        }
    }

    /**
     * Pressing OK fetches the list again with a newly read flag. The onClick parameter named
     * dialog hides the progress-dialog field, so dismiss() closes only this alert.
     */
    public void showDialog(String msg) {
        AlertDialog.Builder builder=new AlertDialog.Builder(view.getViewContext());
        builder.setMessage(msg);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getApproveRejectData();
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * requestWindowFeature has to come before setContentView, since Android refuses window
     * features once content is set.
     */
    public void initDialog(){
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Back-button and outside-touch cancelling are turned off, so only hideProgrss closes the
     * dialog.
     */
    public void showProgrss(){
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss(){
        dialog.dismiss();
    }

}
