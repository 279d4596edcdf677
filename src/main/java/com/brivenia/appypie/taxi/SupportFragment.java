/*
 * Shows a three-screen support pager with a page indicator and a mail link, and reports when no
 * network is available. onCreateView detaches any previously created view from its parent before
 * inflating a fresh one. It then wires the indicators and the pager listener through
 * initializeVariables, and broadcasts an internet-status intent with STATUS "0" when offline. The
 * pager's switch listener lights the indicator matching the current screen. The mail link only
 * shows an alert, and only when offline.
 */
package com.brivenia.appypie.taxi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.utilities.Utility;

public class SupportFragment extends Fragment implements View.OnClickListener {
    private View view;
    HorizontalPager realViewSwitcher;
    private ImageView image1, image2, image3;
    private int currentScreen;
    private TextView roadyo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view is kept across calls. If an earlier view is still attached to an old parent, it is
        // detached first, before a fresh layout replaces it in the field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            view = inflater.inflate(R.layout.taxi_support_screens, container, false);
        } catch (InflateException e) {
            Utility.printLog("onCreateView  InflateException " + e);
        }

        initializeVariables(view);
        if (!Utility.isNetworkAvailable(getActivity())) {
            // Without a network, a broadcast with this action and STATUS "0" reports the offline
            // state to any receiver registered for it.
            Intent intent = new Intent("appypie.rideapp.driver.internetStatus");
            intent.putExtra("STATUS", "0");
            getActivity().sendBroadcast(intent);
        }
        return view;

    }

    private void initializeVariables(View view) {
        image1 = (ImageView) view.findViewById(R.id.round_image_1);
        image2 = (ImageView) view.findViewById(R.id.round_image_2);
        image3 = (ImageView) view.findViewById(R.id.round_image_3);
        roadyo = (TextView) view.findViewById(R.id.mail_click);
        roadyo.setOnClickListener(this);
        // Lights the first indicator before the pager reports any switch.
        image1.setBackgroundResource(R.drawable.taxi_support_pagecontroller_on);
        realViewSwitcher = (HorizontalPager) view.findViewById(R.id.support_horz_pager);
        realViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);

    }

    /**
     * Initialised when the fragment is constructed, so it already exists when initializeVariables
     * registers it on the pager.
     */
    private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(final int screen) {
            currentScreen = screen;
            Utility.printLog("currentScreen: " + currentScreen);
            // Each branch lights only the indicator matching the screen; a screen outside 0 to 2
            // changes none.
            if (screen == 0) {
                image1.setBackgroundResource(R.drawable.taxi_support_pagecontroller_on);
                image2.setBackgroundResource(R.drawable.taxi_support_pagecontroller_off);
                image3.setBackgroundResource(R.drawable.taxi_support_pagecontroller_off);
            }
            if (screen == 1) {
                image1.setBackgroundResource(R.drawable.taxi_support_pagecontroller_off);
                image2.setBackgroundResource(R.drawable.taxi_support_pagecontroller_on);
                image3.setBackgroundResource(R.drawable.taxi_support_pagecontroller_off);
            }
            if (screen == 2) {
                image1.setBackgroundResource(R.drawable.taxi_support_pagecontroller_off);
                image2.setBackgroundResource(R.drawable.taxi_support_pagecontroller_off);
                image3.setBackgroundResource(R.drawable.taxi_support_pagecontroller_on);
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Only the mail link reacts, and only when offline, by showing the connection-failure
        // alert. Clicks while online do nothing here.
        if (v.getId() == R.id.mail_click && !Utility.isNetworkAvailable(getActivity())) {
            Utility.ShowAlert(getResources().getString(R.string.network_connection_fail), getActivity());
        }

    }
}
