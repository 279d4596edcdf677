/*
 * Tests InvoiceActivity along its two paths: fetching the trip from the server, and parsing a
 * ValueStr extra built from TRIP plus a pay type. Payment screens are launched from the intents
 * the invoice started. Their result codes and intents are fed back through receiveResult, and
 * storedAppointment posts getAppointmentDetails directly to check what the server recorded.
 * Singleton fields are reset before each test because they are process-wide static state.
 */
package com.brivenia.appypie.taxi;

import static com.brivenia.appypie.taxi.TaxiTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.payment.AppypiePayUActivity;
import com.brivenia.appypie.payment.PaypalActivity;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.Singleton;
import com.brivenia.appypie.taxi.utilities.Utility;
import com.brivenia.appypie.taxi.utilities.VariableConstants;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Against the stubs/ server: the invoice, its payment, review and dispute. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    private static final String APPOINTMENT = "2026-12-01 10:00:00";
    /**
     * The JSON is left open after "payType":", and openWithPayType closes it. For example, "1"
     * gives ..."bid":"7","payType":"1"}. Pay type 1 is shown as card, and pay type 3 leads to
     * PaypalActivity.
     */
    private static final String TRIP = "{\"errFlag\":\"0\",\"addr1\":\"1 Elm St\",\"dropAddr1\":\"Airport\","
            + "\"pickupDt\":\"2026-12-02 09:00:00\",\"dropDt\":\"2026-12-02 09:40:00\",\"dis\":\"20\",\"avgSpeed\":\"30\","
            + "\"fare\":\"40\",\"discount\":\"0\",\"dur\":\"40 min\",\"bid\":\"7\",\"payType\":\"";
    private SessionManager session;
    private InvoiceActivity invoice;

    @Before
    public void signInWithTrip() throws Exception {
        signIn("ann@example.com", "secret1");
        session = new SessionManager(RuntimeEnvironment.getApplication());
        // Every test starts with this appointment date in the session. The dispute test checks
        // that it survives a rejected dispute, and storedAppointment queries the same date.
        session.storeAptDate(APPOINTMENT);
        Singleton.getInstance().isPaymentDone = false;
        Singleton.getInstance().appoint_date = null;
    }

    private String text(int id) {
        return ((TextView) invoice.findViewById(id)).getText().toString();
    }

    private InvoiceActivity openFetched() throws Exception {
        invoice = launch(InvoiceActivity.class, null);
        // The fetch is asynchronous. Waiting for the booking id means the other fields are filled
        // before they are read.
        assertTrue(waitFor(() -> text(R.id.invoice_booking_id).equals("Booking ID: 1001")));
        return invoice;
    }

    private InvoiceActivity openWithPayType(String payType) {
        // Parsing the extra fills the screen during launch, so callers read the views right away.
        invoice = launch(InvoiceActivity.class, new Intent().putExtra("ValueStr", TRIP + payType + "\"}"));
        return invoice;
    }

    private String menuOpened() throws Exception {
        // peekNextStartedActivity does not consume the intent, so nextStartedActivity can still
        // return it after the wait.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return nextStartedActivity().getComponent().getClassName();
    }

    private static WebView webOf(Activity payment) {
        // The payment screens put their WebView as the first child of the content view.
        return (WebView) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static JSONObject storedAppointment() throws Exception {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        Map<String, String> form = new HashMap<>();
        form.put("ent_sess_token", session.getSessionToken());
        form.put("ent_dev_id", session.getDeviceId());
        form.put("ent_appnt_dt", APPOINTMENT);
        // The post runs synchronously on the test thread with the signed-in token and device id,
        // and the answer body is parsed as JSON.
        return new JSONObject(EntityUtils.toString(
                Utility.doPost(VariableConstants.BASE_URL + "getAppointmentDetails", form).getEntity()));
    }

    @Test
    public void fetchedTripShowsAndCashPaysThenMenu() throws Exception {
        openFetched();
        assertEquals("12 Harbour Road", text(R.id.invoice_pickup_location));
        assertEquals("8.40km", text(R.id.invoice_distance));
        assertEquals("18.70km/h", text(R.id.invoice_avg_speed));
        assertEquals("Total Fare: $ 25.50", text(R.id.txt_fare));
        assertEquals("Total Discount: $ 2.00", text(R.id.discount_fare));
        assertEquals("27 min", text(R.id.invoice_duration));
        // Fetching the trip also sets the session's payment mode to cash.
        assertEquals("cash", session.getPaymentMode());

        invoice.onBackPressed();
        // Leaving before paying is refused with a toast, and the screen stays open.
        assertTrue(toastShown("Please pay before leaving this page."));
        assertFalse(invoice.isFinishing());
        invoice.findViewById(R.id.paymentdone).performClick();
        assertEquals(ResideMenuActivity.class.getName(), menuOpened());
        assertTrue(waitFor(() -> invoice.isFinishing()));
        // The server records the amount as 25.5, while the screen shows it with two decimals as
        // 25.50.
        assertEquals("25.5", storedAppointment().getString("paid"));
    }

    @Test
    public void tripFromValueStrAndServerErrors() throws Exception {
        openWithPayType("1");
        assertEquals("Booking ID: 7", text(R.id.invoice_booking_id));
        assertEquals("Airport", text(R.id.invoice_dropoff_location));
        assertEquals("card", session.getPaymentMode());
        // For pay type 1 the click reveals the rating section and the review button.
        invoice.findViewById(R.id.paymentdone).performClick();
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.ratinglayout).getVisibility());
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.reviewdone).getVisibility());
        // the review that the button also sends has no appointment date: the server's error alert
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Appointment not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With errFlag 1 the screen shows cancel_message in an alert and errMsg in a toast.
        invoice = launch(InvoiceActivity.class, new Intent().putExtra("ValueStr",
                "{\"errFlag\":\"1\",\"errMsg\":\"Trip not found\",\"cancel_status\":\"9\",\"cancel_message\":\"Cancelled by driver\"}"));
        assertEquals("Cancelled by driver", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(toastShown("Trip not found"));
    }

    private PaypalActivity payByPaypal() {
        invoice.findViewById(R.id.paymentdone).performClick();
        Intent started = nextStartedActivity();
        assertEquals(PaypalActivity.class.getName(), started.getComponent().getClassName());
        // The HTML handed to PaypalActivity must carry the receiving account the test expects.
        assertTrue(started.getStringExtra("htmldata").contains("payments@example.com"));
        return launch(PaypalActivity.class, started);
    }

    @Test
    public void paypalResultIsHandled() throws Exception {
        openWithPayType("3");
        // Set so that the later successful payment is posted against the stored appointment, and
        // the transaction_id check reads that record.
        Singleton.getInstance().appoint_date = APPOINTMENT;
        PaypalActivity paypal = payByPaypal();
        // Backing out of PaypalActivity leaves a failure result. When it is fed back, the invoice
        // toasts "Payment Failed" and keeps the rating section hidden.
        paypal.onBackPressed();
        shadowOf(invoice).receiveResult(shadowOf(invoice).getNextStartedActivityForResult().intent,
                shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        assertTrue(toastShown("Payment Failed"));
        assertEquals(View.GONE, invoice.findViewById(R.id.ratinglayout).getVisibility());

        paypal = payByPaypal();
        WebView web = webOf(paypal);
        // A page start on a payusuccess URL makes PaypalActivity finish with RESULT_OK. Its tx
        // value, TX42, becomes the stored transaction_id.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://payments.example/payusuccess.php?tx=TX42", null);
        assertEquals(Activity.RESULT_OK, shadowOf(paypal).getResultCode());
        shadowOf(invoice).receiveResult(shadowOf(invoice).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(paypal).getResultIntent());
        assertTrue(toastShown("Payment successful success"));
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.ratinglayout).getVisibility());
        assertEquals(ResideMenuActivity.class.getName(), menuOpened());
        assertEquals("TX42", storedAppointment().getString("transaction_id"));
    }

    @Test
    public void payuFormIsSignedWithProfile() throws Exception {
        openFetched();
        // The fetch set the mode to cash, so it is overridden here to reach AppypiePayUActivity.
        // That screen is started for a result, with profile fields in the extras.
        session.setPaymentMode("Payu");
        invoice.findViewById(R.id.paymentdone).performClick();
        Intent started = shadowOf(invoice).getNextStartedActivityForResult().intent;
        assertEquals("Ann", started.getStringExtra("firstName"));
        assertEquals("5550101", started.getStringExtra("mobile"));
        AppypiePayUActivity payu = launch(AppypiePayUActivity.class, started);
        WebView web = webOf(payu);
        // Worked form of the signed string: key, order id, amount 25.5, product Taxi, first name,
        // email, ten empty fields, then salt, all joined by "|".
        String fields = "merchantKey|" + started.getStringExtra("orderid") + "|25.5|Taxi|Ann|ann@example.com|||||||||||saltKey";
        // The SHA-512 digest is written as lowercase hex, zero-padded to its full 128 digits, so
        // the value matches the hidden form field character for character.
        String hash = String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(fields.getBytes("UTF-8"))));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("value=\"" + hash + "\""));
        payu.onBackPressed();
        // Backing out gives a null result intent, and the invoice answers with "Payment Failed."
        // ending in a period.
        shadowOf(invoice).receiveResult(started, shadowOf(payu).getResultCode(), null);
        assertTrue(toastShown("Payment Failed."));
    }

    @Test
    public void reviewGoesToServerThenMenu() throws Exception {
        openFetched();
        ((RatingBar) invoice.findViewById(R.id.invoice_driver_rating)).setRating(4);
        ((EditText) invoice.findViewById(R.id.invoice_review)).setText("Smooth ride");
        // The review button posts the rating and text, then opens the menu. The server stores the
        // 4-star rating as the string "4".
        invoice.findViewById(R.id.reviewdone).performClick();
        assertEquals(ResideMenuActivity.class.getName(), menuOpened());
        assertEquals("4", storedAppointment().getString("rating"));
        assertEquals("Smooth ride", storedAppointment().getString("review"));
    }

    @Test
    public void disputeNeedsReasonThenReportsAndOpensMenu() throws Exception {
        openFetched();
        invoice.findViewById(R.id.tvDispute).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with an empty reason only toasts and sends nothing.
        dialog.findViewById(R.id.btnCancelRide).performClick();
        assertTrue(toastShown("Please give reason for dispute"));

        // a dispute that the server rejects keeps the unpaid trip
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // No appointment exists at this date, so the server rejects the dispute.
        Singleton.getInstance().appoint_date = "2026-01-01 00:00:00";
        invoice.findViewById(R.id.tvDispute).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etCancelRide)).setText("Wrong route");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelRide).performClick();
        shadowOf(invoice.getMainLooper()).idle();
        assertEquals(APPOINTMENT, session.getAptDate());
        assertFalse(Singleton.getInstance().isPaymentDone);

        Singleton.getInstance().appoint_date = APPOINTMENT;
        invoice.findViewById(R.id.tvDispute).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCancelRide)).setText("Wrong route");
        // With the real date restored, the dispute is accepted, the menu opens and the reason is
        // stored on the appointment.
        dialog.findViewById(R.id.btnCancelRide).performClick();
        assertEquals(ResideMenuActivity.class.getName(), menuOpened());
        assertEquals("Wrong route", storedAppointment().getString("dispute"));
    }
}
