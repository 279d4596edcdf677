/*
 * Static helpers that the taxi screens call: info logging under a default tag, a formatted GMT
 * timestamp, a connectivity check through NetworkUtil, a one-button alert dialog, and a blocking
 * url-encoded form POST with 30-second timeouts. The class keeps only constants, so nothing
 * carries over between calls.
 */
package com.brivenia.appypie.taxi.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.NetworkUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/** Small helpers shared by the taxi screens: logging, time, network state, alerts and posts. */
public class Utility {
    /**
     * The tag used when no tag is passed, or when an empty one is.
     */
    private static final String TAG = "Taxi";
    /**
     * Used for both the connect timeout and the socket read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    public static void printLog(String msg) {
        Log.i(TAG, msg);
    }

    public static void printLog(String tag, String msg) {
        // The tag must not be null, since isEmpty is called on it; an empty string falls back to
        // the default tag.
        Log.i(tag.isEmpty() ? TAG : tag, msg);
    }

    /** The current GMT time as "yyyy-MM-dd HH:mm:ss". */
    public String getCurrentGmtTime() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any connection type other than TYPE_NOT_CONNECTED counts as available.
        return NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED;
    }

    public static void ShowAlert(String message, Context context) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /** Posts the pairs as a url-encoded form and returns the answer. */
    public static HttpResponse doPost(String url, Map<String, String> kvPairs)
            throws ClientProtocolException, IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        // Without these limits the client could wait with no bound on an unreachable host.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
        List<NameValuePair> pairs = new ArrayList<>();
        // Fields go into the body in the map's iteration order. An empty map posts an empty body.
        for (Map.Entry<String, String> pair : kvPairs.entrySet()) {
            pairs.add(new BasicNameValuePair(pair.getKey(), pair.getValue()));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        // Runs on the calling thread and blocks until an answer arrives or a timeout fires.
        // Non-2xx answers are returned, not thrown, and the caller must read the entity.
        return client.execute(post);
    }
}
