/*
 * Runs a fingerprint check on API 23 and up inside a dialog and reports the outcome to a listener
 * through failure() or Sucess(). getInstance and onAttach put the context and listener in static
 * fields, and onDestroy clears them. onCreateView builds a FingerPrintHandler with the dialog as
 * its callback and starts listening, but only when a sensor, a secure lock screen and an enrolled
 * fingerprint are all present. Handler callbacks update the icon and message text. The cancel
 * button and view destruction stop the handler.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments.finger_print_auth;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.customviews.CircularImageView;

public class FingerPrintAuthDialog extends DialogFragment implements View.OnClickListener, FingerPrintHandler.FingerPrintAuthListner {

    /**
     * Static, so every instance shares it; getInstance and onAttach set it and onDestroy sets it
     * back to null.
     */
    static Context context;
    public static FingerprintManager fingerprintManager = null;
    KeyguardManager keyguardManager = null;
    /**
     * Static so the static stopAuth can reach it; it holds the handler most recently created in
     * onCreateView.
     */
    public static FingerPrintHandler fingerPrintHandler = null;
    private static FingerPrintAuthDialogListner mFingerPrintDialogAuthListner;
    TextView errorTextView = null;
    CircularImageView iconView = null;
    /**
     * Goes up by one on each onAuthfaild call and starts at 0 for each new dialog.
     */
    int failedAttempts = 0;

    public interface FingerPrintAuthDialogListner {
        void failure();
        void Sucess();
    }

    /**
     * Stores its arguments in static fields before constructing, so the new instance picks them up
     * without an arguments bundle; a dialog that the system re-creates skips this path.
     */
    public static FingerPrintAuthDialog getInstance(Context context1, FingerPrintAuthDialogListner fingerPrintAuthDialogListner){
        context = context1;
        mFingerPrintDialogAuthListner = fingerPrintAuthDialogListner;
       return  new FingerPrintAuthDialog();
    }

    @Override
    public void onAttach(Context context1) {
        super.onAttach(context1);
        // A dialog that the system re-created takes the new activity and, through its target, the
        // new login screen, not the destroyed ones.
        context = context1;
        if (getTargetFragment() instanceof FingerPrintAuthDialogListner) {
            mFingerPrintDialogAuthListner = (FingerPrintAuthDialogListner) getTargetFragment();
        }
    }

    @Override
    public void onDestroyView() {
        // However the dialog goes, the sensor stops listening with it.
        if (Build.VERSION.SDK_INT >= 23) {
            stopAuth();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        mFingerPrintDialogAuthListner = null;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fingerprint_dialog_layout, container, false);
        // A transparent window background leaves only the layout's own shapes visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        errorTextView = (TextView)view.findViewById(R.id.errorTextView);
        iconView = (CircularImageView)view.findViewById(R.id.iconFAB);
        // Below API 23 no handler is created, so the dialog shows but reports no outcome until it
        // is cancelled.
        if(Build.VERSION.SDK_INT >= 23) {
            fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Authenticate only with a sensor, a secure lock screen and at least one enrolled fingerprint
            if (fingerprintManager.isHardwareDetected() && keyguardManager.isKeyguardSecure()
                    && fingerprintManager.hasEnrolledFingerprints()) {
                fingerPrintHandler = new FingerPrintHandler(context, fingerprintManager, this);
                // A null crypto object means the result is not tied to any key.
                fingerPrintHandler.startAuth(null);
            }

        }
        return view;
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void stopAuth(){
        if(fingerPrintHandler != null){
            fingerPrintHandler.stopAuth(null);}
    }
   @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if(id == R.id.cancelButton){
            // Calling stopAuth here as well as from onDestroyView causes no problem, because the
            // handler cancels only a signal that is still live.
            dismiss();
            stopAuth();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 100 with RESULT_OK closes the dialog; every other result is ignored.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            Log.e("","");
            dismiss();

        }

    }

    @Override
    public void onAuthError(int errorCode, CharSequence errString) {

        iconView.setBackground(getResources().getDrawable(R.mipmap.ic_finger_error));
        errorTextView.setText("Too many attempts.");
        errorTextView.setTextColor(getResources().getColor(R.color.colorRed));

        mFingerPrintDialogAuthListner.failure();


    }

    @Override
    public void onAuthfaild() {

        failedAttempts++;
        // The same shake animation is both started and set on the icon, and the icon background
        // switches to the error image.
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        iconView.startAnimation(shake);
        iconView.setBackground(getResources().getDrawable(R.mipmap.ic_finger_error));
        iconView.setAnimation(AnimationUtils.loadAnimation(context,R.anim.shake));
        errorTextView.setText("Fingerprint not recognized.\n Try again");
        errorTextView.setTextColor(getResources().getColor(R.color.colorRed));

    }

    @Override
    public void onAuthSuccess() {

        // Success sets the image drawable, while the error paths change the background instead.
        iconView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_finger_success));
        errorTextView.setText("Fingerprint recognized.");
        errorTextView.setTextColor(getResources().getColor(R.color.colorOrange));
        mFingerPrintDialogAuthListner.Sucess();
    }
}
