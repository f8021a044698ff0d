/*
 * Tests of registration, password reset and password change, each ending with a login that proves
 * the new state. They reuse AccountJobsTest's helpers statically. setNewPassword and loginAgain
 * hold the shared closing steps: the new-password form and its success dialog, then a fresh login
 * from the restarted splash.
 */
package com.norvenex.norvenexESS;

import static com.norvenex.norvenexESS.AccountJobsTest.assertMenuOf;
import static com.norvenex.norvenexESS.AccountJobsTest.clickButton;
import static com.norvenex.norvenexESS.AccountJobsTest.pickDate;
import static com.norvenex.norvenexESS.AccountJobsTest.startedIntent;
import static com.norvenex.norvenexESS.AccountJobsTest.waitForDialog;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.LoginActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.ChangePasswordFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.LoginFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.PersonalInfoFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.RegistrationFragment;
import com.norvenex.norvenexESS.presentation.ui.fragments.ResetPasswordFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registration, password reset and password change (from the profile, and forced after login),
 * each followed by a login that shows the change took. Each test works on its own employee, since
 * the stand-in's data lives for the whole class.
 */
public class AccountPasswordJobsTest extends AppTestBase {

    /**
     * The success text shared by the profile form and the after-reset and forced forms.
     */
    private static final String CHANGED = "Your password has been changed successfully. Please login with your new password.";

    @Test
    public void registrationMailsTemporaryPassword() {
        LoginActivity login = startApp();
        click(login, R.id.sign_up_btn);
        waitForFragment(login, RegistrationFragment.class);
        click(login, R.id.submitTv);
        // An empty submit is caught on the device before any request, and the error shows inline.
        assertEquals("All fields are mandatory.", text(login, R.id.errorTv));

        type(login, R.id.user_id_editText, "rahul.verma");
        type(login, R.id.mobile_number_editText, "9876500003");
        type(login, R.id.employee_id_editText, "E1003");
        type(login, R.id.emailId, "rahul.verma@norvenex.example");
        // The join date is one day off, so the server rejects the details. The next pick corrects
        // it, and the field shows the day first, then the month, then the year.
        pickDate(login, R.id.doj_editText, 2023, 7, 11);
        click(login, R.id.submitTv);
        clickButton(waitForDialog("The details entered do not match our records."), DialogInterface.BUTTON_POSITIVE);

        pickDate(login, R.id.doj_editText, 2023, 7, 10);
        assertEquals("10/07/2023", text(login, R.id.doj_editText));
        click(login, R.id.submitTv);
        clickButton(waitForDialog("Registration successful. Your temporary password has been sent to "
                + "rahul.verma@norvenex.example."), DialogInterface.BUTTON_POSITIVE);
        waitForFragment(login, LoginFragment.class);

        // The mailed temporary password logs in, and must be changed first.
        JSONArray outbox = server.data().list("outbox");
        // Reads the first mail's text and takes the token after "temporary password: ". find must
        // succeed, or group(1) throws IllegalStateException.
        Matcher mail = Pattern.compile("temporary password: (\\S+)").matcher(outbox.optJSONObject(0).optString("text"));
        mail.find();
        type(login, R.id.username_et, "rahul.verma");
        type(login, R.id.password_et, mail.group(1));
        click(login, R.id.login_btn);
        // A temporary password logs in only as far as the change-password form.
        waitForFragment(login, ChangePasswordFragment.class);
    }

    @Test
    public void resetPasswordThenSetNewOne() {
        LoginActivity login = startApp();
        click(login, R.id.reset_unlock_btn);
        waitForFragment(login, ResetPasswordFragment.class);
        click(login, R.id.submitTv);
        assertEquals("All fields are mandatory.", text(login, R.id.errorTv));

        type(login, R.id.userId, "arjun.mehta");
        type(login, R.id.emailId, "arjun.mehta@norvenex.example");
        pickDate(login, R.id.dob, 1994, 2, 15);
        pickDate(login, R.id.doj, 2019, 6, 1);
        click(login, R.id.submitTv);
        // The birth date is one day off, so the server refuses. The negative button closes the
        // alert and leaves the form filled, so only the birth date is re-picked.
        clickButton(waitForDialog("Information Provided by you is incorrect. Please check provided information that you have entered"),
                DialogInterface.BUTTON_NEGATIVE);

        pickDate(login, R.id.dob, 1994, 2, 14);
        click(login, R.id.submitTv);
        clickButton(waitForDialog("Your details have been verified. Please set a new password."), DialogInterface.BUTTON_POSITIVE);
        waitForFragment(login, ChangePasswordFragment.class);
        setNewPassword(login, "Arjun@34");
        loginAgain("arjun.mehta", "Arjun@34", "Arjun Mehta");
    }

