/*
 * Runs a reset-password screen. On submit it checks that the user ID, date of birth and date of
 * joining are filled and that the email is well formed. It then shows a non-cancelable progress
 * dialog and sends a JSON body through a ResetPasswordInteractor backed by a NetworkRepository
 * with ResetPasswordJsonMapper. The inner Subscriber always hides the dialog first, then hands
 * success data to the view or shows an alert with the error or a fixed failure text.
 * dialogOkClicked stores the entered user ID in Preferences and opens the change-password screen.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ResetPasswordEntity;
import com.norvenex.norvenexESS.data.entities.mapper.ResetPasswordJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.ResetPasswordInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.ResetPasswordView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPresenter extends Presenter {
    private ResetPasswordView mView;
    private Context context;
    /**
     * Built once by initDialog in the constructor and reused by every showProgrss and hideProgrss
     * call.
     */
    private Dialog dialog;

    public ResetPasswordPresenter(ResetPasswordView view) {
        super(view);
        mView = view;
        context = mView.getViewContext();
        initDialog();
        // resetSubmitClicked casts this field back to ResetPasswordInteractor to call
        // resetPassword, so it must keep holding that type; the Subscriber passed here is the one
        // whose callbacks end every request.
        yearListInteractor = new ResetPasswordInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                new Subscriber(authHandler),
                new NetworkRepository(context,
                        new ResetPasswordJsonMapper()));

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


    /**
     * Checks run in a fixed order and only the first failure is reported: blank required fields
     * give the generic all_fields_validation message, then a bad email gives showEmailError, and
     * only when both pass is a request sent.
     */
    public void resetSubmitClicked() {
        if (!validate())
            mView.showError(context.getString(R.string.all_fields_validation));
        else if (!isValidEmail()) {
            mView.showEmailError();
        } else {

            // The dialog goes up before the call and stays until a Subscriber callback calls
            // hideProgrss, since showProgrss makes it non-cancelable.
            showProgrss();
            ((ResetPasswordInteractor) yearListInteractor).resetPassword(getBody());
        }
    }

    /**
     * Blank means empty after trim, so a user ID made only of spaces fails; the email is not
     * checked here but in isValidEmail.
     */
    private boolean validate() {
        if (mView.getUserID()
                .trim()
                .isEmpty() || mView.getDOB()
                .trim()
                .isEmpty() ||
                mView.getDOJ()
                        .trim()
                        .isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isValidEmail() {
        return !(mView.getEmailID()
                .trim()
                .isEmpty()) && (Patterns.EMAIL_ADDRESS.matcher(mView.getEmailID())
                .matches());
    }

    private String getBody() {
        String body = null;
        JSONObject object = new JSONObject();
        // Values are put as typed, untrimmed; a JSONException is only printed, and the body keeps
        // whatever keys were put before it.
        try {
            object.put("mobileId", mView.getUserID());
            object.put("emailId", mView.getEmailID());
            object.put("dateOfJoin", mView.getDOJ());
            object.put("dateOfBirth", mView.getDOB());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONObject.toString writes each "/" as "\/"; the regex matches a backslash followed by a
        // slash and puts back a plain slash, so a value "a/b" goes out as a/b instead of a\/b.
        body = object.toString()
                .replaceAll("\\\\/", "/");
        return body;
    }

    @Override
    public void onError(String message) {

    }

    /**
     * Saves the user ID as entered, untrimmed, to Preferences, then opens the change-password
     * screen with true and the given message.
     */
    public void dialogOkClicked(String message) {
        Preferences.getInstance(context)
                .saveUserId(mView.getUserID());
        new Navigator(context).navigateToChangePassword(true, message);
    }

    public void backClicked() {
        new Navigator(context).goBack();
    }

    /**
     * Builds a new untitled alert on each call; its single OK button, set as the negative button,
     * only dismisses it.
     */
    public void showDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder
                (mView.getViewContext());

        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog1 = alertDialogBuilder.create();
        dialog1.show();
    }

    /**
     * Same as showDialog but titled Authentication Failure; Subscriber.onUnauthenticated uses it.
     */
    public void showFailureDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder
                (mView.getViewContext());
        alertDialogBuilder.setTitle("Authentication Failure");
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog1 = alertDialogBuilder.create();
        dialog1.show();
    }

    /**
     * requestWindowFeature must come before setContentView, as Android rejects feature requests
     * once content is set; the transparent window background leaves only the progress_dialog
     * layout visible.
     */
    public void initDialog() {
        dialog = new Dialog(mView.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * With cancel and outside-touch dismissal turned off, neither the back key nor a tap outside
     * closes it; only hideProgrss does.
     */
    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    /**
     * Inner, non-static class, so its callbacks reach this presenter's dialog and view directly;
     * each callback hides the progress dialog before showing its outcome.
     */
    class Subscriber extends ResponseSubscriber<ResetPasswordEntity> {

        Subscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(ResetPasswordEntity data) {
            hideProgrss();
            mView.showResetPasswordSuccess(data);
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            showDialog(message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
            showFailureDialog("Information Provided by you is incorrect. Please check provided information that you have entered");
        }
    }

}
