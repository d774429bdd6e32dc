package io.aida.plato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.aida.plato.activities.splash.SplashActivity;

/**
 * The README's start command, not a test of the suite: starts the server replacement on a free
 * port, then the launcher activity in Robolectric, lets the splash delay pass, follows each
 * activity that is started and prints each screen's class and texts, until a screen waits for
 * the user.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, SplashActivity.class);
        Activity screen = launch(launcher);
        while (true) {
            Intent next = null;
            // At most 300 rounds, each moving the looper 100 ms: about 30 seconds of app time and
            // 6 seconds of real sleep.
            for (int i = 0; i < 300 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // A real pause between looper steps so that background threads such as network
                // calls can progress.
                Thread.sleep(20);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println(screen.getClass().getSimpleName() + " " + texts(screen.getWindow().getDecorView()));
            // If nothing started within the rounds, the current screen is taken to be waiting for
            // the user.
            if (next == null) break;
            screen = launch(next);
        }
        System.out.println("(" + screen.getClass().getSimpleName() + " waits for the user)");
    }
}
