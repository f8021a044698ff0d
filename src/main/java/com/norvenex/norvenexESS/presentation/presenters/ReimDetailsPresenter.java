/*
 * Loads and shows the medical reimbursement details for one pay element code. On construction it
 * builds the progress dialog and wires a MedReimDetailsInteractor to a subscriber. It then
 * immediately posts a JSON body holding the stored Pin, the token and the given code. The
 * subscriber closes the dialog on every outcome and passes either the detail list or the error
 * text to the view. The request is only made from the constructor, so the screen shows the data
 * fetched at creation.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.MedReimDetailMainEntity;
import com.norvenex.norvenexESS.data.entities.mapper.MedReimDetJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.domain.interactors.MedReimDetailsInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.MedReimDetailsView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ReimDetailsPresenter extends Presenter {

    private Context context;


    private MedReimDetailsView mView;
    private Preferences mPreferences;
    /**
     * Fixed at construction and sent as payEleCode in the single request.
     */
    private final String payEleCode;

    private Dialog dialog;
    /**
     * Typed as the Interactor interface; only execute is called on it.
     */
    private  Interactor medReimDetailsInteractor;

    public ReimDetailsPresenter(MedReimDetailsView view, String payEleCode) {
        super(view);
        this.mView= view;
        this.context= view.getViewContext();
        this.payEleCode = payEleCode;
        // Must run before getMedReimDetailsData, which shows the dialog straight away.
        initDialog();


        medReimDetailsInteractor= new MedReimDetailsInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new MedicalReimDetailsSubscriber(authHandler), new NetworkRepository(view.getViewContext(), new MedReimDetJsonMapper(view.getViewContext())));
        getMedReimDetailsData();

    }

    /**
     * Shows the dialog first; only the subscriber callbacks dismiss it.
     */
    private void getMedReimDetailsData() {
        showProgrss();
        medReimDetailsInteractor.execute(getBody());
    }

    /**
     * Preferences are read fresh on each call. A JSONException is only logged, so whatever fields
     * were already set are still sent.
     */
    private  String getBody(){
        mPreferences = new Preferences(mView.getViewContext());
        JSONObject object = new JSONObject();
        try {
            object.put("Pin", mPreferences.getPin());
            object.put("token", mPreferences.getToken());
            object.put("payEleCode", payEleCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }


    class MedicalReimDetailsSubscriber extends ResponseSubscriber<MedReimDetailMainEntity> {
        MedicalReimDetailsSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(MedReimDetailMainEntity MedReimDetailMainEntity) {
            hideProgrss();
            // Only the medReimDetailsEntities list reaches the view, not the whole entity.
            mView.showMedReimDetails(MedReimDetailMainEntity.medReimDetailsEntities);
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            // The error text goes to the view's error display rather than to a toast.
            mView.showError(error);
        }

        @Override
        public void onUnauthenticated() {
            // On an unauthenticated response only the dialog is closed; nothing is passed to the
            // view from here.
            hideProgrss();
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

    @Override
    public void onError(String error) {

    }

    /**
     * Progress dialog with no title bar, using a custom layout on a transparent background.
     */
    public  void initDialog(){
        dialog = new Dialog(mView.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Made non-cancelable, so neither the back key nor an outside touch closes it while the
     * request runs.
     */
    public  void showProgrss(){
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public  void hideProgrss(){
        dialog.dismiss();
    }
}
