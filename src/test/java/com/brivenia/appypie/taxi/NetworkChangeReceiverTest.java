/*
 * Sends the platform's connectivity-change broadcast and idles the main looper so the receiver
 * declared in the manifest runs. It then reads the last broadcast the application sent, which must
 * be internetStatus with STATUS "1" while a network is active and "0" once the active network is
 * removed.
 */
package com.brivenia.appypie.taxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's receiver answers a connectivity change with internetStatus. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private static String statusAfterChange() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // sent list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast matters, since earlier calls leave their own entries in the
        // list.
        Intent status = sent.get(sent.size() - 1);
        assertEquals("appypie.rideapp.driver.internetStatus", status.getAction());
        return status.getStringExtra("STATUS");
    }

    @Test
    public void onlineThenOffline() {
        assertEquals("1", statusAfterChange());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", statusAfterChange());
    }
}
