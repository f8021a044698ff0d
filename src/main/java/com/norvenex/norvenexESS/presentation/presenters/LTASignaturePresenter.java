/*
 * Collects a signature and saves a declaration image for the caller. `signDoneClicked` reads the
 * drawn signature from the view and stores it in `signBmp`. `submitClicked` accepts only when that
 * bitmap is present: it renders the declaration view to a bitmap, writes it to the path from
 * FileUtils, reports the path to the listener and navigates back. Errors are shown from string
 * resources, so `signDoneClicked` must succeed before a submit can.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;

import com.norvenex.norvenexESS.FileUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;
import com.norvenex.norvenexESS.domain.interactors.ClaimsScheduleInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.LTASignatureView;

public class LTASignaturePresenter extends Presenter {
    /**
     * Null until the view returns a signature; it is overwritten on every done click, so a later
     * empty result blocks submit again.
     */
    private Bitmap signBmp;
    private LTASignatureView view;
    private ClaimsScheduleInteractor interactor;
    private Dialog dialog;
    private Context context;
    /**
     * Optional; a null listener is allowed and is checked before use.
     */
    private final DeclarationListner decalrationListener;

    public LTASignaturePresenter(LTASignatureView view, DeclarationListner decalrationListener) {
        super(view);
        this.view = view;
        context = view.getViewContext();
        initDialog();
        this.decalrationListener = decalrationListener;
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

    public void signDoneClicked() {
        view.closeSignatureView();
        // The view is closed before reading, so the signature is fetched after the pad is
        // dismissed.
        signBmp = view.getSignature();
        if (signBmp == null) {
            view.showError(context.getString(R.string.lta_no_signature_found));
        } else {
            view.setSignature(signBmp);
        }
    }

    public void clearSignClicked() {
        view.clearSignature();
    }

    public void signCloseClicked() {
        view.closeSignatureView();
    }

    public void editSignClicked() {
        view.showSignatureView();
    }

    @Override
    public void onError(String msg) {

    }

    public void submitClicked() {
        if (signBmp != null) {
            view.closeSignatureView();
            // The saved image is the whole declaration view, not only the signature bitmap.
            Bitmap bmp = view.getDeclarationViewBitmapCache();
            String filePath = FileUtils.getLTASignatureImagePath(view.getViewContext());
            // The listener is notified and the screen leaves only after the file is written; on
            // failure the user stays here with an error.
            if (FileUtils.saveBitmap(filePath, bmp)) {
                if (decalrationListener != null) {
                    decalrationListener.onDeclarationFinished(filePath);
                }
                new Navigator(view.getViewContext()).goBack();
            } else {
                view.showError(context.getString(R.string.lta_signature_submit_failed));
            }
        } else {
            view.showError(context.getString(R.string.lta_no_signature_found));
        }
    }

    public class Subscriber extends ResponseSubscriber<ClaimsScheduleEntity> {
        LTASignaturePresenter presenter;

        protected Subscriber() {
            super(null);
        }

        @Override
        protected void onSuccess(ClaimsScheduleEntity o) {
            presenter.hideProgrss();
        }

        @Override
        public void onError(String message) {
            presenter.hideProgrss();
            presenter.view.showError(message);
        }

        @Override
        public void onUnauthenticated() {
            presenter.hideProgrss();
        }
    }

    public void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    /**
     * Receives the path of the saved declaration image once submit succeeds.
     */
    public interface DeclarationListner {
        void onDeclarationFinished(String filePath);
    }
}
