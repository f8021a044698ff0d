/*
 * Loads the approving officer's pending attendance requests and submits approve or reject actions
 * for one request or for a selection. The constructor builds the progress dialog, wires one
 * interactor for the list and one for submissions, and fetches the list at once. After a
 * submission answers, whether it succeeded or failed, handleSuccess fetches the list again, so the
 * screen shows the state after the action. Every subscriber callback hides the dialog before doing
 * anything else.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ApproveRejAttenEntity;
import com.norvenex.norvenexESS.data.entities.ApproveRejAttenListEntity;
import com.norvenex.norvenexESS.data.entities.SubmitApproveRejEntity;
import com.norvenex.norvenexESS.data.entities.mapper.AppRejAttenJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.SubmitAppRejReqJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.AppRejAttenReqInteractor;
import com.norvenex.norvenexESS.domain.interactors.ApproveRejectAttenInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.ApproveRejectAttenView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveRejectAttenPresenter extends Presenter
{
    private ApproveRejectAttenInteractor approveRejectAttenInteractor;
    private ApproveRejectAttenView view;
    private AppRejAttenReqInteractor appRejAttenReqInteractor;
    private Preferences mPreferences;
    private Dialog dialog;

    public ApproveRejectAttenPresenter(ApproveRejectAttenView view2)
    {
        super(view2);
        this.view = view2;
        // The dialog must exist before getApproveRejectData runs below, since that call shows the
        // dialog first.
        initDialog();
        approveRejectAttenInteractor = new ApproveRejectAttenInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new AppRejAttenSubscriber(authHandler),
                new NetworkRepository(view2.getViewContext(), new AppRejAttenJsonMapper()));
        appRejAttenReqInteractor = new AppRejAttenReqInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new SubmitAppRejSRequbscriber(authHandler),
                new NetworkRepository(view2.getViewContext(), new SubmitAppRejReqJsonMapper()));
        getApproveRejectData();
    }

    @Override
    public void resume()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void stop()
    {

    }

    @Override
    public void destroy()
    {

    }

    private void getApproveRejectData()
    {
        showProgrss();
        approveRejectAttenInteractor.getApproveRejectData(getInputParamsBody());
    }

    @Override
    public void onError(String message)
    {

    }

    /**
     * Identifies the officer by the stored employee OID, sent as approvingOfficerOid, together
     * with corporation code, login ID and company OID; a JSONException is printed and the partly
     * filled object is still sent.
     */
    private String getInputParamsBody()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("corporationCode", mPreferences.getCorporationCode());
            jsonObject.put("loginId", mPreferences.getLoginId());
            jsonObject.put("approvingOfficerOid", mPreferences.getEmpOId());
            jsonObject.put("companyOid", mPreferences.getCompanyOId());
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * An empty list toasts "No data available" and is still passed to the view, so the view
     * receives the empty list. If the entity or its list is null, the exception is caught and only
     * the toast appears, with nothing passed to the view.
     */
    private void appRejDataFetchSuccess(ApproveRejAttenEntity approveRejAttenEntity)
    {
        try
        {
            if (approveRejAttenEntity.approveRejAttenListEntity.size() > 0)
            {
                view.showApproveRejectAttenData(approveRejAttenEntity.approveRejAttenListEntity);
            }
            else
            {
                Utils.showToast(view.getViewContext(), "No data available");
                view.showApproveRejectAttenData(approveRejAttenEntity.approveRejAttenListEntity);
            }
        }
        catch (Exception exception)
        {
            Utils.showToast(view.getViewContext(), "No data available");
            exception.printStackTrace();
        }
    }

    /**
     * Single-item action: the OID is wrapped in a one-element list, so the server sees the same
     * shape as a bulk action.
     */
    public void processAppRejRequest(String action, ApproveRejAttenListEntity approveRejAttenListEntity)
    {
        showProgrss();
        appRejAttenReqInteractor.getApproveRejectRequestData(getRequestBody(approveRejAttenListEntity), action);
    }

    /**
     * Bulk action over the selected items; all their OIDs go in one request under one action.
     */
    public void processAppRejListRequest(String action, ArrayList<ApproveRejAttenListEntity> arrayList)
    {
        showProgrss();
        appRejAttenReqInteractor.getApproveRejectRequestData(getArrayRequestBody(arrayList), action);
    }

    /**
     * Copies each item's attnregReqOid into attnregReqOidList in list order; an empty list sends
     * an empty array. A null list throws inside the outer try, which prints it, and an empty JSON
     * object is returned.
     */
    private String getArrayRequestBody(ArrayList<ApproveRejAttenListEntity> arrayList)
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try
        {
            for (int i = 0; i < arrayList.size(); i++)
            {
                jsonArray.put(arrayList.get(i).attnregReqOid);
            }
            try
            {
                mPreferences = new Preferences(view.getViewContext());
                jsonObject.put("corporationCode", mPreferences.getCorporationCode());
                jsonObject.put("loginId", mPreferences.getLoginId());
                jsonObject.put("attnregReqOidList", jsonArray);
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String getRequestBody(ApproveRejAttenListEntity approveRejAttenListEntity)
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try
        {
            mPreferences = new Preferences(view.getViewContext());
            jsonObject.put("corporationCode", mPreferences.getCorporationCode());
            jsonObject.put("loginId", mPreferences.getLoginId());
            jsonArray.put(approveRejAttenListEntity.attnregReqOid);
            jsonObject.put("attnregReqOidList", jsonArray);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * An empty message skips the toast; either way the list is fetched again, which shows the
     * dialog again.
     */
    private void handleSuccess(String message)
    {
        if (!message.equalsIgnoreCase(""))
            Utils.showToast(view.getViewContext(), message);

        getApproveRejectData();
    }

    /**
     * List fetch results: success passes the entity on, errors are toasted, and an unauthenticated
     * reply only hides the dialog.
     */
    class AppRejAttenSubscriber extends ResponseSubscriber<ApproveRejAttenEntity> {

        AppRejAttenSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(ApproveRejAttenEntity approveRejAttenEntity) {
            hideProgrss();
            appRejDataFetchSuccess(approveRejAttenEntity);
        }

        @Override
        public void onError(String errorMsg) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), errorMsg);

        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Submit results: success toasts the returned status, and an error toasts its message and then
     * reloads through handleSuccess with an empty string, so no second toast appears.
     */
    class SubmitAppRejSRequbscriber extends ResponseSubscriber<SubmitApproveRejEntity> {

        SubmitAppRejSRequbscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(SubmitApproveRejEntity submitApproveRejEntity) {
            hideProgrss();
            handleSuccess(submitApproveRejEntity.status);
        }

        @Override
        public void onError(String errorMsg) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), errorMsg);
            handleSuccess("");
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    public void initDialog()
    {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Made non-cancelable so back presses and outside touches can't close it; only hideProgrss,
     * called from each subscriber callback, dismisses it.
     */
    public void showProgrss()
    {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss()
    {
        dialog.dismiss();
    }
}
