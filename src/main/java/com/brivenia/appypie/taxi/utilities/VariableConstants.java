/*
 * Keeps app-wide configuration in static fields: server and image URLs, PubNub and Stripe keys,
 * currency, a Google key, the app name and a JSON object. The eight-argument constructor fills
 * them and derives both URLs from one base address. It must run before the getters for URLs, keys,
 * currency and JSON return non-null values, because getInstance only returns a cached object and
 * sets nothing.
 */
package com.brivenia.appypie.taxi.utilities;

import org.json.JSONObject;

public class VariableConstants {
    public static int REQUEST_CODE_FOR_PAYU = 230;
    public static int RESPONSE_CODE_FOR_PAYU = 231;
    /**
     * All null until the eight-argument constructor runs.
     */
    public static String BASE_URL, IMAGE_FETCH_URL, PUBNUB_PUBLISH_KEY, PUBUB_SUBSCRIBE_KEY, STRIPE_PUBLISH_KEY, currency;
    public static JSONObject TaxiJSON;
    public static final String PROJECT_ID = "YOUR_PROJECT_ID";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static String AppName = "";
    public static String GOOGLE_SERVER_API_KEY = "YOUR_GOOGLE_API_KEY";

    private static VariableConstants constants;

    /**
     * Assigns nothing, so the object that getInstance returns leaves every static field unchanged.
     */
    VariableConstants() {
    }

    public static VariableConstants getInstance() {
        if (constants == null) {
            constants = new VariableConstants();
        }
        return constants;
    }

    public VariableConstants(String AName, String url, String pubPubKey, String pubSubKey, String stripeKey,
                             String Map, String currency, JSONObject TaxiJSON) {
        // Example: url "x" gives BASE_URL "x/newLogic.php/" and IMAGE_FETCH_URL "x/pics/"; a url
        // ending in a slash yields a doubled slash.
        BASE_URL = url + "/newLogic.php/";
        IMAGE_FETCH_URL = url + "/pics/";
        PUBNUB_PUBLISH_KEY = pubPubKey;
        PUBUB_SUBSCRIBE_KEY = pubSubKey;
        STRIPE_PUBLISH_KEY = stripeKey;
        // Although written through this, these are static fields, so each new instance overwrites
        // the values seen by all callers.
        this.TaxiJSON = TaxiJSON;
        this.currency = currency;
        VariableConstants.AppName = AName;
        // The Map argument replaces the initial Google key value.
        VariableConstants.GOOGLE_SERVER_API_KEY = Map;

        System.out.println("VariableConstants BASE_URL : " + BASE_URL);
        System.out.println("VariableConstants IMAGE_FETCH_URL : " + IMAGE_FETCH_URL);
        System.out.println("VariableConstants TaxiJSON : " + TaxiJSON);

    }

    public static String getTempPhotoFileName() {
        return TEMP_PHOTO_FILE_NAME;
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Returns null until the eight-argument constructor has run.
     */
    public static String getImageFetchUrl() {return IMAGE_FETCH_URL;}

    public static String getCurrency() {return currency;}

    public static String getPubnubPublishKey() {
        return PUBNUB_PUBLISH_KEY;
    }

    public static String getPububSubscribeKey() {
        return PUBUB_SUBSCRIBE_KEY;
    }

    public static String getStripePublishKey() {
        return STRIPE_PUBLISH_KEY;
    }

    public static String getProjectId() {
        return PROJECT_ID;
    }

    public static String getAppName() { return AppName; }

    public static String getGoogleServerApiKey() {return GOOGLE_SERVER_API_KEY;}
}
