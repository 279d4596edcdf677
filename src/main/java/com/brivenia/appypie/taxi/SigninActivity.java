/*
 * Collects the form fields into a parameter map, and sendRequest adds a new device id, a device
 * type and a GMT timestamp. It then posts the map with Volley to VariableConstants.BASE_URL plus
 * the method name. When the answer's errFlag is "0", the token, that device id, the currency
 * symbol and the distance unit go into SessionManager; the login flag is set, and the menu
 * activity replaces this one. SignupActivity reuses this flow by overriding getLayoutId and
 * onClick, so both layouts need etEmail, etPassword and btnSubmit.
 */
package com.brivenia.appypie.taxi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.Utility;
import com.brivenia.appypie.taxi.utilities.VariableConstants;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in with e-mail and password; the server's answer fills the session and opens the menu.
 */
public class SigninActivity extends AppCompactView implements View.OnClickListener {
    /**
     * Package-private so that SignupActivity can read the same e-mail and password fields.
     */
    EditText etEmail, etPassword;
    SessionManager session;
    /**
     * Created on the first submit and reused for later ones.
     */
    RequestQueue volleyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(getLayoutId());
        session = new SessionManager(this);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * onCreate calls this before any view lookup; SignupActivity overrides it to use its own
     * layout.
     */
    int getLayoutId() {
        return R.layout.taxi_signin;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> kvPair = new HashMap<String, String>();
        // && stops at the first empty field, so only one toast shows, and the password is not
        // checked while the e-mail is blank.
        if (isFilled(etEmail, "ent_email", "Email cannot be blank.", kvPair)
                && isFilled(etPassword, "ent_password", "Password field cannot be empty", kvPair)) {
            sendRequest("slaveLogin", kvPair);
        }
    }

    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();
    }

    /** Puts the field's text under key, or shows the toast when it is empty. */
    boolean isFilled(EditText field, String key, String toast, HashMap<String, String> kvPair) {
        String text = field.getText().toString();
        // isEmpty is true for null and "", but a field of only spaces passes and is sent as typed.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            return false;
        }
        kvPair.put(key, text);
        return true;
    }

    /** Posts the form to the server method; a good answer starts the session and opens the menu. */
    void sendRequest(String method, final HashMap<String, String> kvPair) {
        // A new random UUID on every submit. It is stored only after a successful answer, so the
        // session keeps the id the server accepted.
        final String deviceId = UUID.randomUUID().toString();
        kvPair.put("ent_dev_id", deviceId);
        kvPair.put("ent_device_type", "2");
        kvPair.put("ent_date_time", new Utility().getCurrentGmtTime());
        if (volleyRequest == null) volleyRequest = Volley.newRequestQueue(this);
        StringRequest myReq = new StringRequest(Request.Method.POST, VariableConstants.BASE_URL + method, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject job = new JSONObject(response);
                    // A missing errFlag reads as "" and counts as failure. If a success answer has
                    // no token, getString throws before anything is stored, and the catch shows
                    // server_error.
                    if (job.optString("errFlag").equals("0")) {
                        session.storeSessionToken(job.getString("token"));
                        session.storeDeviceId(deviceId);
                        session.storeCurrencySymbol(job.optString("currencySymbol"));
                        session.storeDistanceUnit(job.optString("distanceUnit"));
                        // Set after the other values, so isLoggedIn turns true only once the token
                        // and device id are saved.
                        session.setIsLogin(true);
                        startActivity(new Intent(SigninActivity.this, ResideMenuActivity.class));
                        // finish keeps the sign-in screen off the back stack once the menu is
                        // open.
                        finish();
                    } else {
                        Toast.makeText(SigninActivity.this, job.optString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SigninActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SigninActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                Log.e("SigninActivity", "Sign in ERROR: " + error);
            }
        }) {
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                // Returns the map filled before the request was queued, so the form fields and the
                // three added above all go into the POST body.
                return kvPair;
            }
        };
        volleyRequest.add(myReq);
    }
}
