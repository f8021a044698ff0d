package com.norvenex.norvenexESS.presentation.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.presenters.LTASignaturePresenter;
import com.norvenex.norvenexESS.presentation.presenters.OTRemarksPresenter;
import com.norvenex.norvenexESS.presentation.presenters.RegularizationRemarksPresenter;
import com.norvenex.norvenexESS.presentation.presenters.TimeRegularizationRemarksPresenter;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.LoginActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApplyLeaveFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApproveRejectAttenFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ApproveRejectLeaveFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceScheduleTabFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceSumFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.AttendanceTabFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.BaseFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.COAFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ChangePasswordFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ClaimsScheduleFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.CommunicationReimFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.CompanyLeaveFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.DailyAttendanceFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.DateAndTimeFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.DeclarationFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.EditProfilePicFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ITCFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LTAFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LeaveSummaryFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.MedReimDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.MyCtcBreakupFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.OTFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.OTRemarksFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PaySlipFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PersonalInfoFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RecentActivitiesFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RegularizationFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RegularizationRemarksFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ReimbursementFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.SubordinateAttendenceFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.SubordinateAttnDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeApproveRejectAttenFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttandanceSummaryFragemnt;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttendanceSumFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeAttendenceTabFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeRegularizationRemarksFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeSubAttnDetailFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.TimeSubordinateAttendanceFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.VehicleFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ViewSubordinateSearchFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ViewSubordinateSummaryFragment;

/**
 * Moves between the app's screens. Activities are started with intents; every other screen is a
 * fragment added to R.id.fragment_container of the BaseActivity behind the given context (Home or
 * Login) and put on its back stack.
 */
public class Navigator {

    /**
     * Menu id of the module screen currently open over the home screen, "" when none is. Opening
     * the same module again is ignored; it is cleared whenever a screen is popped or the home
     * activity goes away.
     */
    public static String selectedMenuId = "";

    private final Context context;

    public Navigator(Context context) {
        this.context = context;
    }

