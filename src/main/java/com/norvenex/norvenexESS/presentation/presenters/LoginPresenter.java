/*
 * Runs the three login paths: typed credentials, stored fingerprint credentials and an SSO token.
 * Each path builds a JSON body and calls interactor.login with type 0 for a pin and password login
 * or 1 for an SSO login. The typed path validates the fields, encrypts the pin and password, then
 * builds the body. After a successful non-fingerprint login, Subscriber stores the encrypted
 * credentials or the SSO ids in the "fingerPrintPreferenceKey" preferences so that
 * loginFromFingerPrintAuth can send them again. The response is then saved and the app moves to
 * the change-password screen or home. Two static flags carry which path started the pending
 * request to the callback.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.Window;

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.Encryption;
import com.norvenex.norvenexESS.PushNotification.SharedPrefManager;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.SessionManager;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.LoginEntity;
import com.norvenex.norvenexESS.data.entities.mapper.LoginEntityJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.LoginInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.LoginView;
import com.norvenex.norvenexESS.threading.MainThreadImpl;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends Presenter {
    private LoginView mView;
    /**
     * Filled by kickInEncryption; they keep their previous values if encryption throws.
     */
    private String mEncryptedPin = "";
    private String mEncryptedPassword = "";
    private Encryption mEncryption;
    private LoginInteractor interactor;
    private Context context;
    private Dialog dialog;
    /**
     * Static, so it is shared by all instances; loginFromFingerPrintAuth sets it and loginClicked
     * clears it.
     */
    private static Boolean mLoginFromFingerPrint = false;
    /**
     * Assigned in getBody from its isSso argument and read in Subscriber.onSuccess.
     */
    public static Boolean mLoginFromSso = false;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Parsed from the SSO access token in getBody and kept until the next token arrives.
     */
    private String ssoId, corporationCode,appType;
    SharedPrefManager sharedPrefManager;

    class Subscriber extends ResponseSubscriber<LoginEntity> {
        Subscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(LoginEntity entity) {
            hideProgrss();
            // Values are stored only for non-fingerprint logins, because the fingerprint path
            // sends these same stored values.
            if (mLoginFromFingerPrint == false) {
                editor.putString("loginID_fingerAuth", mEncryptedPin);
                editor.putString("encriptedPWd_fingerAuth", mEncryptedPassword);
                editor.putString("tokenpwd_fingerAUTH", FirebaseInstanceId.getInstance().getToken());
                // This flag selects which body loginFromFingerPrintAuth builds next time; it is
                // set to true only for an SSO login.
                editor.putBoolean("ssllogin", false);
                if (mLoginFromSso == true) {
                    editor.putString("ssoid", ssoId);
                    editor.putString("corpcode_fingerauth", corporationCode);
                    editor.putString("tokenpwd_fingerAUTH", FirebaseInstanceId.getInstance().getToken());
                    editor.putBoolean("ssllogin", true);
                }
                // commit writes synchronously, so the values exist before navigation starts.
                editor.commit();
            }
            handleLoginResponse(entity);
        }

        @Override
        public void onError(String errorMessage) {
            hideProgrss();
            mView.showError(errorMessage);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
            // An unauthenticated reply is shown as wrong credentials, not as the server message.
            mView.showError(context.getString(R.string.login_wrong_credentials));
        }
    }

    public LoginPresenter(LoginView mView) {
        super(mView);
        this.mView = mView;
        context = this.mView.getViewContext();
        mEncryption = new Encryption();
        initDialog();
        // Application-context preferences, so they are shared with later presenter instances and
        // with the fingerprint path.
        sharedPreferences = context.getApplicationContext().getSharedPreferences("fingerPrintPreferenceKey", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        AuthenticationHandler handler = new AuthenticationHandler(SessionManager.getInstance(context));
        interactor = new LoginInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new Subscriber(handler), new NetworkRepository(context, new LoginEntityJsonMapper()));
    }

    @Override
    public void destroy() {
        hideProgrss();
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    /**
     * Order matters: validate, encrypt, show progress, send as type 0. A validation failure shows
     * its message and sends nothing.
     */
    public void loginClicked() {
        AndroidApplication.getInstance().whichEvent("Login");
        mLoginFromFingerPrint = false;
        try {
            validateFields();
        } catch (Exception e) {
            mView.showError(e.getMessage());
            return;
        }

        kickInEncryption();
        showProgrss();
        interactor.login(getBody(false, null), 0);
    }

    /**
     * A stored key that is missing reads as null, and org.json's put with a null value removes
     * that key from the body instead of adding it.
     */
    public void loginFromFingerPrintAuth() {
        AndroidApplication.getInstance().whichEvent(" Login with fingerprint");
        mLoginFromFingerPrint = true;
        JSONObject jsonBody = new JSONObject();
        int tpe = 0;
        try {
            if (sharedPreferences.getBoolean("ssllogin", false) != true) {
                jsonBody.put("mobileId", sharedPreferences.getString("loginID_fingerAuth", null));
                jsonBody.put("mobPassword", sharedPreferences.getString("encriptedPWd_fingerAuth", null));
                jsonBody.put("deviceToken", sharedPreferences.getString("tokenpwd_fingerAUTH", null));
                jsonBody.put("typeOfDevice", "ANDROID");
                tpe = 0;
            } else {
                jsonBody.put("mobileId", sharedPreferences.getString("ssoid", null));
                jsonBody.put("hrisCorpCode", sharedPreferences.getString("corpcode_fingerauth", null));
                jsonBody.put("deviceToken", sharedPreferences.getString("tokenpwd_fingerAUTH", null));
                jsonBody.put("typeOfDevice", "ANDROID");
                tpe = 1;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgrss();
        interactor.login(jsonBody.toString(), tpe);
    }

    /**
     * Always sent as type 1; getBody parses the token and sets mLoginFromSso.
     */
    public void ssoLoginClicked(String mAccessToken) {
        showProgrss();
        interactor.login(getBody(true, mAccessToken), 1);
    }

    /**
     * The empty check runs first, so a blank password reports the empty-field message, not the
     * length message.
     */
    private void validateFields() throws Exception {
        if (checkEmpty())
            throw new Exception(context.getString(R.string.all_fields_validation));
        if (checkPasswordMinLength())
            throw new Exception(context.getString(R.string.login_password_validation));
    }


    private boolean checkEmpty() {
        return mView.getPin().trim().isEmpty() || mView.getPassword().trim().isEmpty();
    }

    private boolean checkPasswordMinLength() {
        // Length is checked without trimming; "  abcde " has 8 characters and passes.
        return mView.getPassword().length() < 8;
    }

    private String getBody(Boolean isSso, String mAccessToken) {
        // SSO token format: ssoId|corporationCode[|appType]
        if (mAccessToken != null) {
            // Example: "u1|C9" gives ssoId "u1", corporation code "C9" and no app type;
            // "u1|C9|ESSINDIA" also sets the app type. A token with no "|" throws
            // ArrayIndexOutOfBoundsException at index 1.
            String[] authListString = mAccessToken.split("\\|");
            ssoId = authListString[0].toString();
            corporationCode = authListString[1].toString();
            appType = null;
            if(authListString.length==3){
                appType= authListString[2].toString();
            }
        }

        sharedPrefManager = SharedPrefManager.getInstance(context);

        JSONObject jsonBody = new JSONObject();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Set before the request goes out, so the callback knows whether to store the SSO values.
        mLoginFromSso = isSso;
        try {

            if (isSso == false) {
                jsonBody.put("mobileId", mEncryptedPin);
                jsonBody.put("mobPassword", mEncryptedPassword);
                jsonBody.put("deviceToken", token);
                jsonBody.put("typeOfDevice", "ANDROID");
            } else {
                // The constant comes first, so a null app type compares as false and the plain SSO
                // body is built.
                if("ESSINDIA".equalsIgnoreCase(appType)){
                    jsonBody.put("mobileId", ssoId);
                    jsonBody.put("hrisCorpCode", corporationCode);
                    jsonBody.put("deviceToken", token);
                    jsonBody.put("typeOfDevice", "ANDROID");
                    jsonBody.put("apptye_c", "ESSINDIA");
                }else {
                    jsonBody.put("mobileId", ssoId);
                    jsonBody.put("hrisCorpCode", corporationCode);
                    jsonBody.put("deviceToken", token);
                    jsonBody.put("typeOfDevice", "ANDROID");
                }

            }
            // When the stored fingerprint id differs from the current encrypted pin, fingerprint
            // login is switched off. The change is only staged in the shared editor and is written
            // at the next commit, such as the one in onSuccess.
            if (sharedPreferences.getString("loginID_fingerAuth", "").trim().equalsIgnoreCase(mEncryptedPin.trim())) {

            } else {
                editor.putBoolean("enableFingerPrint", false);
                Log.d("", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody.toString();
    }

    private void kickInEncryption() {
        try {
            // Both values come from the current view fields; on any exception the previous
            // encrypted values stay.
            mEncryptedPin = mEncryption.encrypt(mView.getPin());
            mEncryptedPassword = mEncryption.encrypt(mView.getPassword());
        } catch (Exception e) {
        }
    }

    public void languageChanged(int currentIndex) {
        Locale locale;
        Configuration config;

        Resources res = context.getResources();
        config = new Configuration(res.getConfiguration());
        locale = new Locale(Locale.US.getLanguage());
        // Index 0 gives English and 1 gives Simplified Chinese; any other index keeps the English
        // default set above.
        switch (currentIndex) {

            case 0:
                locale = new Locale(Locale.US.getLanguage());
                break;
            case 1:
                locale = new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage());
                break;
        }

        config.locale = locale;
        // Resources are updated in place, and the view is then told to reload its texts.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        mView.onLanguageChanged();
    }

    public void viewPasswordClicked() {
        // The password visibility and the toggle icon state always switch together.
        if (mView.passwordVisible()) {
            mView.hidePassword();
            mView.setViewPasswordInactive();
        } else {
            mView.showPassword();
            mView.setViewPasswordActive();
        }
    }

    private void saveLoginResponse(LoginEntity entity) {
        Preferences.getInstance(context).saveLoginResponse(entity);
    }

    private void handleLoginResponse(LoginEntity entity) {
        // Saved before navigating, so the next screen can read the stored response.
        saveLoginResponse(entity);
        if (entity.isForcePassword()) {
            // A forced password change goes to the change-password screen instead of home.
            new Navigator(context).navigateToChangePassword(true, "");
        } else {
            new Navigator(context).navigateToHome();
        }
    }

    public void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    public void showProgrss() {
        // The cast assumes the view context is an Activity; the dialog is skipped while that
        // Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public void hideProgrss() {
        // Dismissed without checking whether it is showing.
        dialog.dismiss();
    }
}
