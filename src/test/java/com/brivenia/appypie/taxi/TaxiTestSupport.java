package com.brivenia.appypie.taxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the tests: the app's start, the stubs/ server, waiting on the main looper. */
public final class TaxiTestSupport {
    private static String serverUrl;

    private TaxiTestSupport() {
    }

    /** Starts stubs/TaxiServer once on a free port and points the app at it (taxi.server). */
    public static synchronized void useStubServer() throws Exception {
        if (serverUrl == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process server = new ProcessBuilder(java, "stubs/TaxiServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            serverUrl = "http://127.0.0.1:" + line.replaceAll("\\D+", "");
        }
        System.setProperty("taxi.server", serverUrl);
    }

    public static String serverUrl() {
        return serverUrl;
    }

    /** Fills the screen's fields (id, text, ...) and clicks the view with the last id. */
    public static void fillAndClick(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i + 1 < idsAndTexts.length; i += 2) {
            ((TextView) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        screen.findViewById((Integer) idsAndTexts[idsAndTexts.length - 1]).performClick();
    }

    /** Signs in through SigninActivity against the stub server and returns the menu's intent. */
    public static Intent signIn(String email, String password) throws Exception {
        useStubServer();
        startHome();
        fillAndClick(launch(SigninActivity.class, null), R.id.etEmail, email, R.id.etPassword, password, R.id.btnSubmit);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStartedActivity();
    }

    /** Runs the launcher as the app does and returns the intent that it starts. */
    public static Intent startHome() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        return nextStartedActivity();
    }

    public static void setGps(boolean on) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Idles the main looper until the condition holds; false after 15 seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(15000, condition);
    }

    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits until the latest toast shows the text. */
    public static boolean toastShown(String text) throws InterruptedException {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The visible texts of a view tree, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