    @Test
    public void changePasswordFromProfile() {
        HomeActivity home = login("meera.iyer", "Meera@12");
        assertMenuOf(home, "Meera Iyer");
        // Opens Personal Info directly through the navigator by module code and title, without
        // going through the drawer.
        new Navigator(home).navigateToModule("MBO1_1", "Personal Info");
        waitForFragment(home, PersonalInfoFragment.class);
        click(home, R.id.changePassword);
        waitForFragment(home, ChangePasswordFragment.class);

        type(home, R.id.old_password_et, "Meera@12");
        type(home, R.id.new_password_et, "Meera@34");
        // The re-entry differs only in letter case, so the match check must be case-sensitive to
        // reject it before any request.
        type(home, R.id.re_enter_password_et, "meera@34");
        click(home, R.id.confirm_tv);
        assertEquals("Your new password and confirm password doesn't match", text(home, R.id.error_tv));

        type(home, R.id.old_password_et, "Meera@99");
        type(home, R.id.re_enter_password_et, "Meera@34");
        click(home, R.id.confirm_tv);
        // With the entries matching, the wrong old password reaches the server, whose refusal
        // arrives later; hence the wait.
        waitUntil("old password refused", () -> text(home, R.id.error_tv).equals("Old password is incorrect."));

        type(home, R.id.old_password_et, "Meera@12");
        click(home, R.id.confirm_tv);
        clickButton(waitForDialog(CHANGED), DialogInterface.BUTTON_POSITIVE);
        loginAgain("meera.iyer", "Meera@34", "Meera Iyer");
    }

    @Test
    public void forcedPasswordChangeAfterLogin() {
        LoginActivity login = startApp();
        type(login, R.id.username_et, "priya.nair");
        type(login, R.id.password_et, "Priya@12");
        click(login, R.id.login_btn);
        waitForFragment(login, ChangePasswordFragment.class);
        // Its own bar with a back button; the new password only, twice.
        assertEquals(View.VISIBLE, login.findViewById(R.id.action_bar_layout).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.old_password_layout).getVisibility());
        type(login, R.id.new_password_et, "Priya@3");
        type(login, R.id.re_enter_password_et, "Priya@3");
        click(login, R.id.confirm_tv);
        // The 7-character password is one under the required 8, so the form rejects it without a
        // request.
        assertEquals("Please enter a new password with 8 Characters", text(login, R.id.error_tv));
        setNewPassword(login, "Priya@3456");
        // Changed: the next login goes straight home.
        loginAgain("priya.nair", "Priya@3456", "Priya Nair");
    }

    /** The after-reset / forced form: new password twice, confirm, OK on the server's answer. */
    private static void setNewPassword(LoginActivity login, String password) {
        type(login, R.id.new_password_et, password);
        type(login, R.id.re_enter_password_et, password);
        click(login, R.id.confirm_tv);
        // Waits for the server's success dialog and accepts it, which restarts the app at the
        // splash.
        clickButton(waitForDialog(CHANGED), DialogInterface.BUTTON_POSITIVE);
    }

    /** The success dialog restarts the app; logs in there with the new password. */
    private static void loginAgain(String user, String password, String name) {
        // Picks up the splash the success dialog started, then waits for the login form to be
        // inflated before typing into it.
        Robolectric.buildActivity(SplashActivity.class, startedIntent(SplashActivity.class)).setup();
        LoginActivity login = follow(LoginActivity.class);
        waitUntil("login form", () -> login.findViewById(R.id.login_btn) != null);
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        click(login, R.id.login_btn);
        // The header name confirms which user the new password logged in.
        assertMenuOf(follow(HomeActivity.class), name);
    }
}
