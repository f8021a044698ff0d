/*
 * Main screen after login. onCreate sets up a toolbar with its own title view and a navigation
 * drawer, pushes HomeFragment as the root of the back stack, and starts a SessionManager session
 * with this activity as its listener. When the session expires, a dialog that cannot be dismissed
 * restarts the app through the navigator. A receiver shows a toast whenever a download finishes.
 * onDestroy undoes the receiver registration and the session that onCreate set up, and notifies
 * the navigator.
 */
package com.norvenex.norvenexESS.presentation.ui.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.SessionManager;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.ui.fragments.ChangePasswordFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.FocusFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.HomeFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LandingMenuFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PaySlipFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PersonalInfoFragment;

public class HomeActivity extends BaseActivity implements SessionManager.SessionListener, ChangePasswordFragment.ChangePasswordFragmentListener, FocusFragment.FocusFragmentListener, LandingMenuFragment.NavigationDrawerCallbacks {

    private DrawerLayout mDrawerLayout;
    private Toolbar mToolBar;
    /**
     * Matches every download-complete broadcast, not only downloads started here.
     */
    private IntentFilter downloadCompleteIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    /**
     * Registered in onCreate and unregistered in onDestroy; each broadcast it receives shows the
     * payslip-complete toast.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, R.string.payslip_download_complete, Toast.LENGTH_SHORT).show();
        }
    };

    private Preferences mPreference;
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * Despite the parameter name, this takes the title text itself.
     * BaseActivity.handleBackStackChange calls it with the top fragment's onSetTitle value.
     */
    public void setTitle(String titleStringId) {
        TextView tvText = mToolBar.findViewById(R.id.title);
        tvText.setText(titleStringId);
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }


    private ActionBarDrawerToggle actionBarDrawerToggle;
    private LandingMenuFragment landingMenuFragment;
    private boolean isActivityResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_navigation_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is configured before the drawer fragment's setUp, which receives it.
        setToolBar();
        landingMenuFragment =
                (LandingMenuFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        landingMenuFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawerLayout), mToolBar);
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        // HomeFragment becomes the first back-stack entry, which BaseActivity's count > 1 check
        // never pops.
        showHomeFragment();
        registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);
        // The listener is set before the session starts, so an expiry reaches onSessionExpired.
        SessionManager.getInstance(this).setListener(this);
        SessionManager.getInstance(this).startSession();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isActivityResult)
            isActivityResult = false;
    }

    private void setToolBar() {
        setSupportActionBar(mToolBar);
        TextView tvText = mToolBar.findViewById(R.id.title);
        tvText.setText(getResources().getString(R.string.home_title));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Starts with the drawer menu icon; handleBackStackChange switches it to the back arrow
        // for fragments that have a back button.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_menu_icon);
    }

    private void showHomeFragment() {
        addFragment(R.id.fragment_container, HomeFragment.getInstance());
    }

    private void showMenuFragment() {
        addFragment(R.id.fragment_container, LandingMenuFragment.getInstance());
    }

    @Override
    public void onViewPaySlipClicked() {
        // The payslip screen goes on top of the stack with the payslip title passed to its
        // factory, so back returns to the previous fragment.
        addFragment(R.id.fragment_container, PaySlipFragment.getInstance(getResources().getString(R.string.payslip_title)));
    }


    @Override
    public void onDestroy() {
        // Everything registered or started in onCreate is released here before super.onDestroy.
        unregisterReceiver(downloadCompleteReceiver);
        SessionManager.getInstance(this).finishSession();
        navigator.homeActivityDestroyed();
        super.onDestroy();
    }

    public PersonalInfoFragment findProfileFragment() {
        // Finds the fragment by the canonical-class-name tag that addFragment assigns; null if it
        // has not been added.
        return (PersonalInfoFragment) getSupportFragmentManager().findFragmentByTag(PersonalInfoFragment.class.getCanonicalName());
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // A home tap acts as back only when the top fragment shows a back arrow. On an empty
            // stack getCurrentFragment returns null, the resulting exception is caught, and the
            // tap falls through to the default handling.
            if (item.getItemId() == android.R.id.home && getCurrentFragment().hasBackButton()) {
                onBackPressed();
                return true;
            }
        } catch (Exception e) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackClicked() {
        // Fragment back buttons follow the same path as the hardware back key, including hiding
        // the keyboard.
        onBackPressed();
    }

    @Override
    public void onSessionExpired() {
        showDialog(getResources().getString(R.string.session_expired));
    }

    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // The dialog cannot be cancelled, so its button is the only way out of it, and that button
        // restarts the app.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.positive_button_name), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartApp();
            }
        });
        builder.show();
    }

    private void restartApp() {
        navigator.restartApp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before the superclass dispatches the result to fragments.
        isActivityResult = true;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
