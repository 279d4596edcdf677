/*
 * Wraps one private SharedPreferences file, taxi_session, behind typed getters and setters, so
 * every SessionManager instance reads the same values. Each setter writes its one key with apply,
 * which updates memory at once and writes to disk in the background, so a get right after a set
 * sees the new value. Getters supply their own defaults for missing keys: false for the login flag
 * and null for the token, device id, appointment date and driver e-mail. Currency, distance unit
 * and payment mode default to "", and the booking id to "0".
 */
package com.brivenia.appypie.taxi.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/** The passenger's session and trip state, kept in SharedPreferences. */
public class SessionManager {
    private static final String PREF_NAME = "taxi_session";
    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unread.
     */
    private static final String IS_LOGIN = "isLogin", SESSION_TOKEN = "sessionToken", DEVICE_ID = "deviceId",
            CURRENCY_SYMBOL = "currencySymbol", DISTANCE_UNIT = "distanceUnit",
            PAYMENT_MODE = "paymentMode", APT_DATE = "aptDate", BOOKING_ID = "bookingId", DRIVER_EMAIL = "driverEmail",
            PROMO_CODE_ID = "promoCodeId", INVOICE_RAISED = "invoiceRaised", DRIVER_ARRIVED = "driverArrived",
            TRIP_BEGIN = "tripBegin", DRIVER_ON_WAY = "driverOnWay", BOOKING_CANCELLED = "bookingCancelled";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call opens its own editor, so setting several keys runs several apply calls, and no
     * group of them is written as one.
     */
    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean isLoggedIn() { return pref.getBoolean(IS_LOGIN, false); }
    public void setIsLogin(boolean value) { put(IS_LOGIN, value); }

    public String getSessionToken() { return pref.getString(SESSION_TOKEN, null); }
    public void storeSessionToken(String value) { put(SESSION_TOKEN, value); }

    public String getDeviceId() { return pref.getString(DEVICE_ID, null); }
    public void storeDeviceId(String value) { put(DEVICE_ID, value); }

    public String getCurrencySymbol() { return pref.getString(CURRENCY_SYMBOL, ""); }
    public void storeCurrencySymbol(String value) { put(CURRENCY_SYMBOL, value); }

    public String getDistanceUnit() { return pref.getString(DISTANCE_UNIT, ""); }
    public void storeDistanceUnit(String value) { put(DISTANCE_UNIT, value); }

    public String getPaymentMode() { return pref.getString(PAYMENT_MODE, ""); }
    public void setPaymentMode(String value) { put(PAYMENT_MODE, value); }

    public String getAptDate() { return pref.getString(APT_DATE, null); }
    public void storeAptDate(String value) { put(APT_DATE, value); }

    public String getBookingId() { return pref.getString(BOOKING_ID, "0"); }
    public void storeBookingId(String value) { put(BOOKING_ID, value); }

    public String getDriverEmail() { return pref.getString(DRIVER_EMAIL, null); }

    public void setPromoCodeId(String value) { put(PROMO_CODE_ID, value); }
    public void setInvoiceRaised(boolean value) { put(INVOICE_RAISED, value); }
    public void setDriverArrived(boolean value) { put(DRIVER_ARRIVED, value); }
    public void setTripBegin(boolean value) { put(TRIP_BEGIN, value); }
    public void setDriverOnWay(boolean value) { put(DRIVER_ON_WAY, value); }
    public void setBookingCancelled(boolean value) { put(BOOKING_CANCELLED, value); }
}
