/*
 * End-to-end tests of the app's account flows, run under Robolectric. Each test launches
 * activities, types into fields, clicks views and dialog buttons, and asserts on the toast,
 * dialog, header text or started activity that follows. Server replies are shaped by editing
 * server.data() before a screen loads. The static helpers at the end find started intents, read
 * dialog messages and drawer menu titles, press dialog buttons and pick dates. Several of them
 * poll with waitUntil or idle the main looper so that asynchronous work has landed before anything
 * is asserted. AccountPasswordJobsTest imports these helpers statically.
 */
package com.norvenex.norvenexESS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.norvenex.norvenexESS.PushNotification.NotifyFirebaseMessagingService;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.LoginActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;
import com.norvenex.norvenexESS.presentation.ui.fragments.finger_print_auth.FingerPrintAuthDialog;
import com.norvenex.stub.StubData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/**
 * Start, login, SSO and fingerprint login, session expiry, logout and push notification, driven
 * from the launcher against the stand-in server.
 */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void startAlertsNewerVersionThenShowsLogin() {
        // A server version newer than the installed one must stop the splash on the update alert
        // instead of opening login.
        StubData.put(server.data().section("apps").optJSONObject("IndiaESS"), "VersionName", "1.1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog alert = waitForDialog("A new version of the app is available. Please update to continue.");
        // The positive button must open the store page for this package and finish the splash.
        clickButton(alert, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.norvenex.norvenexESS", store.getDataString());
        assertTrue(splash.isFinishing());

        // The server's version is the installed one: no alert, on to the login screen.
        StubData.put(server.data().section("apps").optJSONObject("IndiaESS"), "VersionName", "1.0");
        LoginActivity login = startApp();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void loginShowsMistakesThenOpensHome() {
        // The checks come in order: empty fields first, then a 5-character password under the
        // 8-character minimum, then a server refusal of a wrong password, and only the right pair
        // reaches home.
        LoginActivity login = startApp();
        click(login, R.id.login_btn);
        waitForToast("All fields are mandatory.");
        type(login, R.id.username_et, "meera.iyer");
        type(login, R.id.password_et, "Meera");
        click(login, R.id.login_btn);
        waitForToast("Your password must have at least 8 characters.");
        type(login, R.id.password_et, "Meera@13");
        click(login, R.id.login_btn);
        waitForToast("Wrong user ID or password.");
        type(login, R.id.password_et, "Meera@12");
        click(login, R.id.login_btn);
        HomeActivity home = follow(HomeActivity.class);
        // Home's drawer must show the user's name and company in its header, the server's first
        // and ninth menu groups, and Logout as the last group.
        assertMenuOf(home, "Meera Iyer");
        assertEquals("Norvenex India Pvt Ltd", text(home, R.id.landing_menu_description_tv));
        ExpandableListView menu = home.findViewById(R.id.landing_menu_list);
        assertEquals("Profile & Payroll", menuGroup(menu, 0));
        assertEquals("Leave - Manager", menuGroup(menu, 8));
        assertEquals("Logout", menuGroup(menu, menu.getExpandableListAdapter().getGroupCount() - 1));
    }

    @Test
    public void ssoLoginFromSharedText() {
        // A shared picture carries no login, so the login form is shown.
        LoginActivity picture = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get();
        // An image share carries no text, so the form is shown; waitUntil polls until the login
        // button is inflated.
        waitUntil("login form", () -> picture.findViewById(R.id.login_btn) != null);

        // The shared text is split on pipes. A wrong second field is refused like a bad password,
        // and the right one opens home whether or not a third field follows.
        Robolectric.buildActivity(LoginActivity.class, share("meera.iyer@sso.norvenex.example|NVY")).setup();
        waitForToast("Wrong user ID or password.");

        Robolectric.buildActivity(LoginActivity.class, share("meera.iyer@sso.norvenex.example|NVX")).setup();
        assertMenuOf(follow(HomeActivity.class), "Meera Iyer");

        Robolectric.buildActivity(LoginActivity.class, share("arjun.mehta@sso.norvenex.example|NVX|ESSINDIA")).setup();
        assertMenuOf(follow(HomeActivity.class), "Arjun Mehta");
    }

    @Test
    public void fingerprintLoginWithSavedCredentials() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        HomeActivity home = login("arjun.mehta", "Arjun@12");
        // Fingerprint login is switched on from the menu entry before Logout, and the device has
        // a sensor, a fingerprint and a secure lock screen.
        assertMenuOf(home, "Arjun Mehta");
        ExpandableListView menu = home.findViewById(R.id.landing_menu_list);
        // The entry is found by counting back from the end: it is the second-to-last group, just
        // above Logout.
        int entry = menu.getExpandableListAdapter().getGroupCount() - 2;
        assertEquals("Enable fingerprint", menuGroup(menu, entry));
        // getChildAt indexes only the rows on screen, so the view is the group position less the
        // first visible position. Flat position equals group position only while no group above it
        // is expanded.
        menu.performItemClick(menu.getChildAt(entry - menu.getFirstVisiblePosition()), entry, entry);
        waitForToast("Fingerprint login is on. You can log in with your fingerprint next time.");
        // The sensor, an enrolled fingerprint and a secure keyguard are set before the next
        // startApp, so that login screen finds a usable sensor and shows the fingerprint button.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);

        LoginActivity login = startApp();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn_fingerprint_title).getVisibility());
        click(login, R.id.login_btn_fingerprint_title);
        // The dialog is looked up by its fragment tag "fp". A failed scan leaves it open with a
        // retry message.
        FingerPrintAuthDialog dialog = (FingerPrintAuthDialog) login.getSupportFragmentManager().findFragmentByTag("fp");
        assertNotNull(dialog);
        sensor.authenticationFails();
        TextView error = dialog.getView().findViewById(R.id.errorTextView);
        assertEquals("Fingerprint not recognized.\n Try again", error.getText().toString());

        // A successful scan updates the same error view and goes on to home as the saved user.
        sensor.authenticationSucceeds();
        assertEquals("Fingerprint recognized.", error.getText().toString());
        assertMenuOf(follow(HomeActivity.class), "Arjun Mehta");
    }

    @Test
    public void inactivityExpiresSessionBackToLogin() {
        // Auto-scheduling makes alarms run as the main looper's clock advances, so a timeout armed
        // through AlarmManager can fire during idleFor.
        ShadowAlarmManager.setAutoSchedule(true);
        HomeActivity home = login("meera.iyer", "Meera@12");
        assertMenuOf(home, "Meera Iyer");
        // Every request re-arms the timeout: home's loads end before the clock moves on.
        waitForBackgroundWork();
        // Four idle minutes must not expire the session, and one more (five in all) must. So the
        // timeout lies above four and at most five minutes after the last request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(dialogShowing("Your session has expired. Please log in again."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Dialog expired = waitForDialog("Your session has expired. Please log in again.");
        clickButton(expired, DialogInterface.BUTTON_POSITIVE);
        // The dialog's OK starts the splash. Building the activity from that intent must lead to
        // login, not home.
        Robolectric.buildActivity(SplashActivity.class, startedIntent(SplashActivity.class)).setup();
        follow(LoginActivity.class);
    }

    @Test
    public void logoutFromMenuEndsSession() {
        LoginActivity login = startApp();
        type(login, R.id.username_et, "meera.iyer");
        type(login, R.id.password_et, "Meera@12");
        click(login, R.id.login_btn);
        // Home is built from the intent login started, so it gets whatever extras login passed.
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, startedIntent(HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        assertMenuOf(home, "Meera Iyer");
        assertTrue(SessionManager.getInstance(home).isSessionActive());

        ExpandableListView menu = home.findViewById(R.id.landing_menu_list);
        int logout = menu.getExpandableListAdapter().getGroupCount() - 1;
        assertEquals("Logout", menuGroup(menu, logout));
        // Logout has no sub-menus, so clicking its group opens it at once. Idling the main looper
        // lets the logout run and finish home.
        menu.performItemClick(menu.getChildAt(logout - menu.getFirstVisiblePosition()), logout, logout);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        controller.destroy();
        // The session is checked only after destroy, so the assertion holds once home's full
        // teardown has run.
        assertFalse(SessionManager.getInstance(home).isSessionActive());
        Robolectric.buildActivity(SplashActivity.class, startedIntent(SplashActivity.class)).setup();
        follow(LoginActivity.class);
    }

    @Test
    public void pushNotificationOpensSplash() throws Exception {
        NotifyFirebaseMessagingService service = Robolectric.setupService(NotifyFirebaseMessagingService.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("leaveId", "42");
        // A message with data fields only must post no notification.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Leave approved");
        data.putString("gcm.n.body", "Your leave from 12/05/2025 is approved.");
        // With the gcm.n keys set, the message carries a notification payload, so exactly one
        // notification is posted with that title and body.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Leave approved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your leave from 12/05/2025 is approved.", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the notification's content intent starts the splash, which with no session leads
        // to login.
        notification.contentIntent.send();
        Robolectric.buildActivity(SplashActivity.class, startedIntent(SplashActivity.class)).setup();
        follow(LoginActivity.class);
    }

    // ---- helpers shared with AccountPasswordJobsTest ----

    static Intent share(String text) {
        // Builds the plain-text ACTION_SEND intent the login screen reads for SSO. The text is
        // passed on as given.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /** Waits for the home screen's drawer menu and checks whose it is. */
    static void assertMenuOf(HomeActivity home, String name) {
        ExpandableListView menu = home.findViewById(R.id.landing_menu_list);
        waitUntil("menu", () -> menu.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(name, text(home, R.id.landing_menu_name_tv));
    }

    static String menuGroup(ExpandableListView menu, int position) {
        // Each call inflates a fresh group row with no convert view, so titles can be read even
        // for groups scrolled off screen. The row layout must contain listTitle.
        return menu.getExpandableListAdapter().getGroupView(position, false, null, menu)
                .<TextView>findViewById(R.id.listTitle).getText().toString();
    }

    /** The intent the app last started for the activity type. */
    static Intent startedIntent(Class<? extends Activity> type) {
        // A one-element array, because the lambda can capture only effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent next;
            // Each poll drains every pending started intent and keeps the last match, so a later
            // start of the same type wins. Intents for other types are discarded and can't be
            // fetched afterwards.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String messageOf(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Null when the dialog has no standard message view, so dialogShowing treats such a dialog
        // as no match.
        return message == null ? null : message.getText().toString();
    }

    static Dialog dialogShowing(String message) {
        // Only the most recent dialog is checked, so an older dialog still showing under a newer
        // one is not found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && message.equals(messageOf(dialog)) ? dialog : null;
    }

    static Dialog waitForDialog(String message) {
        waitUntil("dialog " + message, () -> dialogShowing(message) != null);
        // The dialog is looked up again after waiting, because the polling lambda can only return
        // a boolean.
        return dialogShowing(message);
    }

    static void clickButton(Dialog dialog, int which) {
        // Support and framework AlertDialogs each have their own getButton, so the dialog's class
        // picks the cast. Any other dialog type throws ClassCastException.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Idling runs the work the click posted, such as dismissal and starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the date picker the field opens (month 1-12). */
    static void pickDate(Activity activity, int field, int year, int month, int day) {
        click(activity, field);
        waitUntil("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so month 7 is passed as 6.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
