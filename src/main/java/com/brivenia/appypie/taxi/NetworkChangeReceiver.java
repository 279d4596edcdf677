/*
 * Turns each connectivity change into an app-wide broadcast. It sends the second comma-separated
 * field of NetworkUtil's status string as the STATUS extra.
 */
package com.brivenia.appypie.taxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <h1>NetworkChangeReceiver</h1>
 * Broadcast receiver model class to get the updated Internet connectivity status
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String[] status=( NetworkUtil.getConnectivityStatusString(context)).split(",");
        Intent homeIntent= new Intent("appypie.rideapp.driver.internetStatus");
        homeIntent.putExtra("STATUS",status[1]);
        context.sendBroadcast(homeIntent);
    }
}
