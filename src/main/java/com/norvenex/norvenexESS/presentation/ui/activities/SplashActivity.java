/*
 * Hands each lifecycle step to a SplashPresenter made in onCreate, and shows what the presenter
 * reports back: a blocking update dialog that leads to the store, or a long toast for errors.
 */
package com.norvenex.norvenexESS.presentation.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.presenters.SplashPresenter;
import com.norvenex.norvenexESS.presentation.ui.SplashView;

/**
 * Launcher screen. The presenter checks for a newer app version first: if there is one, an update
 * alert sends the user to the store; otherwise it goes on to the login screen.
 */
public class SplashActivity extends BaseActivity implements SplashView {

    private SplashPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Built after the layout is set and before any other callback, so onResume, onPause and
        // onDestroy can always forward to it.
        presenter = new SplashPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter starts only after the activity has resumed, and below it is paused and
        // destroyed before the activity's own teardown, so its work stays inside the activity's
        // active span.
        presenter.resume();
    }

    @Override
    public void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * The presenter passes the app's package name: the alert cannot be dismissed, and its button
     * opens that package's store page and closes the app.
     */
    @Override
    public void showAppUpdateAlert(final String message) {
        // A dialog shown on an activity that is finishing can fail with a bad window token, so the
        // alert is dropped then.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update available");
        builder.setMessage("A new version of the app is available. Please update to continue.");
        // Back and outside taps can't dismiss it, leaving Update as the only way forward.
        builder.setCancelable(false);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStorePage(message);
                // The splash closes once the store is opened, so the app does not go on to login
                // on this version.
                finish();
            }
        });
        builder.show();
    }

    private void openStorePage(String packageName) {
        try {
            // The market scheme is handled by an installed store app; without one,
            // ActivityNotFoundException falls back to the store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void hideKeyBoard() {
        hideKeyboard();
    }

    @Override
    public String onSetTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showError(String message) {
        // A null message shows nothing rather than an empty toast.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean hasBackButton() {
        return false;
    }
}
