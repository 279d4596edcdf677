/*
 * Holds payment-provider settings as one lazily created shared object: key strings for the Stripe,
 * PayU and PayPal integrations plus a display name for each method, cash and card included.
 * Callers get the object through getPaymentMethodInfo, then fill it and read it back with the
 * setters and getters, which store and return values as given.
 */
package com.brivenia.appypie.taxi.utilities;

public class PaymentMethodInfo {
    /**
     * Starts null; set on the first call to getPaymentMethodInfo and reused by every later call.
     */
    private static PaymentMethodInfo paymentMethodInfo=null;
    /**
     * Public as well as reachable through the accessors, so values can be written either way; each
     * one stays null until it is set.
     */
    public String stripeSec, stripePub, paySalKey, payuMarchentKey, paypalBusinessId,stripeName,payuName,paypalName,cashName,cardName;

    /**
     * Builds the object only while the cached reference is still null, so all callers share
     * whatever values earlier callers set.
     */
    public static PaymentMethodInfo getPaymentMethodInfo() {
        if (paymentMethodInfo==null) {
            paymentMethodInfo=new PaymentMethodInfo();
        }
        return paymentMethodInfo;
    }

    public String getStripeSec() {
        return stripeSec;
    }

    public void setStripeSec(String stripeSec) {
        this.stripeSec = stripeSec;
    }

    public String getStripePub() {
        return stripePub;
    }

    public void setStripePub(String stripePub) {
        this.stripePub = stripePub;
    }

    public String getPaySalKey() {
        return paySalKey;
    }

    public void setPaySalKey(String paySalKey) {
        this.paySalKey = paySalKey;
    }

    public String getPayuMarchentKey() {
        return payuMarchentKey;
    }

    public void setPayuMarchentKey(String payuMarchentKey) {
        this.payuMarchentKey = payuMarchentKey;
    }

    public String getPaypalBusinessId() {
        return paypalBusinessId;
    }

    public void setPaypalBusinessId(String paypalBusinessId) {
        this.paypalBusinessId = paypalBusinessId;
    }

    public String getStripeName() {
        return stripeName;
    }

    public void setStripeName(String stripeName) {
        this.stripeName = stripeName;
    }

    public String getPayuName() {
        return payuName;
    }

    public void setPayuName(String payuName) {
        this.payuName = payuName;
    }

    public String getPaypalName() {
        return paypalName;
    }

    public void setPaypalName(String paypalName) {
        this.paypalName = paypalName;
    }

    public String getCashName() {
        return cashName;
    }

    public void setCashName(String cashName) {
        this.cashName = cashName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
