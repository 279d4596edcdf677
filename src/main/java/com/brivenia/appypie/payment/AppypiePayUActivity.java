/*
 * Builds a self-submitting HTML form for the PayU endpoint from the intent extras. It loads the
 * form in the WebView that PaypalActivity's onCreate sets up before it calls loadPaymentPage; that
 * parent then watches for the success page. The fields array drives both the form and the hash, so
 * the signature string depends on its order. Entries 0, 2, 3, 4 and 5 must stay key, amount,
 * productinfo, firstname and email.
 */
package com.brivenia.appypie.payment;

import android.content.Intent;
import android.text.Html;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shows PayU's payment page: posts its form, signed with the SHA-512 hash of the fields and the
 * salt, in the WebView of PaypalActivity, which handles the return URL and back.
 */
public class AppypiePayUActivity extends PaypalActivity {
    static final String PAYU_URL = "https://secure.payu.in/_payment";

    @Override
    protected void loadPaymentPage() {
        Intent in = getIntent();
        // Kept in the inherited field because the parent's success handler returns it as TxnId
        // when the return URL has no tx parameter.
        txnId = in.getStringExtra("orderid");
        String baseUrl = in.getStringExtra("baseUrl");
        // surl points at RETURN_PAGE under baseUrl, and the parent treats the start of that page
        // as success. furl is not watched, so a failure leaves the gateway page open until the
        // user goes back.
        String[][] fields = {
                {"key", in.getStringExtra("key")}, {"txnid", txnId}, {"amount", in.getStringExtra("amount")},
                {"productinfo", in.getStringExtra("pageTitle")}, {"firstname", in.getStringExtra("firstName")},
                {"email", in.getStringExtra("email")}, {"phone", in.getStringExtra("mobile")},
                {"lastname", in.getStringExtra("lastName")},
                {"surl", baseUrl + "/" + RETURN_PAGE}, {"furl", baseUrl + "/payufailure.php"}};
        // key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3|udf4|udf5||||||salt, the udf fields empty
        String hash = sha512(fields[0][1] + "|" + txnId + "|" + fields[2][1] + "|" + fields[3][1] + "|" + fields[4][1]
                + "|" + fields[5][1] + "|||||||||||" + in.getStringExtra("salt"));
        // The body's onload submits the page's only form, so the HTML posts straight on to
        // PAYU_URL without user input.
        StringBuilder html = new StringBuilder("<html><body onload=\"document.forms[0].submit()\"><form action=\"")
                .append(PAYU_URL).append("\" method=\"post\">");
        for (String[] field : fields) {
            appendField(html, field[0], field[1]);
        }
        appendField(html, "hash", hash);
        html.append("</form></body></html>");
        webView.loadDataWithBaseURL(baseUrl, html.toString(), "text/html", "UTF-8", null);
    }

    private static void appendField(StringBuilder html, String name, String value) {
        // Values go through Html.escapeHtml, and a null extra becomes an empty value rather than
        // the text "null".
        html.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                .append(Html.escapeHtml(value == null ? "" : value)).append("\">");
    }

    /**
     * Writes each digest byte as two lowercase hex digits with a leading zero, so SHA-512's 64
     * bytes always give 128 characters; a byte 0x0a gives "0a", not "a".
     */
    static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
