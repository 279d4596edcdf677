/*
 * Shows the fare breakdown for a finished taxi trip, takes payment in the mode the server reports,
 * and collects the rider's rating and review before returning to ResideMenuActivity. Trip data
 * arrives either as a JSON string in the ValueStr extra or from a getAppointmentDetails request
 * made in onResume, and both routes fill the same labels and call initPayment, which turns payType
 * into a stored payment mode. The payment button always posts the review and then branches on that
 * mode: card and Stripe switch to the rating panel, cash posts payForBooking at once, and PayU and
 * PayPal open their own screens whose results come back through onActivityResult before
 * payForBooking is sent. The background tasks share this activity's progressDialog, fare fields
 * and txanId, and read the driver email and appointment date from the Singleton, which
 * BackgroundGetInvoiceDetails fills from the session. Back navigation is refused until
 * Singleton.isPaymentDone is true.
 */
package com.brivenia.appypie.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.payment.AppypiePayUActivity;
import com.brivenia.appypie.payment.PaypalActivity;
import com.brivenia.appypie.taxi.pojo.DisputeResponse;
import com.brivenia.appypie.taxi.pojo.InvoiceResponse;
import com.brivenia.appypie.taxi.utilities.PaymentMethodInfo;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.Singleton;
import com.brivenia.appypie.taxi.utilities.Utility;
import com.brivenia.appypie.taxi.utilities.VariableConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view registered in intialize: the payment button, the review button and
 * the dispute label each have a branch, while clicks on RL_Invoice match none and do nothing.
 */
public class InvoiceActivity extends Activity implements View.OnClickListener {
    private RelativeLayout RL_Invoice;
    private RelativeLayout ratinglayout;
    private Button paymentdone ,reviewdone;
    private TextView  tvInvoice, tvDispute;
    private TextView Pickup;
    private TextView Dropoff;
    private TextView Pickup_Date;
    private TextView Drop_Date;
    private TextView Distance;
    private TextView Duration;
    private TextView Avg_Speed;
    private TextView total_fare;
    private TextView discount_fare;
    private EditText review;
    private RatingBar ratingBar;
    private TextView booking_id ;
    private SessionManager session;
    private ProgressDialog progressDialog;
    private Context context;
    private String firstName ,secondName, email, phone ;
    /**
     * Both are parsed from the invoice's fare and discount strings; getTotalFareFromDriver is sent
     * as ent_actual_amount in payForBooking, so it must be filled before any payment path runs.
     */
    double  getTotalFareFromDriver, getDiscountlFareFromDriver;
    /**
     * Preference file written by StorePendingAmount; every call in this class passes empty
     * strings, so it only ever blanks these three keys after a payment or dispute succeeds.
     */
    public static final String MyPREFERENCES = "Payment_Pref" ;
    public static final String PAYMENTYPE = "nameKey";
    public static final String PAYMENTAMOUNT = "phoneKey";
    public static final String CURRENCY = "emailKey";

