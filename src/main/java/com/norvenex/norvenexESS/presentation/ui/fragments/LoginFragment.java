/*
 * Drives the login screen: it binds the form views, forwards user actions to a LoginPresenter and
 * implements LoginView so the presenter can read the PIN and password and toggle password
 * visibility. Fingerprint login is offered only when the "enableFingerPrint" flag in the
 * "fingerPrintPreferenceKey" preferences is set and the device supports it. A
 * FingerPrintAuthDialog reports back through Sucess or failure, and failure may fall back to the
 * device credential screen, whose result arrives in onActivityResult. Single sign-on data given to
 * getInstance is held in a static field and used once when the view is created. Language, sign-up
 * and reset actions go to the host activity through LoginFragmentListener.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvenex.norvenexESS.FingerPrintAuthUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.presentation.presenters.LoginPresenter;
import com.norvenex.norvenexESS.presentation.ui.LoginView;
import com.norvenex.norvenexESS.presentation.ui.fragments.finger_print_auth.FingerPrintAuthDialog;
import com.norvenex.norvenexESS.presentation.ui.fragments.finger_print_auth.FingerPrintHandler;

public class LoginFragment extends BaseFragment implements LoginView, FingerPrintAuthDialog.FingerPrintAuthDialogListner {

    /**
     * Request code for the device credential confirmation started in failure; onActivityResult
     * matches on it.
     */
    public static final int PASSCODERESULT = 10000;

    /**
     * Set only when the fingerprint title is tapped; onActivityResult dismisses it after the
     * credential screen succeeds.
     */
    FingerPrintAuthDialog fingerPrintAuthDialog = null;

    /**
     * Implemented by the hosting activity and captured in onAttach.
     */
    public interface LoginFragmentListener {

        void onLanguageChanged();

        void onSignUpClicked();

        void onResetUnlockClicked();
    }

    public static Fragment getInstance() {
        return new LoginFragment();
    }

    /**
     * Stores the sign-on parameters statically because the new instance is created without them;
     * onViewCreated later passes them to the presenter.
     */
    public static Fragment getInstance(String urlParams) {
        ssoLoginData = urlParams;
        return new LoginFragment();
    }

    /**
     * Shared by all instances; null means no single sign-on is pending.
     */
    private static String ssoLoginData;

    private EditText pinEt;

    private EditText passwordEt;

    private Spinner languagesTv;

    private TextView loginBtn;

    private TextView resetUnlockAccoutnBtn, login_btn_fingerprint_title;

    private TextView signUpBtn;

    private ImageView viewPasswordIv, fingerPrintLogin;

    private View mView;

    private TextView fingerPrintLogininfo;
    private Context context;

    private LoginPresenter presenter;

    private LoginFragmentListener loginFragmentListener;

    /**
     * Holds the fingerprint settings. It is opened in onCreateView, so onResume and the
     * fingerprint callbacks depend on the view having been created.
     */
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_login, null);
        initViews(mView);

        // Uses the application context and private mode, so every part of the app that opens this
        // preferences file sees the same fingerprint flags.
        preferences = getViewContext().getApplicationContext().getSharedPreferences("fingerPrintPreferenceKey", Context.MODE_PRIVATE);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new LoginPresenter(this);
        // The presenter must exist before the pending sign-on is forwarded. Clearing the field
        // afterwards makes the sign-on run once instead of on every later view creation.
        if (ssoLoginData != null) {
            presenter.ssoLoginClicked(ssoLoginData);
            ssoLoginData = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The title becomes visible only when the flag is set, the API level is at least M, the
        // hardware is present and a fingerprint is available. If the flag is set but any check
        // fails, the visibility is left as it was.
        if (preferences.getBoolean("enableFingerPrint", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (FingerPrintAuthUtils.isHardwareSupported(getViewContext())) {

                    if (FingerPrintAuthUtils.isFingerprintAvailable(getViewContext())) {
                        login_btn_fingerprint_title.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            login_btn_fingerprint_title.setVisibility(View.GONE);
        }
    }

    @Override
    public void Sucess() {
        // Checks the flag again so that a successful scan logs in only while fingerprint login is
        // still enabled.
        if (preferences.getBoolean("enableFingerPrint", false)) {
            presenter.loginFromFingerPrintAuth();
        }

    }

    @Override
    public void failure() {

        // On any model other than this one, failure falls back to the device lock screen on API 21
        // and later, but only when a secure keyguard is set; otherwise nothing happens. On the
        // named model it instead shows an alert, hides the fingerprint option and clears all
        // fingerprint preferences, which turns the flag off.
        if(!Build.MODEL.equalsIgnoreCase("Redmi 3S")){
        if (Build.VERSION.SDK_INT >= 21) {
            android.app.KeyguardManager keyguardManager = (android.app.KeyguardManager) getViewContext()
                    .getSystemService(getViewContext().KEYGUARD_SERVICE);
            if (keyguardManager.isKeyguardSecure()) {
                Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.enter_passcode), getString(R.string.touchid_unlock));
                startActivityForResult(intent, LoginFragment.PASSCODERESULT);
            }
        }
        }else {
            Utils.showAlertDialog(getViewContext(), "Too many attempts. \n Please login with your credentials.");
            login_btn_fingerprint_title.setVisibility(View.GONE);
            // commit writes synchronously, so the cleared flag is already stored when onResume
            // next reads it.
            preferences.edit().clear().commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        // If the host does not implement the listener, the cast failure is only logged and the
        // listener stays null.
        try {
            loginFragmentListener = (LoginFragmentListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    private void initViews(View view) {

        pinEt = (EditText) view.findViewById(R.id.username_et);
        passwordEt = (EditText) view.findViewById(R.id.password_et);

        languagesTv = (Spinner) view.findViewById(R.id.languages_btn);
        languagesTv.setOnItemSelectedListener(spinnerItemSelectedListener);

        loginBtn = (TextView) view.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(mClickListener);

        resetUnlockAccoutnBtn = (TextView) view.findViewById(R.id.reset_unlock_btn);
        resetUnlockAccoutnBtn.setOnClickListener(mClickListener);

        login_btn_fingerprint_title = (TextView) view.findViewById(R.id.login_btn_fingerprint_title);

        signUpBtn = (TextView) view.findViewById(R.id.sign_up_btn);
        signUpBtn.setOnClickListener(mClickListener);

        viewPasswordIv = (ImageView) view.findViewById(R.id.view_password_iv);
        viewPasswordIv.setOnClickListener(mClickListener);

        fingerPrintLogin = (ImageView) view.findViewById(R.id.login_btn_fingerprint);
        fingerPrintLogininfo = (TextView) view.findViewById(R.id.login_btn_fingerprint_info);
        // The fingerprint title shares mClickListener with the other buttons; the listener
        // dispatches on view id.
        login_btn_fingerprint_title.setOnClickListener(mClickListener);
        ((TextView)view.findViewById(R.id.terms)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Passes the spinner position to the presenter as the language index.
            presenter.languageChanged(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public void onLanguageChanged() {
        // The host is notified first, then the on-screen texts are reloaded from resources so they
        // follow the new language.
        loginFragmentListener.onLanguageChanged();
        updateTextView();
    }

    @Override
    public void showPassword() {
        // passwordVisible tests for exactly this value; the cursor is then placed after the last
        // character.
        passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordEt.setSelection(passwordEt.length());
    }

    @Override
    public void hidePassword() {
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEt.setSelection(passwordEt.length());
    }

    @Override
    public boolean passwordVisible() {
        // An exact equality test, so only the value set by showPassword counts as visible and the
        // value set by hidePassword never matches.
        return passwordEt.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }

    @Override
    public void setViewPasswordActive() {
        viewPasswordIv.setImageResource(R.drawable.view_password_active);
    }

    @Override
    public void setViewPasswordInactive() {
        viewPasswordIv.setImageResource(R.drawable.view_password_inactive);
    }

    @Override
    public String getPin() {
        return pinEt.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEt.getText().toString();
    }

    private void updateTextView() {
        // Reads each localized label again from resources after a language change.
        pinEt.setHint(R.string.login_form_username_hint);
        passwordEt.setHint(R.string.login_form_password_hint);
        loginBtn.setText(R.string.login_form_btn_login);
        resetUnlockAccoutnBtn.setText(R.string.login_form_btn_forgot_password);
        TextView textView = (TextView) mView.findViewById(R.id.title);
        textView.setText(R.string.login_form_title);
        textView = (TextView) mView.findViewById(R.id.sub_title);
        textView.setText(R.string.login_form_subtitle);
        textView = (TextView) mView.findViewById(R.id.terms);
        textView.setText(R.string.login_form_terms);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_btn:
                    // Login, fingerprint, reset and sign-up each stop with an alert when there is
                    // no internet connection; only the password toggle works offline.
                    if (!Utils.isInternetConnected(LoginFragment.this.getViewContext())) {
                        Utils.showAlertDialog(LoginFragment.this.getViewContext(),
                                LoginFragment.this.getViewContext().getResources().getString(R.string.no_working_internet_connection));
                        return;
                    }
                    presenter.loginClicked();
                    break;
                case R.id.login_btn_fingerprint_title:
                    if (!Utils.isInternetConnected(LoginFragment.this.getViewContext())) {
                        Utils.showAlertDialog(LoginFragment.this.getViewContext(),
                                LoginFragment.this.getViewContext().getResources().getString(R.string.no_working_internet_connection));
                        return;
                    }

                    // The dialog reports to this fragment through Sucess and failure. It cannot be
                    // cancelled by back or outside taps and is tagged "fp".
                    fingerPrintAuthDialog = FingerPrintAuthDialog.getInstance(getViewContext(), LoginFragment.this);
                    fingerPrintAuthDialog.setTargetFragment(LoginFragment.this, 0);
                    fingerPrintAuthDialog.setCancelable(false);
                    fingerPrintAuthDialog.show(getFragmentManager(), "fp");
                    break;
                case R.id.reset_unlock_btn:
                    if (!Utils.isInternetConnected(LoginFragment.this.getViewContext())) {
                        Utils.showAlertDialog(LoginFragment.this.getViewContext(),
                                LoginFragment.this.getViewContext().getResources().getString(R.string.no_working_internet_connection));
                        return;
                    }
                    // The listener is null when the host does not implement it, and these taps are
                    // then ignored.
                    if (loginFragmentListener != null) {
                        loginFragmentListener.onResetUnlockClicked();
                    }
                    break;
                case R.id.sign_up_btn:
                    if (!Utils.isInternetConnected(LoginFragment.this.getViewContext())) {
                        Utils.showAlertDialog(LoginFragment.this.getViewContext(),
                                LoginFragment.this.getViewContext().getResources().getString(R.string.no_working_internet_connection));
                        return;
                    }
                    if (loginFragmentListener != null) {
                        loginFragmentListener.onSignUpClicked();
                    }
                    break;
                case R.id.view_password_iv:
                    presenter.viewPasswordClicked();
                    break;

            }
        }
    };

    @Override
    public Context getViewContext() {
        return super.getViewContext();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void fingerPrintAuth() {
        FingerprintManager fp = (FingerprintManager) getViewContext().getSystemService(getViewContext().FINGERPRINT_SERVICE);

        FingerPrintHandler helper = new FingerPrintHandler(getViewContext(), fp, null);
        helper.startAuth(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed device credential from failure completes the fingerprint login; a
        // cancelled or unrelated result is ignored. The dialog is dismissed first because it is
        // not cancelable.
        if (requestCode == LoginFragment.PASSCODERESULT && resultCode == getActivity().RESULT_OK) {
            fingerPrintAuthDialog.dismiss();
            presenter.loginFromFingerPrintAuth();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter that the view is being destroyed.
        presenter.destroy();
    }
}
