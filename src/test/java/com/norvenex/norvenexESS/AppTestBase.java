package com.norvenex.norvenexESS;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.HomeActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.LoginActivity;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;
import com.norvenex.stub.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the stand-in HR server runs (with its data loaded fresh) for each test
 * class, and the app is driven from its launcher under Robolectric, as its user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    /**
     * Started inside the first test rather than before the class: only then is Robolectric's TLS
     * provider (Conscrypt) in place, with which the server's handshakes work here.
     */
    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
    }

    /**
     * The app's singletons outlive a test here (one class loader serves every test); each test
     * starts as a fresh start of the app would.
     */
    @Before
    public void freshAppState() throws Exception {
        Navigator.selectedMenuId = "";
        AndroidApplication.clickable = true;
        for (String field : new String[]{"preferences", "sharedPreferences"}) {
            clearStatic(Preferences.class, field);
        }
        clearStatic(SessionManager.class, "sInstance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs the main looper (and its clock) while the app's background requests go on, until the
     * condition holds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until the app's background requests (the interactors' thread pool) and the main
     * looper have both stayed idle for a while, e.g. before moving the clock on.
     */
    public static void waitForBackgroundWork() {
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadExecutor.getInstance(), "mThreadPoolExecutor");
        int[] quiet = new int[1];
        waitUntil("background work", () -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 5;
        });
    }

    /**
     * Waits for the app to start an activity of the given type and brings it up from that intent.
     */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent[] found = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** The launcher up to the login screen. */
    public static LoginActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        waitUntil("login form", () -> login.findViewById(R.id.login_btn) != null);
        return login;
    }

    /** Logs in through the login form and returns the home screen it opens. */
    public static HomeActivity login(String user, String password) {
        LoginActivity login = startApp();
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        click(login, R.id.login_btn);
        return follow(HomeActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The fragment on top of the activity's fragment container. */
    public static Fragment shownFragment(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static <T extends Fragment> T waitForFragment(AppCompatActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(shownFragment(activity)));
        return type.cast(shownFragment(activity));
    }

    /**
     * Waits for a toast with this text in the current test (a later toast, e.g. from a screen of
     * an earlier test that Robolectric keeps alive, does not hide it).
     */
    public static void waitForToast(String text) {
        waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }
}
