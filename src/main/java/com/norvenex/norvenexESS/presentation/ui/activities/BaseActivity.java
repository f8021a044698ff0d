/*
 * Base for this app's screens. It keeps fragments on one back stack, using each fragment's
 * canonical class name as both its tag and its back-stack entry name. Back presses go first to the
 * drawer fragment, then to the top fragment, then pop the stack, and finish the activity if
 * nothing handles them. It also reference-counts a blocking spinner dialog. onCreate must run
 * before the other methods, because it creates the navigator and registers the back-stack listener
 * that refreshes the toolbar.
 */
package com.norvenex.norvenexESS.presentation.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.fragments.BaseFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.HomeFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LTAFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LandingMenuFragment;

public class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Created on the first showProgress call and reused after that.
     */
    private ProgressDialog progress;
    /**
     * Number of showProgress calls not yet matched by hideProgress; the dialog is dismissed only
     * once this reaches zero or below.
     */
    private int progressShowCount = 0;
    Navigator navigator;
    private Entity entity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by handleBackPress to report each pop.
        navigator = new Navigator(this);
        // From here on, every commit or pop calls onBackStackChanged, which updates the toolbar
        // for the new top fragment.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    public void addFragment(@IdRes int id, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // getCurrentFragment depends on this: it reads the name of the last back-stack entry and
        // looks up the fragment whose tag is that same name.
        fragmentTransaction.add(id, fragment, fragment.getClass().getCanonicalName());
        fragmentTransaction.addToBackStack(fragment.getClass().getCanonicalName());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first, so it does not stay over the screen that appears next.
        hideKeyboard();
        if (!handleBackPress()) {
            finish();
        }
    }

    /**
     * Returns true when the back press was handled. The drawer gets it first, then the top
     * fragment, and the stack is popped only if neither handles it.
     */
    private boolean handleBackPress() {

        LandingMenuFragment drawerFragment = getLandingMenuFragment();
        if (drawerFragment != null) {
            if (drawerFragment.onBackPressed()) {
                return true;
            }
        }

        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment.onBackPressed()) {
                return true;
            }
        }

        FragmentManager manager = getSupportFragmentManager();
        // The root entry is never popped. With [Home, PaySlip] the count is 2, so PaySlip is
        // popped; with only [Home] the count is 1, this returns false and onBackPressed finishes
        // the activity.
        if (manager.getBackStackEntryCount() > 1) {
            popFragment(manager);
            navigator.fragmentPoped();
            return true;
        }

        return false;
    }

    private void popFragment(FragmentManager manager) {
        manager.popBackStack();
    }

    public ProgressDialog showProgress(String message) {
        // Counted before showing, so nested callers share one dialog. Two shows followed by one
        // hide leave the count at 1 and the dialog stays up; the second hide brings it to 0 and
        // dismisses it.
        progressShowCount++;
        if(progress == null) {
            createProgressDialog();
        }
        // The message is set only while the dialog is hidden, so a later call with different text
        // does not change a dialog that is already visible.
        if(!progress.isShowing()) {
            progress.setMessage(message);
            progress.show();
        }
        return progress;
    }

    private ProgressDialog createProgressDialog() {
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Back cannot close the dialog, so it goes away only through hideProgress.
        progress.setCancelable(false);
        return null;
    }

    public void hideProgress() {
        progressShowCount--;
        // Testing for <= 0 rather than == 0 means extra hide calls still dismiss the dialog.
        if(progress != null && progress.isShowing() && progressShowCount <= 0) {
            progress.dismiss();
        }
    }

    @Override
    public void onBackStackChanged() {
        handleBackStackChange();
    }

    private void handleBackStackChange() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        // Only HomeActivity has the toolbar title view and the drawer icons set here.
        if (activity instanceof HomeActivity) {
            String titleStringId = fragment.onSetTitle();
            // A null or empty title leaves the current toolbar title as it is.
            if (titleStringId != null && !titleStringId.isEmpty())
                ((HomeActivity) activity).setTitle(titleStringId);
            boolean hasBackButton = fragment.hasBackButton();
            // The options menu is enabled only for fragments that show a back arrow; the rest get
            // the drawer menu icon.
            fragment.setHasOptionsMenu(hasBackButton);
            if (hasBackButton) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.reset_password_back_arrow);
            } else {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_menu_icon);
            }
        }
    }

    public BaseFragment getCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // Guards getBackStackEntryAt, since an empty stack has no index count - 1.
        if (manager.getBackStackEntryCount() <= 0) return null;
        String currentFragmentTag = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
        // The cast assumes every fragment on the back stack extends BaseFragment.
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
    }

    public LandingMenuFragment getLandingMenuFragment() {
        // Looked up by container id rather than by tag; the result may be null, which
        // handleBackPress checks for.
        return (LandingMenuFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    public void popTillHomeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() <= 0) return;
        // Flag 0 pops only the entries above the HomeFragment entry and keeps HomeFragment itself
        // on top.
        manager.popBackStack(HomeFragment.class.getCanonicalName(), 0);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so there is nothing to hide.
        if (imm != null && getWindow().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public LTAFragment getLTAMenuFragment() {
        // Null if no LTAFragment has been added under its class-name tag.
        return (LTAFragment) getSupportFragmentManager().findFragmentByTag(LTAFragment.class.getCanonicalName());
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }
}
