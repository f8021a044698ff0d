/*
 * Wraps one FingerprintManager authentication session and turns system callbacks into the three
 * FingerPrintAuthListner methods. startAuth opens a session with a fresh CancellationSignal, and
 * stopAuth cancels that signal once and clears it. Help messages are passed on as failed attempts,
 * lockout errors are forwarded, and all other errors are dropped.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments.finger_print_auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;
import android.util.Log;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerPrintHandler extends FingerprintManager.AuthenticationCallback {

    Context context;
    FingerPrintAuthListner listener = null;
    FingerprintManager fingerprintManager = null;
    private CancellationSignal cancellationSignal;


    public interface FingerPrintAuthListner{
        void onAuthfaild();
        void onAuthSuccess();
        void onAuthError(int errorCode, CharSequence errString);
    }

    public FingerPrintHandler(Context context, FingerprintManager fingerprintManager, FingerPrintAuthListner listener) {
        this.context = context;
        this.listener = listener;
        this.fingerprintManager = fingerprintManager;

    }

    /**
     * Sets the same three fields as the three-argument constructor.
     */
    public FingerPrintHandler(Context context, FingerprintManager fingerprintManager, FingerPrintAuthListner listener, FingerPrintAuthDialog fingerPrintAuthDialog) {
        this.context = context;
        this.listener = listener;
        this.fingerprintManager = fingerprintManager;
    }


    public void startAuth(FingerprintManager.CryptoObject cryptoObj){
        // Each call makes a new signal, so stopAuth cancels only the latest session; flags 0 and a
        // null handler deliver callbacks on the main looper.
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObj,cancellationSignal,0, this, null);
    }

    public void stopAuth(FingerprintManager.CryptoObject cryptoObj){
        // The guard makes repeated calls no-ops, and clearing the field means only a new startAuth
        // can open another session.
        if(cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void update(String s, boolean b) {
        return;
    }
    //override for authentication
    @Override
    public void onAuthenticationFailed() {

        listener.onAuthfaild();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

        // Cancelling through stopAuth ends in a cancellation error, and this filter keeps it from
        // reaching the listener as a failure.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
            listener.onAuthError(errMsgId,errString);
        }
    }


    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages, such as a finger moved too fast, are shown to the user as a failed
        // attempt.
        listener.onAuthfaild();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.e("success result",result.hashCode()+"");
        listener.onAuthSuccess();
    }
}