    /**
     * Holds the payment transaction id sent as transaction_id by BackgroundCancelReview; it stays
     * empty for cash, is set to the generated order id for PayU, and is replaced with the returned
     * TxnId for PayPal.
     */
    String txanId="";
    private SharedPreferences sharedpreferences;
    /**
     * Amount charged through PayU and PayPal and sent as ent_total_amount; it is set from the same
     * fare string as getTotalFareFromDriver, so the two are equal unless changed elsewhere in this
     * class.
     */
    double totalAmountForSendToServer,actualAmount;
    /**
     * Last dispute text typed in the dialog; requestDispute receives it as an argument rather than
     * reading this field.
     */
    String reason;
    AlertDialog.Builder timeBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.taxi_invoice_screennew);
        // Kept as a field because anonymous listeners and the inner AsyncTasks need an activity
        // Context for toasts, dialogs and SessionManager instances.
        context = InvoiceActivity.this;
        session = new SessionManager(this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Views must be bound here before onResume, since onResume may call setInfo or start a
        // task that writes straight into these TextViews.
        intialize();
        // Fire-and-forget profile request; the names, email and phone it fills are read only later
        // by PaymentPayU, so a tap on pay before it answers sends nulls to the PayU screen.
        getUserProfile();
    }
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("resume");
        // onResume runs on first display and again each time a payment screen returns, because
        // Android delivers onActivityResult before onResume; with a ValueStr extra the same
        // invoice is redrawn every time.
        String valueStr = getIntent().getStringExtra("ValueStr");
        if(valueStr!=null){
            setInfo(valueStr);
        }else {
            // Without an extra, the invoice is fetched only while a stored appointment date
            // exists; the payment success paths clear that date, so returning from them does not
            // refetch, and with no date nothing is loaded at all.
            if(session.getAptDate() != null)
                new BackgroundGetInvoiceDetails(this).execute();
        }
    }
    private void intialize(){
        RL_Invoice = (RelativeLayout)findViewById(R.id.rl_invoice);
        ratinglayout=(RelativeLayout)findViewById(R.id.ratinglayout);
        paymentdone=(Button)findViewById(R.id.paymentdone);
        reviewdone=(Button)findViewById(R.id.reviewdone);

        Pickup = (TextView)findViewById(R.id.invoice_pickup_location);
        Dropoff = (TextView)findViewById(R.id.invoice_dropoff_location);
        Pickup_Date = (TextView)findViewById(R.id.pickup_date);
        Drop_Date = (TextView)findViewById(R.id.dropoff_date);
        Distance = (TextView)findViewById(R.id.invoice_distance);
        Duration = (TextView)findViewById(R.id.invoice_duration);
        discount_fare = (TextView)findViewById(R.id.discount_fare);
        review = (EditText) findViewById(R.id.invoice_review);
        ratingBar = (RatingBar)findViewById(R.id.invoice_driver_rating);
        Avg_Speed = (TextView)findViewById(R.id.invoice_avg_speed);
        total_fare = (TextView)findViewById(R.id.txt_fare);
        booking_id = (TextView)findViewById(R.id.invoice_booking_id);
        tvInvoice = (TextView) findViewById(R.id.tvInvoice);
        tvDispute = (TextView) findViewById(R.id.tvDispute);
        RL_Invoice.setOnClickListener(this);
        paymentdone.setOnClickListener(this);
        reviewdone.setOnClickListener(this);
        tvDispute.setOnClickListener(this);
        timeBuilder = new AlertDialog.Builder(this);
        // The mode read here is whatever the session held before this screen's invoice arrived,
        // because initPayment only runs later from setInfo or the fetch task.
        Log.e("InvoiceActivity", "Payment Mode : " + session.getPaymentMode());
        try {
            // A null payment mode throws on equalsIgnoreCase; the catch below swallows it and
            // leaves the layout's default button text and title.
            if (session.getPaymentMode().equalsIgnoreCase("Card")||session.getPaymentMode().equalsIgnoreCase("Cash"))
                paymentdone.setText("Submit Review");

            // Only card gets the Receipt title; every other mode, including cash, shows Invoice.
            if(session.getPaymentMode().equalsIgnoreCase("Card"))
                tvInvoice.setText("Receipt");
            else
                tvInvoice.setText("Invoice");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Renders an invoice JSON string already in hand, then records its payment type;
     * BackgroundGetInvoiceDetails.onPostExecute repeats the same rendering for fetched data, so
     * changes to one must be copied to the other.
     */
    public void setInfo(String jsonResponse){
        if(jsonResponse!=null){
            System.out.println("ravivalue2"+jsonResponse);
            System.out.println("Invoice getAppointmentDetails jsonResponse" + jsonResponse);
            Gson gson = new Gson();
            // Gson returns null for an empty string, which leads to the server_error toast below
            // instead of an exception.
            final InvoiceResponse response = gson.fromJson(jsonResponse, InvoiceResponse.class);
            System.out.println("getAppointmentDetails response : " + response);
            if(response!=null){
                // A missing cancel status throws NullPointerException here and is silently
                // ignored, so rendering still continues.
                try{
                    // A matching cancel status only raises a dialog with the server's cancel
                    // message; the fare labels below are still filled when errFlag is 0.
                    if(response.getCancel_status().equals("9")){
                        alertDialog("Error",response.getCancel_message());
                    }
                }
                catch (Exception e){
                }
                // Only errFlag "0" fills the labels; any other flag shows the server's errMsg and
                // leaves the layout's placeholder text.
                if(response.getErrFlag().equals("0")){
                    Pickup.setText(response.getAddr1());
                    Pickup_Date.setText(response.getPickupDt());
                    Dropoff.setText(response.getDropAddr1());
                    Drop_Date.setText(response.getDropDt());
                    // round gives two decimals before the unit is appended, so a distance of
                    // "12.3456" with unit "km" shows "12.35km".
                    Distance.setText(round(Double.parseDouble(response.getDis()))+session.getDistanceUnit());
                    // Parsed from the same fare string as getTotalFareFromDriver below; this is
                    // the value handed to PayU and PayPal.
                    totalAmountForSendToServer = Double.parseDouble(response.getFare());
                    Avg_Speed.setText(round(Double.parseDouble(response.getAvgSpeed())) + session.getDistanceUnit() + "/h");
                    booking_id.setText("Booking ID: " + response.getBid());
                    getTotalFareFromDriver = Double.parseDouble(response.getFare());
                    getDiscountlFareFromDriver = Double.parseDouble(response.getDiscount());
                    // With symbol "$" and fare "120" the label reads "Total Fare: $ 120.00".
                    total_fare.setText("Total Fare: " + session.getCurrencySymbol() +" "+round(getTotalFareFromDriver));
                    discount_fare.setText("Total Discount: " + session.getCurrencySymbol() +" "+round(getDiscountlFareFromDriver));

                    try {
                        String dropDate = response.getDropDt();
                        System.out.println("Driver Started getDropDt=" + dropDate);

                        String StartTime = response.getPickupDt();
                        System.out.println("Driver Started StartTime=" + StartTime);

                        // Expects pickup and drop times shaped like "date HH:mm:ss"; a value
                        // without a space-separated time part or with fewer than three colon
                        // fields throws into the catch.
                        String[] StartTime2 = StartTime.split(" ")[1].split(":");
                        String[] currentTime2 = dropDate.split(" ")[1].split(":");

                        int hours = Integer.parseInt(currentTime2[0]) - Integer.parseInt(StartTime2[0]);
                        int min = Integer.parseInt(currentTime2[1]) - Integer.parseInt(StartTime2[1]);
                        int sec = Integer.parseInt(currentTime2[2]) - Integer.parseInt(StartTime2[2]);
                        if (min < 0) {
                            min = -min;
                        }
                        // Both this line and the catch set the label to the server's own duration
                        // string, so the shown duration never depends on the time split above.
                        Duration.setText(response.getDur());
                    }catch (Exception ex){
                        Duration.setText(response.getDur());
                    }
                }else {
                    Toast.makeText(context,""+response.getErrMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context,""+getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
            }
            // Runs whenever the string is non-null, even if the response was null or errFlag was
            // not 0, so the stored payment mode may change on an error reply.
            initPayment(jsonResponse);
        }else {
            // A null string here comes from the caller passing no payload, and is reported as a
            // request timeout.
            Toast.makeText(context,""+getResources().getString(R.string.requestTimeout),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Maps the invoice's payType code onto the stored payment mode string that onClick and
     * BackgroundSubmitReview branch on, matched there case-insensitively.
     */
    void initPayment(String val) {
        Log.i("raviprak", val);
        // A local SessionManager shadows the field for this method.
        SessionManager session = new SessionManager(this);
        Log.i("ravi string", val);
        try {

            // optString yields an empty string when payType is absent, so no branch matches and
            // the previously stored mode is kept.
            JSONObject jsonObject = new JSONObject(val);
            Log.i("paymentcod22", jsonObject.optString("payType"));
            String modecode = jsonObject.optString("payType");

            // Codes map as 1 to card, 2 to cash, 3 to paypal and 4 to payu; any other code leaves
            // the mode unchanged.
            if (modecode.equalsIgnoreCase("1"))
            {
                session.setPaymentMode("card");
            }


            if (modecode.equalsIgnoreCase("2"))
            {
                session.setPaymentMode("cash");
            }

            if (modecode.equalsIgnoreCase("3"))
            {
                session.setPaymentMode("paypal");
            }

            if (modecode.equalsIgnoreCase("4"))
            {
                session.setPaymentMode("payu");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("ravi payment cod", ""+e);
        }
    }
    /**
     * Posts the session token, device id and current GMT time to getProfile through Volley and
     * hands the raw reply to getUserInfo on the main thread.
     */
    private void getUserProfile(){
        // A fresh request queue is built on each call.
        RequestQueue volleyRequest = Volley.newRequestQueue(context);
        StringRequest myReq = new StringRequest(Request.Method.POST,
                VariableConstants.BASE_URL+"getProfile",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("Success of getting user Info"+response);
                        getUserInfo(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure only shows a toast; the name and contact fields stay null, and
                        // PaymentPayU sends them on as they are.
                        Toast.makeText(context,"System error in getting user Info please retry",Toast.LENGTH_LONG).show();
                        System.out.println("Error for volley");
                    }
                }) {
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> kvPair = new HashMap<>();
                SessionManager session = new SessionManager(context);
                Utility utility = new Utility();
                String curenttime = utility.getCurrentGmtTime();
                kvPair.put("ent_sess_token",session.getSessionToken());
                kvPair.put("ent_dev_id",session.getDeviceId());
                kvPair.put("ent_date_time",curenttime);
                System.out.println("getprofile request"+kvPair);
                return kvPair;
            }
        };
        volleyRequest.add(myReq);
    }
    /**
     * Copies the profile fields used by PaymentPayU; optString turns missing keys into empty
     * strings, while unparseable JSON leaves all four at their earlier values.
     */
    private void getUserInfo(String value){
        try {
            JSONObject JObj = new JSONObject(value);
            firstName = JObj.optString("fName");
            secondName = JObj.optString("lName");
            email = JObj.optString("email");
            phone = JObj.optString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // The payment button path; it branches on the stored mode, and a null mode would throw
        // NullPointerException at the first comparison below.
        if(v.getId()==R.id.paymentdone){
            Log.i("paymentMethod", "Payment button selected");
            // The review is posted for every mode, before the branch; its onPostExecute navigates
            // home on success for every mode except PayU and PayPal.
            new BackgroundSubmitReview().execute();
            SessionManager session = new SessionManager(context);
            Log.i("TaxiPayment","Payment Mode "+session.getPaymentMode());
            // PayU resets the trip-progress flags and marks the invoice as not raised before the
            // PayU screen opens; the outcome is handled under REQUEST_CODE_FOR_PAYU in
            // onActivityResult.
            if(session.getPaymentMode().equalsIgnoreCase("Payu")){
                session.setInvoiceRaised(false);
                session.setDriverArrived(false);
                session.setTripBegin(false);
                session.setDriverOnWay(false);
                PaymentPayU();
            }
            else if(session.getPaymentMode().equalsIgnoreCase("Paypal")){
                Singleton.getInstance().isPaymentDone=false;
                session.setInvoiceRaised(true);
                PaymentPaypal();
            }
            else if(session.getPaymentMode().equalsIgnoreCase("Stripe")){
                // Clearing the appointment date also stops onResume from refetching the invoice.
                session.storeAptDate(null);
                session.storeBookingId("0");
                session.setInvoiceRaised(false);
                session.setDriverArrived(false);
                session.setTripBegin(false);
                session.setDriverOnWay(false);
                paymentdone.setVisibility(View.GONE);
                reviewdone.setVisibility(View.VISIBLE);
                ratinglayout.setVisibility(View.VISIBLE);
                Singleton.getInstance().isPaymentDone = true;
                session.setPromoCodeId("0");
            }else if(session.getPaymentMode().equalsIgnoreCase("Card")){
                session.storeAptDate(null);
                session.storeBookingId("0");
                session.setInvoiceRaised(false);
                session.setDriverArrived(false);
                session.setTripBegin(false);
                session.setDriverOnWay(false);
                paymentdone.setVisibility(View.GONE);
                reviewdone.setVisibility(View.VISIBLE);
                ratinglayout.setVisibility(View.VISIBLE);
                Singleton.getInstance().isPaymentDone = true;
                session.setPromoCodeId("0");
            }
            else if(session.getPaymentMode().equalsIgnoreCase("Cash")){
                Singleton.getInstance().isPaymentDone = true;
                session.storeBookingId("0");
                session.setInvoiceRaised(false);
                session.setDriverArrived(false);
                session.setTripBegin(false);
                session.setDriverOnWay(false);
                new BackgroundCancelReview().execute();
            }
        }
        else if(v.getId()==R.id.reviewdone){

            // The dialog is shown here because BackgroundSubmitReview does not create one; its
            // onPostExecute dismisses this shared field.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The trip flags below are reset right away, before the server answers; navigation
            // happens only when the review task finishes.
            new BackgroundSubmitReview().execute();
            final SessionManager session = new SessionManager(this);
            session.setInvoiceRaised(false);
            session.setDriverArrived(false);
            session.setTripBegin(false);
            session.setDriverOnWay(false);
            Singleton.getInstance().isPaymentDone=true;
            session.storeBookingId("0");
        }else if (v.getId() == R.id.tvDispute) {
            getDisputeAlertDialog();
        }
    }
    /**
     * Shows a custom dialog, reusing the cancel-ride layout with a dispute hint, and sends its
     * text to requestDispute.
     */
    public void getDisputeAlertDialog() {
        final Dialog deleteDialog = new Dialog(this);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display mDisplay = getWindowManager().getDefaultDisplay();

        // Dialog content is 80 percent of the display width, so a 1080-pixel-wide display gives
        // 864 pixels.
        final int width = (mDisplay.getWidth() * 80) / 100;

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the width must be applied through setLayoutParams after
        // setContentView.
        View view = li.inflate(R.layout.cancel_request, null);

        deleteDialog.setContentView(view);
        view.setLayoutParams(param);
        final EditText etReason = (EditText) view.findViewById(R.id.etCancelRide);
        etReason.setHint("Dispute message");

        Button btncancel = (Button) view.findViewById(R.id.btnCancelRide);

        deleteDialog.show();
        btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reason = etReason.getText().toString();
                // An empty reason only shows a toast, and the dialog is still cancelled below, so
                // the rider must reopen it to try again.
                if (!TextUtils.isEmpty(reason)) {
                    requestDispute(reason);
                } else
                    Toast.makeText(InvoiceActivity.this, "Please give reason for dispute", Toast.LENGTH_SHORT).show();
                deleteDialog.cancel();

            }
        });
    }

    /**
     * Posts the dispute to reportDispute on a background thread and, when the reply's message
     * contains "reported", clears the booking state and returns to ResideMenuActivity.
     */
    private void requestDispute(final String reason) {
        new AsyncTask<Void, Void, Void>() {

            DisputeResponse response;
            private String jsonResponse;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Utility utility = new Utility();
                String curenttime = utility.getCurrentGmtTime();
                String url = VariableConstants.getBaseUrl() + "reportDispute";
                Map<String, String> kvPairs = new HashMap<>();
                // Reads the activity's session field from the worker thread; the appointment date
                // sent comes from the Singleton, which BackgroundGetInvoiceDetails fills.
                kvPairs.put("ent_sess_token", session.getSessionToken());
                kvPairs.put("ent_dev_id", session.getDeviceId());
                kvPairs.put("ent_appnt_dt", Singleton.getInstance().appoint_date);
                kvPairs.put("ent_date_time",curenttime);
                kvPairs.put("ent_report_msg", reason);
                System.out.println("kvpair Dispute review"+kvPairs);
                HttpResponse httpResponse = null;
                try {
                    httpResponse = Utility.doPost(url,kvPairs);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // exception occured
                } catch (IOException e) {
                    e.printStackTrace();
                    // exception occured.
                }
                // A failed POST leaves jsonResponse null, which skips parsing and leaves response
                // null.
                if(httpResponse != null) {
                    try {
                        jsonResponse = EntityUtils.toString(httpResponse.getEntity());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }  // exception occured
                    catch (IOException e) {
                        e.printStackTrace();
                    }  // exception occured
                }
                System.out.println("Dispute CancelInvoiceResponse: "+jsonResponse);
                if(jsonResponse!=null){
                    Gson gson = new Gson();
                    response = gson.fromJson(jsonResponse, DisputeResponse.class);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void rs) {
                super.onPostExecute(rs);
                System.out.println("Dispute CancelInvoiceResponse: "+jsonResponse);
                // Success is judged by the reply's errMsg text, not by an error flag; a null
                // response or any other message leaves the screen open with no feedback.
                if (response != null && response.getErrMsg().contains("reported")) {
                    // Blanks the stored pending payment so none is carried over after a dispute.
                    StorePendingAmount("", "", "");
                    SessionManager session = new SessionManager(InvoiceActivity.this);
                    session.storeAptDate(null);
                    session.storeBookingId("0");
                    session.setInvoiceRaised(false);

                    // Marks payment as done so back navigation is no longer blocked, though no
                    // payment was taken on this path.
                    Singleton.getInstance().isPaymentDone = true;
                    Singleton.getInstance().payment_type = "";
                    // setFlags and addFlags combine into NEW_TASK, CLEAR_TASK and CLEAR_TOP, so
                    // the new home screen replaces the whole task stack.
                    Intent i = new Intent(InvoiceActivity.this, ResideMenuActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.taxi_activity_open_scale,R.anim.taxi_activity_close_translate);
                }
            }
        }.execute();
    }

    /**
     * Builds an HTML form that submits itself on load through a jQuery click on the submit input,
     * then hands it to PaypalActivity for display; totalAmountForSendToServer is written with
     * String.valueOf, so a fare of 250 is posted as "250.0".
     */
    private void PaymentPaypal(){

        PaymentMethodInfo paymentMethodInfo = PaymentMethodInfo.getPaymentMethodInfo();

        // The business id and currency come from PaymentMethodInfo and VariableConstants, and the
        // item name is the app name.
        String HtmlData = "<!DOCTYPE HTML>" +
                "<html>" +
                "<body onload=\"ClickButtonPaypal();\">" +
                "<form action=\"https://www.paypal.com/cgi-bin/webscr\" method=\"post\">" +
                "<input type=\"hidden\" name=\"business\" value=\""+paymentMethodInfo.getPaypalBusinessId()+"\">" +
                "<!-- Specify a Buy Now button. -->" +
                "<input type=\"hidden\" name=\"cmd\" value=\"_xclick\">" +
                "<!-- Specify details about the item that buyers will purchase. -->" +
                "<input type=\"hidden\" name=\"item_name\" value=\""+getResources().getString(R.string.app_name)+"\">" +
                "<input type=\"hidden\" name=\"amount\" value=\""+String.valueOf(totalAmountForSendToServer)+"\">" +
                "<input type=\"hidden\" name=\"a3\" value=\"1\">" +
                "<input type=\"hidden\" name=\"p3\" value=\"1\">" +
                "<input type=\"hidden\" name=\"t3\" value=\"\">" +
                "<input type=\"hidden\" name=\"src\" value=\"1\">" +
                "<input type=\"hidden\" name=\"currency_code\" value=\""+ VariableConstants.getCurrency()+"\">" +
                "<input type=\"hidden\" name=\"quantity\" value=\"1\">" +
                "<input type=\"hidden\" name=\"custom\" value=\"\">" +
                "<!-- URL -->" +
                "<input type=\"hidden\" name=\"return\" value=\"http://payments.example/payusuccess.php\" />" +
                "<input type=\"hidden\" name=\"notify_url\" value=\"\" />" +
                "<!-- Display the payment button. -->" +
                "<input type=\"image\" src=\"{URL}/images/subscribe_btn.png\" name=\"submit\" id=\"submit\" alt=\"PayPal - The safer, easier way to pay online!\">" +
                "<img alt=\"\" border=\"0\" src=\"https://www.sandbox.paypalobjects.com/en_US/i/scr/pixel.gif\" width=\"1\" height=\"1\">" +
                "</form>" +
                "<script src=\"http://ajax.googleapis.com/ajax/libs/jquery/1.11.1/jquery.min.js\"></script>" +
                "<script>function ClickButtonPaypal(){$('#submit').trigger('click');}</script>" +
                "</body>" +
                "</html>";

        Log.i("TaxiPayment", HtmlData);
        Intent in = new Intent(this, PaypalActivity.class);
        in.putExtra("htmldata", HtmlData);
        in.putExtra("pageTitle",getString(R.string.app_name));
        in.putExtra("bashUrl", VariableConstants.BASE_URL);
        in.putExtra("pageType","Taxi_payment");

        // 12012 is the request code matched in onActivityResult to recognise the PayPal result.
        startActivityForResult(in, 12012);
    }
    /**
     * Writes all three keys in one editor; commit saves synchronously on the calling thread, which
     * here is always the main thread.
     */
    private void StorePendingAmount(String PaymentType, String PaymentAmount, String Currency) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(PAYMENTYPE, PaymentType);
        editor.putString(PAYMENTAMOUNT, PaymentAmount);
        editor.putString(CURRENCY, Currency);
        editor.commit();
    }
    /**
     * Starts a PayU payment for totalAmountForSendToServer using the profile fields loaded by
     * getUserProfile and keys from PaymentMethodInfo.
     */
    private void PaymentPayU(){
        Log.i("TaxiPayment", "Total Amount " + totalAmountForSendToServer + "Booking id " + session.getBookingId() + HomeActivity.appId);
        Log.i("TaxiPayment", "firstName " + firstName + "secondName " + secondName);

        PaymentMethodInfo paymentMethodInfo = PaymentMethodInfo.getPaymentMethodInfo();
        // The order id is the app id with the current epoch milliseconds appended as text, so app
        // id "A7" at 123456 ms gives "A7123456".
        String Bookid = HomeActivity.appId + System.currentTimeMillis();
        // Stored so that payForBooking later sends the same id as transaction_id.
        txanId = Bookid;
        payuPayment(String.valueOf(totalAmountForSendToServer), Bookid, HomeActivity.appId, firstName, secondName, email, phone,
                paymentMethodInfo.getPayuMarchentKey(), paymentMethodInfo.getPaySalKey(), "taxi");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayU: any result other than RESULT_OK is reported as a failure and the invoice screen
        // stays.
        if(requestCode==VariableConstants.REQUEST_CODE_FOR_PAYU){

            if (resultCode == RESULT_OK) {
                StorePendingAmount("", "", "");
                // payForBooking reads the appointment date from the Singleton, so clearing the
                // session copy just after execute does not change the request.
                new BackgroundCancelReview().execute();
                session.storeAptDate(null);
                session.storeBookingId("0");
                session.setInvoiceRaised(false);
                paymentdone.setVisibility(View.GONE);
                reviewdone.setVisibility(View.VISIBLE);
                ratinglayout.setVisibility(View.VISIBLE);
                Singleton.getInstance().isPaymentDone = true;
                Singleton.getInstance().payment_type="";
                // This path leaves for the home screen immediately instead of waiting for
                // payForBooking to answer.
                Intent i = new Intent(this, ResideMenuActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.taxi_activity_open_scale,R.anim.taxi_activity_close_translate);
            }
            else
                Toast.makeText(this, "Payment Failed.", Toast.LENGTH_LONG).show();
        }
        else if(requestCode==12012){
            // PayPal success keeps this screen until payForBooking answers; that task's
            // onPostExecute then navigates home.
            if (resultCode == RESULT_OK) {
                StorePendingAmount("", "", "");
                String result = data.getStringExtra("result");
                // The transaction id must be stored before execute below, since the task's
                // doInBackground reads txanId when it builds the request.
                txanId = data.getStringExtra("TxnId");
                Toast.makeText(this, "Payment successful "+result, Toast.LENGTH_LONG).show();
                new BackgroundCancelReview().execute();
                session.storeAptDate(null);
                session.storeBookingId("0");
                session.setInvoiceRaised(false);
                paymentdone.setVisibility(View.GONE);
                reviewdone.setVisibility(View.VISIBLE);
                ratinglayout.setVisibility(View.VISIBLE);
                Singleton.getInstance().isPaymentDone = true;
                Singleton.getInstance().payment_type = "";

            }
            // A cancelled PayPal flow keeps the invoice raised and isPaymentDone false, so back
            // stays blocked; result codes other than OK and CANCELED do nothing.
            if (resultCode == RESULT_CANCELED) {
                Singleton.getInstance().isPaymentDone = false;
                session.setInvoiceRaised(true);
                session.setBookingCancelled(false);
                Toast.makeText(this, "Payment Failed", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Shows a non-cancellable error dialog with the given message whose only button closes it; the
     * title always comes from R.string.error.
     */
    private void alertDialog(String Title,String Val) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getResources().getString(R.string.error));
        alertDialogBuilder
                .setMessage(Val)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts the rating and review to updateSlaveReview, then either leaves for the home screen or
     * shows the server's error, depending on errFlag and payment mode.
     */
    class BackgroundSubmitReview extends AsyncTask<String,Void,String>{
        private String jsonResponse,TAG=null;
        BookAppointmentResponse response;
        float rating;
        String revi;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Views are read here on the main thread because doInBackground runs on a worker
            // thread, where touching them is not allowed.
            rating = ratingBar.getRating();
            revi = review.getText().toString();
        }
        @Override
        protected String doInBackground(String... params) {
            SessionManager session = new SessionManager(context);
            String url = VariableConstants.BASE_URL+"updateSlaveReview";
            Utility utility = new Utility();
            String curenttime = utility.getCurrentGmtTime();
            Map<String,String> kvPairs = new HashMap<String,String>();
            kvPairs.put("ent_sess_token",session.getSessionToken());
            kvPairs.put("ent_dev_id",session.getDeviceId());
            // Driver email and appointment date come from the Singleton, which only
            // BackgroundGetInvoiceDetails fills here; on the ValueStr route they hold whatever was
            // stored there before.
            kvPairs.put("ent_dri_email",Singleton.getInstance().pass_email);
            kvPairs.put("ent_appnt_dt",Singleton.getInstance().appoint_date);
            // The rating is truncated to an int, so a 3.5-star rating is sent as "3".
            kvPairs.put("ent_rating_num",""+(int) rating);
            if(revi!=null)
                kvPairs.put("ent_review_msg",revi);
            kvPairs.put("ent_date_time",curenttime);
            Log.e("InvoiceActivity", "kv pairs BackgroundSubmitReview" + kvPairs);
            HttpResponse httpResponse = null;
            try {
                httpResponse = Utility.doPost(url,kvPairs);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                System.out.println("doPost Exception......."+e);
            } catch (IOException e) {
                e.printStackTrace();
                // exception occured.
                System.out.println("doPost Exception......."+e);
            }
            if(httpResponse != null) {
                try {
                    jsonResponse = EntityUtils.toString(httpResponse.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                    System.out.println("doPost Exception......."+e);
                }  // exception occured
                catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("doPost Exception......."+e);
                }  // exception occured
            }
            Log.e("InvoiceActivity", "BackgroundSubmitReview Response : " + jsonResponse);
            if(jsonResponse!=null){
                Gson gson = new Gson();
                response = gson.fromJson(jsonResponse,BookAppointmentResponse.class);
            }
            return null;
        }
        @Override
        protected void onPostExecute(String val) {
            super.onPostExecute(val);
            try {
                // The try absorbs any exception from dismiss, such as when progressDialog is still
                // null because the payment button created none.
                progressDialog.dismiss();
            }catch (Exception ex){}
            // A null response from a failed request does nothing after the dismiss, leaving the
            // rider on this screen.
            if(response!=null){
                // On success the promo code is reset for every mode; only non-PayU, non-PayPal
                // modes go home here.
                if(response.getErrFlag().equals("0")){
                    session.setPromoCodeId("0");
                    if (session.getPaymentMode().equalsIgnoreCase("Payu") || session.getPaymentMode().equalsIgnoreCase("Paypal"))
                    {
                        // PayU and PayPal leave this screen once their payment result arrives
                    }
                    else
                    {
                        session.setDriverArrived(false);
                        session.setTripBegin(false);
                        session.setDriverOnWay(false);
                        session.storeBookingId("0");
                        Intent i = new Intent(context, ResideMenuActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes this activity's stack, and
                        // finish also ends this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.taxi_activity_open_scale, R.anim.taxi_activity_close_translate);
                        finish();
                    }
                }else {
                    // The error branch clears the appointment date for every mode but clears the
                    // booking id only for cash and Stripe.
                    session.storeAptDate(null);
                    if (session.getPaymentMode().equalsIgnoreCase("Cash") || session.getPaymentMode().equalsIgnoreCase("Stripe"))
                        session.storeBookingId("0");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.error));
                    alertDialogBuilder
                            .setMessage(response.getErrMsg())
                            .setCancelable(false)
                            .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                // Leaving through the dialog's button resets the promo code,
                                // invoice flag and payment type before the home screen opens.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    session.setPromoCodeId("0");
                                    session.setInvoiceRaised(false);
                                    Singleton.getInstance().payment_type = "";
                                    Intent i = new Intent(context, ResideMenuActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.taxi_activity_open_scale, R.anim.taxi_activity_close_translate);
                                    finish();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }
    }
    /**
     * Formats with two decimals in the default locale, so 7.0 becomes "7.00" and 3.14159 becomes
     * "3.14", and locales with a decimal comma print a comma.
     */
    private String round(double d){
        return String.format("%.2f", d);
    }

    /**
     * Opens the PayU screen with the order and customer details and waits for its result under
     * REQUEST_CODE_FOR_PAYU.
     */
    public void payuPayment( String amount,String orderId,String appId,String firstName,String lastName,String email,String mobile,
                             String marchentKey,String saltKey,String pageType){

        Log.i("TaxiPayment", " amount:"+amount+" orderId:"+orderId+" appid:"+appId+" firstName"+firstName+" lastname"+lastName+" email"+
                email+ " mobile"+mobile+" marchentKey"+marchentKey +" pageType"+pageType);
        Intent intent = new Intent(this,AppypiePayUActivity.class);
        intent.putExtra("amount",amount);
        intent.putExtra("pageTitle",getString(R.string.app_name));
        intent.putExtra("orderid",orderId);
        intent.putExtra("appId",HomeActivity.appId);
        intent.putExtra("firstName", firstName);
        intent.putExtra("lastName", lastName);
        intent.putExtra("email", email);
        intent.putExtra("mobile", mobile);
        intent.putExtra("key",marchentKey);
        intent.putExtra("salt",saltKey);
        // The base URL and app id extras come from HomeActivity's static fields, and pageType is
        // always sent as "taxi".
        intent.putExtra("baseUrl",HomeActivity.baseUrl);
        intent.putExtra("pageType","taxi");
        startActivityForResult(intent, VariableConstants.REQUEST_CODE_FOR_PAYU);
    }
    @Override
    public void onBackPressed() {
        // Stays true only after a payment, a dispute or a payForBooking reply marks it; until then
        // back presses only show a toast.
        if(!Singleton.getInstance().isPaymentDone) {
            Toast.makeText(this,"Please pay before leaving this page.",Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Fetches the invoice for the stored appointment and renders it the same way setInfo does,
     * also recording the payment mode through initPayment.
     */
    class BackgroundGetInvoiceDetails extends AsyncTask<String,Void,String>{
        public InvoiceActivity activity;
        private String jsonResponse,TAG=null;
        InvoiceResponse response;
        public BackgroundGetInvoiceDetails(InvoiceActivity activity){
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared progressDialog field, so a dialog created earlier is no longer
            // dismissed through it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            if(progressDialog!=null){
                progressDialog.show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            SessionManager session = new SessionManager(context);
            String url = VariableConstants.BASE_URL+"getAppointmentDetails";
            Utility utility = new Utility();
            String curenttime = utility.getCurrentGmtTime();
            // Copies the session's driver email and appointment date into the Singleton, where the
            // review, dispute and payment requests read them; null session values leave the
            // Singleton's earlier values in place.
            if(session.getDriverEmail()!= null)
                Singleton.getInstance().pass_email = session.getDriverEmail();
            if(session.getAptDate()!= null)
                Singleton.getInstance().appoint_date = session.getAptDate();

            Map<String,String> kvPairs = new HashMap<String,String>();
            kvPairs.put("ent_sess_token",session.getSessionToken());
            kvPairs.put("ent_dev_id",session.getDeviceId());
            kvPairs.put("ent_email",Singleton.getInstance().pass_email);
            kvPairs.put("ent_appnt_dt",Singleton.getInstance().appoint_date);
            kvPairs.put("ent_user_type","2");
            kvPairs.put("ent_date_time",curenttime);
            System.out.println("Invoice getAppointmentDetails request : " + kvPairs.toString());
            HttpResponse httpResponse = null;
            try {
                httpResponse = Utility.doPost(url,kvPairs);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(httpResponse != null) {
                try {
                    jsonResponse = EntityUtils.toString(httpResponse.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String val) {
            super.onPostExecute(val);
            try{
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception ex){
            }
            // A null reply shows the timeout toast, and since response then stays null, the
            // server_error toast below also appears.
            if(jsonResponse!=null){
                System.out.println("Invoice getAppointmentDetails jsonResponse" + jsonResponse);
                Gson gson = new Gson();
                response = gson.fromJson(jsonResponse, InvoiceResponse.class);
                System.out.println("getAppointmentDetails response : " + response);
                // Called before the labels are filled, so the stored mode is updated even when
                // errFlag is not 0.
                initPayment(jsonResponse);
            }else {
                Toast.makeText(context,""+getResources().getString(R.string.requestTimeout),Toast.LENGTH_SHORT).show();
            }
            if(response!=null){
                try{
                    // A missing cancel status is ignored, as in setInfo.
                    if(response.getCancel_status().equals("9")){
                        alertDialog("Error",response.getCancel_message());
                    }
                }
                catch (Exception e){
                }
                // Mirrors the rendering in setInfo line for line; keep both in sync when adding or
                // renaming invoice fields.
                if(response.getErrFlag().equals("0")){
                    Pickup.setText(response.getAddr1());
                    Pickup_Date.setText(response.getPickupDt());
                    Dropoff.setText(response.getDropAddr1());
                    Drop_Date.setText(response.getDropDt());
                    Distance.setText(round(Double.parseDouble(response.getDis()))+session.getDistanceUnit());
                    // Parsed fare values feed both the PayU and PayPal amount and the
                    // payForBooking request.
                    totalAmountForSendToServer = Double.parseDouble(response.getFare());
                    Avg_Speed.setText(round(Double.parseDouble(response.getAvgSpeed())) + session.getDistanceUnit() + "/h");
                    booking_id.setText("Booking ID: " + response.getBid());
                    getTotalFareFromDriver = Double.parseDouble(response.getFare());
                    getDiscountlFareFromDriver = Double.parseDouble(response.getDiscount());
                    total_fare.setText("Total Fare: " + session.getCurrencySymbol() + " " + round(getTotalFareFromDriver));
                    discount_fare.setText("Total Discount: " + session.getCurrencySymbol() + " " + round(getDiscountlFareFromDriver));

                    try {
                        String dropDate = response.getDropDt();
                        System.out.println("Driver Started getDropDt=" + dropDate);

                        String StartTime = response.getPickupDt();
                        System.out.println("Driver Started StartTime=" + StartTime);

                        String[] StartTime2 = StartTime.split(" ")[1].split(":");
                        String[] currentTime2 = dropDate.split(" ")[1].split(":");

                        int hours = Integer.parseInt(currentTime2[0]) - Integer.parseInt(StartTime2[0]);
                        int min = Integer.parseInt(currentTime2[1]) - Integer.parseInt(StartTime2[1]);
                        int sec = Integer.parseInt(currentTime2[2]) - Integer.parseInt(StartTime2[2]);
                        if (min < 0) {
                            min = -min;
                        }
                        Duration.setText(response.getDur());
                    }catch (Exception ex){
                        Duration.setText(response.getDur());
                    }
                }else {
                    Toast.makeText(context,""+response.getErrMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context,""+getResources().getString(R.string.server_error),Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Posts the payment to payForBooking with the invoice fare and txanId and, on any reply,
     * clears the booking state and returns to ResideMenuActivity.
     */
    class BackgroundCancelReview extends AsyncTask<String,Void,String>{
        private String jsonResponse,TAG=null;
        DisputeResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates its own dialog because the cash and payment-result paths start this task
            // without showing one.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            SessionManager session = new SessionManager(InvoiceActivity.this);
            String url = VariableConstants.BASE_URL+"payForBooking";
            Utility utility = new Utility();
            String curenttime = utility.getCurrentGmtTime();
            Map<String,String> kvPairs = new HashMap<String,String>();
            kvPairs.put("ent_sess_token",session.getSessionToken());
            kvPairs.put("ent_dev_id",session.getDeviceId());
            // The appointment date comes from the Singleton, not the session, so clearing the
            // session date right after execute has no effect on this request.
            kvPairs.put("ent_appnt_dt", Singleton.getInstance().appoint_date);
            // A double concatenated to a string keeps one decimal at least, so a fare of 120 is
            // sent as "120.0"; the tip is always zero.
            kvPairs.put("ent_actual_amount", ""+getTotalFareFromDriver);
            kvPairs.put("ent_tip_amount", "0");
            kvPairs.put("ent_total_amount", "" + totalAmountForSendToServer);
            // Falls back to the appointment date as the time stamp when the GMT time string is
            // empty.
            if (TextUtils.isEmpty(curenttime))
                kvPairs.put("ent_date_time", Singleton.getInstance().appoint_date);
            else
                kvPairs.put("ent_date_time", curenttime);
            // Empty for cash, the generated order id for PayU, or the returned TxnId for PayPal.
            kvPairs.put("transaction_id", txanId);
            Log.e("InvoiceActivity", "BackgroundCancelReview kvpair : " + kvPairs);
            HttpResponse httpResponse = null;
            try {
                httpResponse = Utility.doPost(url,kvPairs);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(httpResponse != null) {
                try {
                    jsonResponse = EntityUtils.toString(httpResponse.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.e("InvoiceActivity", "BackgroundCancelReview: " + jsonResponse);
            if(jsonResponse!=null){
                Gson gson = new Gson();
                response = gson.fromJson(jsonResponse,DisputeResponse.class);
            }
            return null;
        }
        @Override
        protected void onPostExecute(String val) {
            super.onPostExecute(val);
            try{
                progressDialog.dismiss();
            }catch (Exception ex){}
            // A null response, from a failed request, leaves the screen open with only the dialog
            // dismissed.
            if(response!=null){
                // On success the rating panel is shown and then the screen leaves at once for
                // ResideMenuActivity, so the panel is not usable from this path.
                if(response.getErrFlag().equals("0")){
                    session.storeAptDate(null);
                    paymentdone.setVisibility(View.GONE);
                    reviewdone.setVisibility(View.VISIBLE);
                    ratinglayout.setVisibility(View.VISIBLE);
                    session.setPromoCodeId("0");
                    session.setInvoiceRaised(false);
                    Singleton.getInstance().isPaymentDone = true;
                    Singleton.getInstance().payment_type="";
                    Intent i = new Intent(InvoiceActivity.this, ResideMenuActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.taxi_activity_open_scale,R.anim.taxi_activity_close_translate);
                }else {
                    // On a server error the booking is cleared and payment marked done anyway, the
                    // error text is shown, and the screen still leaves for the home screen.
                    session.storeAptDate(null);
                    session.storeBookingId("0");
                    session.setInvoiceRaised(false);
                    Singleton.getInstance().isPaymentDone = true;
                    Singleton.getInstance().payment_type = "";
                    Log.e("InvoiceActivity", "BackgroundCancelReview ERROR: " + response.getErrMsg());
                    Toast.makeText(InvoiceActivity.this, "Error: "+response.getErrMsg(), Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(InvoiceActivity.this, ResideMenuActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.taxi_activity_open_scale,R.anim.taxi_activity_close_translate);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed stops Android
        // from reporting a leaked window.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }
}
