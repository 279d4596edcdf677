package com.brivenia.appypie;

import static com.brivenia.appypie.taxi.TaxiTestSupport.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: HomeActivity, then each screen it opens, and
 * prints the screen that it reaches, with its visible texts. Not a test; the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent next = startHome();
        Activity screen = null;
        while (next != null) {
            screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            Intent[] started = new Intent[1];
            waitFor(5000, () -> (started[0] = nextStartedActivity()) != null);
            next = started[0];
        }
        System.out.println("\n=== Screen: " + screen.getClass().getSimpleName() + " ===\n"
                + visibleTexts(screen.getWindow().getDecorView()));
    }
}
