/*
 * Loads the CTC breakup data as soon as the presenter is built and shows it in the view, with a
 * blocking progress dialog for the length of the request. The constructor builds the dialog first
 * and starts the request last, so showProgrss always has a dialog to show. The inner Subscriber
 * gets the interactor's result; its success, error and unauthenticated callbacks all dismiss the
 * dialog before anything else. tabClicked passes the chosen block straight to the view and changes
 * no state.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.SessionManager;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;
import com.norvenex.norvenexESS.data.entities.mapper.MyCtcBreakupJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.MyCtcBreakupInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.ui.MyCtcBreakupView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

public class MyCtcBreakupPresenter extends Presenter {

    private MyCtcBreakupView view;
    private MyCtcBreakupInteractor interactor;
    private Dialog dialog;

    public MyCtcBreakupPresenter(MyCtcBreakupView view) {
        super(view);
        this.view = view;
        // This must run before getMyCtcBreakUpData, because showProgrss calls methods on the
        // dialog field and would throw a NullPointerException while it is still null.
        initDialog();
        AuthenticationHandler authHandler = new AuthenticationHandler(SessionManager.getInstance(view.getViewContext()));
        // The Subscriber passed here is what receives this interactor's results, and
        // MyCtcBreakupJsonMapper is what the repository uses to turn the response into a
        // MyCtcBreakUpEntity.
        this.interactor = new MyCtcBreakupInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new Subscriber(authHandler),
                new NetworkRepository(view.getViewContext(), new MyCtcBreakupJsonMapper()));
        getMyCtcBreakUpData();
    }

    private void getMyCtcBreakUpData() {
        showProgrss();
        interactor.getMyCtcBreakUp();
    }

    public void tabClicked(MyCtcBreakUpEntity.Block block) {
        view.loadTab(block);
    }


    public void initDialog() {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource((android.R.color.transparent));
    }

    /**
     * Cancelling is turned off, so neither the back key nor a tap outside closes the dialog; only
     * hideProgrss, called from the subscriber callbacks, dismisses it.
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

    class Subscriber extends ResponseSubscriber<MyCtcBreakUpEntity> {

        protected Subscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(MyCtcBreakUpEntity entity) {
            hideProgrss();
            // On a null entity the dialog is still dismissed, but the view is left as it was and
            // no message is shown.
            if (entity != null)
                view.showCtcBreakupDetails(entity);
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            Utils.showToast(view.getViewContext(), message);
        }

        @Override
        public void onUnauthenticated() {
            // Unlike onError, this shows no toast; it only releases the progress dialog.
            hideProgrss();
        }
    }
}
