/*
 * Reads the bundled www/manifest.json at launch, publishes its values through static fields, then
 * opens the taxi splash screen and closes itself. StaticData.jsonObject, appId, baseUrl and share
 * are written here and read elsewhere, so they hold values only after this onCreate has run. The
 * taxi settings go to the VariableConstants constructor, and the payment keys go to the object
 * from PaymentMethodInfo.getPaymentMethodInfo(). A missing required key stops start-up with an
 * exception, so the splash screen never opens with partial settings.
 */
package com.brivenia.appypie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivenia.appypie.taxi.SplashActivity1;
import com.brivenia.appypie.taxi.utilities.PaymentMethodInfo;
import com.brivenia.appypie.taxi.utilities.VariableConstants;
import com.brivenia.appypie.utils.StaticData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: reads www/manifest.json from the assets, sets up the app-wide settings and opens the
 * taxi splash screen. The system property taxi.server, when set, replaces the taxi server url.
 */
public class HomeActivity extends Activity {
    public static String appId, baseUrl;
    public static Share share;

    /** Header images of the app, from appData. */
    public static class Share {
        private final String headerPortImgURl, headerPortImgURlBlur;

        /**
         * optString gives "" for an absent key, so a manifest without header images still builds a
         * Share, with empty urls.
         */
        Share(JSONObject appData) {
            headerPortImgURl = appData.optString("headerPortImage");
            headerPortImgURlBlur = appData.optString("headerPortImageBlur");
        }

        public String getHeaderPortImgURl() {
            return headerPortImgURl;
        }

        public String getHeaderPortImgURlBlur() {
            return headerPortImgURlBlur;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            StaticData.jsonObject = new JSONObject(StaticData.getJSONFromAsset(this, "www/manifest.json"));
            appId = StaticData.jsonObject.getString("appId");
            baseUrl = StaticData.jsonObject.getString("baseUrl");
            share = new Share(StaticData.jsonObject.getJSONObject("appData"));
            JSONObject taxi = StaticData.jsonObject.getJSONObject("taxi");
            JSONObject taxiJSON = taxi.getJSONObject("TaxiJSON");
            // System.getProperty returns the taxi.server property when it is set and the
            // manifest's taxi url otherwise. Every other taxi value uses getString, so any missing
            // one throws into the catch below.
            new VariableConstants(StaticData.getAppName(this), System.getProperty("taxi.server", taxi.getString("url")),
                    taxi.getString("pubnubPublishKey"), taxi.getString("pubnubSubscribeKey"), taxi.getString("stripeKey"),
                    taxi.getString("mapKey"), taxi.getString("currency"), taxiJSON);
            PaymentMethodInfo info = PaymentMethodInfo.getPaymentMethodInfo();
            info.setPaySalKey(taxiJSON.optString("payuSaltKey"));
            info.setPayuMarchentKey(taxiJSON.optString("payuMerchantKey"));
            info.setPaypalBusinessId(taxiJSON.optString("paypalBusinessId"));
        } catch (JSONException e) {
            // Rethrowing as an unchecked exception ends start-up here, so startActivity below runs
            // only with complete settings.
            throw new IllegalStateException("www/manifest.json is not valid", e);
        }
        startActivity(new Intent(this, SplashActivity1.class));
        // finish ends the launcher, so going back from the splash screen does not return to it.
        finish();
    }
}
