/*
 * Keeps a splash layout up until the GPS provider is enabled, then opens ResideMenuActivity for a
 * logged-in session or Sliderlayout otherwise, and finishes. Background threads only sleep and
 * post message 0 to mhandle, so the GPS and session checks run on the main thread. The first check
 * runs after one second, and later ones every two seconds while GPS stays off.
 */
package com.brivenia.appypie.taxi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.utilities.SessionManager;

public class SplashActivity1 extends FragmentActivity {
	SessionManager sessionManager;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		sessionManager = new SessionManager(SplashActivity1.this);
		// Assigned before the timer thread starts, so it is set when the handler first reads it a
		// second later.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		new Thread() {
			public void run() {
				try {
					sleep(1000);
					mhandle.sendEmptyMessage(0);
				} catch (InterruptedException e) {

				} catch (Exception e) {
					System.out.println("SplashActivity1 ERROR: " + e.toString());
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mhandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Once the splash is left (finished or destroyed), the polling stops.
			if (msg.what == 0 && !isFinishing() && !isDestroyed()) {
				isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				System.out.println("isGpsEnable handle" + isGpsEnable);
				// If GPS is off, the splash re-polls every 2 seconds.
				if (isGpsEnable) {
					if (sessionManager.isLoggedIn()) {
						Intent intent = new Intent(SplashActivity1.this, ResideMenuActivity.class);
						startActivity(intent);
						finish();
					} else {
						System.out.println("no login");
						startActivity(new Intent(SplashActivity1.this, Sliderlayout.class));
						finish();
					}

				}

				else {
					// else loop to stay on splash screen
					Thread timer = new Thread() {
						public void run() {
							try {
								sleep(2000);
								mhandle.sendEmptyMessage(0);
							} catch (InterruptedException e) {
							}
						}
					};
					timer.start();
				}

			}
		}
	};

	private boolean isGpsEnable = false;
	private LocationManager locationManager;
}
