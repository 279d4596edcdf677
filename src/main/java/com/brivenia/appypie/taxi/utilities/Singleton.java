package com.brivenia.appypie.taxi.utilities;

/** Trip values shared between the taxi screens while the app runs. */
public class Singleton {
    private static Singleton instance;
    public String payment_type = "", appoint_date, pass_email;
    public boolean isPaymentDone;

    public static Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }
}
