/*
 * Entry screen for signing in, which can also be opened through a share intent. Plain text that is
 * shared in is handed to LoginFragment's factory; any other launch shows the plain LoginFragment.
 * The login fragment's callbacks push the reset-password or registration screen on top, so back
 * returns to login.
 */
package com.norvenex.norvenexESS.presentation.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.fragments.LoginFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RegistrationFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ResetPasswordFragment;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements LoginFragment.LoginFragmentListener {


    /**
     * onCreate reads this after handling the share to decide which login fragment to add;
     * setSharedText can also assign it.
     */
    public String sharedText;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // type is checked for null before calling startsWith on it.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        }
        // Only a text/plain share that carries EXTRA_TEXT sets sharedText and has already added a
        // LoginFragment. Image shares, other launches and text shares without EXTRA_TEXT reach
        // this branch and get the plain login screen.
        if (sharedText == null) {
            // Handle other intents, such as being started from the home screen, and shares without text
            showLoginFragment();
        }
    }

    private void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    public void setSharedText(String sharedText) {
        this.sharedText = sharedText;
    }

    private void handleSendText(Intent intent) {
        // Null when the intent has no EXTRA_TEXT, in which case onCreate falls back to the plain
        // login screen.
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            ssoLoginFragment(sharedText);
        }
    }

    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "Welcome to ESS", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showLoginFragment() {
        addFragment(R.id.fragment_container, LoginFragment.getInstance());
    }

    private void ssoLoginFragment(String data) {
        // The shared text is passed to LoginFragment's factory.
        addFragment(R.id.fragment_container, LoginFragment.getInstance(data));
    }

    private void showResetUnlockFragment() {
        addFragment(R.id.fragment_container, ResetPasswordFragment.getInstance());
    }

    private void showSignUpFragment() {
        addFragment(R.id.fragment_container, RegistrationFragment.getInstance());
    }

    @Override
    public void onResetUnlockClicked() {
        // Pushed above login as the second entry, so BaseActivity pops it on back instead of
        // finishing the activity.
        showResetUnlockFragment();
    }

    @Override
    public void onSignUpClicked() {
        showSignUpFragment();
    }

    @Override
    public void onLanguageChanged() {

    }
}