    /**
     * The BaseActivity the context belongs to, unwrapping context wrappers; null when there is none.
     */
    private BaseActivity getActivity() {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof BaseActivity) {
                return (BaseActivity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    private void showFragment(Fragment fragment) {
        BaseActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.hideKeyboard();
        activity.addFragment(R.id.fragment_container, fragment);
    }

    /**
     * Starts the activity and closes the current one, so back does not return to it.
     */
    private void startAndFinish(Intent intent) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void navigateToLogin() {
        startAndFinish(LoginActivity.getCallingIntent(context));
    }

    public void navigateToHome() {
        startAndFinish(HomeActivity.getCallingIntent(context));
    }

    /**
     * Starts the app over from the splash screen in a fresh task; every open screen is closed.
     */
    public void restartApp() {
        selectedMenuId = "";
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startAndFinish(intent);
    }

    /**
     * showActionBar true is the flow after a reset or a forced change (no old password asked).
     */
    public void navigateToChangePassword(boolean showActionBar, String userId) {
        showFragment(ChangePasswordFragment.newInstance(showActionBar, userId));
    }

    /**
     * Opens the screen of a menu entry (sub-menu id or main menu id) over the home screen. Any
     * module screen already open is closed first; the module that is already open is not opened
     * again. Unknown ids do nothing. Logout and "Enable fingerprint" open no screen.
     */
    public void navigateToModule(String subMenuId, String name) {
        if (subMenuId == null) {
            return;
        }
        if (subMenuId.equalsIgnoreCase("logout")) {
            restartApp();
            return;
        }
        if ("Enable fingerprint".equalsIgnoreCase(name)) {
            enableFingerprintLogin();
            return;
        }
        if (subMenuId.equalsIgnoreCase(selectedMenuId)) {
            return;
        }
        Fragment fragment = getModuleFragment(subMenuId, name);
        if (fragment == null) {
            return;
        }
        BaseActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.popTillHomeFragment();
        selectedMenuId = subMenuId;
        showFragment(fragment);
    }

    /**
     * Turns fingerprint login on for the credentials LoginPresenter saved at this login (the flag
     * that LoginFragment reads) and tells the user so; no screen is opened.
     */
    private void enableFingerprintLogin() {
        context.getApplicationContext().getSharedPreferences("fingerPrintPreferenceKey", Context.MODE_PRIVATE)
                .edit().putBoolean("enableFingerPrint", true).commit();
        Utils.showToast(context, context.getString(R.string.fingerprint_enabled));
    }

    /**
     * The screen of each menu id the server's menu sends; null for any other id.
     */
    private Fragment getModuleFragment(String subMenuId, String name) {
        switch (subMenuId.toUpperCase()) {
            // Profile & Payroll
            case "MBO1_1":
                return PersonalInfoFragment.getInstance(name);
            case "MOB01_1":
                return PaySlipFragment.getInstance(name);
            case "MBO1_2":
                return MyCtcBreakupFragment.getInstance(name);
            case "MBO1_3":
                return ITCFragment.getInstance(name);
            // Claims
            case "MBO2_1":
                return ClaimsScheduleFragment.getInstance(name);
            case "MBO2_2":
                return ReimbursementFragment.getInstance(name);
            case "MBO2_3":
                return VehicleFragment.getInstance(name);
            case "MBO2_4":
                return CommunicationReimFragment.getInstance(name);
            case "MBO2_5":
                return LTAFragment.getInstance(name);
            // Attendance
            case "MBO3_1":
                return AttendanceTabFragment.getInstance(name);
            case "MBO3_2":
                return AttendanceScheduleTabFragment.getInstance(name);
            case "MBO3_3":
                return AttendanceSumFragment.getInstance();
            case "MBO3_4":
                return DailyAttendanceFragment.getInstance();
            case "MBO3_5":
                return RegularizationFragment.getInstance();
            case "MBO3_6":
                return COAFragment.getInstance();
            case "MBO3_7":
                return OTFragment.getInstance();
            case "MBO3_8":
                return DateAndTimeFragment.getInstance(name);
            case "MBO3_9":
                return ApproveRejectAttenFragment.getInstance(name, subMenuId);
            case "MBO3_10":
                return SubordinateAttendenceFragment.getInstance(name);
            // Leave
            case "MBO4_1":
                return ApplyLeaveFragment.getInstance(name);
            case "MBO4_2":
                return LeaveSummaryFragment.getInstance(name);
            case "MBO4_3":
                return CompanyLeaveFragment.getInstance(name);
            case "MBO4_4":
                return ViewSubordinateSearchFragment.getInstance(name);
            case "MBO4_5":
                return ApproveRejectLeaveFragment.getInstance(name);
            // Time and Attendance, manager
            case "MBO5_1":
                return TimeApproveRejectAttenFragment.getInstance(name, 1);
            case "MBO5_2":
                return TimeApproveRejectAttenFragment.getInstance(name, 2);
            case "MBO5_3":
                return TimeSubordinateAttendanceFragment.getInstance(name);
            // Time and Attendance
            case "MBO6_1":
                return TimeAttendenceTabFragment.getInstance(name);
            case "MBO6_2":
                return TimeAttendanceSumFragment.getInstance();
            case "MBO6_3":
                return TimeAttandanceSummaryFragemnt.getInstance(name);
            // Activities
            case "MBO7_1":
                return RecentActivitiesFragment.getInstance();
            default:
                return null;
        }
    }

    /**
     * Returns from a detail screen to a fresh copy of the list screen of menuId, titled title, so
     * the list shows the action just taken.
     */
    public void navigateToLeaveSummary(String menuId, String title) {
        selectedMenuId = "";
        navigateToModule(menuId, title);
    }

    public void navigatetoSubordinateSummary(String title) {
        showFragment(ViewSubordinateSummaryFragment.getInstance(title));
    }

    public void showEmployeeAttendaceDetailView(String empOid) {
        showFragment(SubordinateAttnDetailFragment.getInstance(empOid));
    }

    public void showTimeEmployeeAttendaceDetailView(String empOid) {
        showFragment(TimeSubAttnDetailFragment.getInstance(empOid));
    }

    public void showClaimDetails(String payEleCode) {
        showFragment(MedReimDetailFragment.getInstance(payEleCode));
    }

    /**
     * Lets the user pick an image; the fragment gets the image's content Uri in onActivityResult
     * under requestCode.
     */
    public void navigateToGallery(BaseFragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera, which writes the photo to outputUri; the fragment is told in
     * onActivityResult under requestCode.
     */
    public void navigateToCamera(BaseFragment fragment, int requestCode, Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void navigateToDeclarationPage(String declaration, LTASignaturePresenter.DeclarationListner listener) {
        showFragment(DeclarationFragment.getInstance(declaration, listener));
    }

    public void navigateToEditPhoto() {
        showFragment(EditProfilePicFragment.newInstance());
    }

    /**
     * Closes the photo editor and has the personal info screen below it load the uploaded picture
     * again from the server (the local file at imageUri is already deleted by then).
     */
    public void navigateBackToPersonalInfo(Uri imageUri) {
        goBack();
        BaseActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            PersonalInfoFragment profileFragment = ((HomeActivity) activity).findProfileFragment();
            if (profileFragment != null) {
                Preferences preferences = Preferences.getInstance(context);
                profileFragment.setProfileImage("https://ess.example/ESSMOB/REST/ImgUpload/"
                        + preferences.getPin() + "/" + preferences.getToken());
            }
        }
    }

    public void navigateToOTRemarksScreen(String remarks, String markedRegularizationList,
                                          OTRemarksPresenter.RemarksListener listener) {
        showFragment(OTRemarksFragment.getInstance(remarks, markedRegularizationList, listener));
    }

    public void navigateToRegularizationRemarksScreen(String remarks, String markedRegularizationList,
                                                      RegularizationRemarksPresenter.RemarksListener listener) {
        showFragment(RegularizationRemarksFragment.getInstance(remarks, markedRegularizationList, listener));
    }

    public void navigateToTimeRegularizationRemarksScreen(String remarks, String markedRegularizationList,
                                                          String shift, String date,
                                                          TimeRegularizationRemarksPresenter.RemarksListener listener) {
        showFragment(TimeRegularizationRemarksFragment.getInstance(remarks, markedRegularizationList, shift, date, listener));
    }

    /**
     * Closes the current screen as the back key would, without asking the screen first (callers
     * have already decided). With only one screen left the activity is closed.
     */
    public void goBack() {
        BaseActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.hideKeyboard();
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
            fragmentPoped();
        } else {
            activity.finish();
        }
    }

    /**
     * A screen was closed, so no module counts as open any more, and the options menus that a
     * screen blocked while open (AndroidApplication.clickable) act again.
     */
    public void fragmentPoped() {
        selectedMenuId = "";
        AndroidApplication.clickable = true;
    }

    public void homeActivityDestroyed() {
        selectedMenuId = "";
    }
}
