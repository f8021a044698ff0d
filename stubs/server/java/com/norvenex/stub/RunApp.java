/*
 * Stand-in host for running the app here: Robolectric plays the device. Starts the stand-in HR
 * server, launches the app's launcher activity (SplashActivity) and follows it until it lands on a
 * screen, then prints that screen. Run it with the README's start command.
 */
package com.norvenex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Follows each activity the app starts until none has started for five seconds.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    current = Robolectric.buildActivity(type, next).setup().get();
                    System.out.println("App started " + type.getSimpleName());
                    end = System.currentTimeMillis() + 5000;
                }
                Thread.sleep(20);
            }
            String screen = current.getClass().getSimpleName();
            if (current instanceof AppCompatActivity) {
                Fragment shown = ((AppCompatActivity) current).getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_container);
                if (shown != null) {
                    screen += " showing " + shown.getClass().getSimpleName();
                }
            }
            System.out.println("App landed on " + screen);
        } finally {
            server.stop();
        }
    }
}
