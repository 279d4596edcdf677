/*
 * Lets the signed-in user change their password. A tap on the reset layout runs passwordCheck, and
 * changePasswordN posts the old and new passwords with the session token and device id only when
 * that check passes. passwordCheck copies the three inputs into pwd, newPwd and conPwd, and the
 * request's getParams reads pwd and conPwd from those fields, so the check has to run before each
 * post. The reply is judged by the text of its errMsg: one phrase shows an error toast, another
 * closes the screen, and any other text leaves the screen as it is.
 */
package com.brivenia.appypie.taxi;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * ChangePassword Activity class to change user's password
 */
public class ChangePassword extends AppCompactView implements View.OnClickListener {

    ProgressDialog progressBar;
    EditText etPwd, etNewPwd, etConPwd;
    /**
     * Filled by passwordCheck and read later by getParams, so they hold the values from the most
     * recent passing check.
     */
    String pwd, newPwd, conPwd;
    LinearLayout linearPwd;
    SessionManager session;
    ActionBar actionBar;
    RequestQueue volleyRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because init looks up the three password inputs and
        // the reset layout by id in it.
        setLayoutView(R.layout.taxi_change_password);
        init();

    }

    // Method to Initialize all the variables for Change Password Activity
    private void init() {
        session = new SessionManager(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        progressBar=new ProgressDialog(this);
        etPwd= (EditText) findViewById(R.id.editOldPassword);
        etNewPwd= (EditText) findViewById(R.id.editnewPassword);
        etConPwd= (EditText) findViewById(R.id.editConfirmPassword);
        linearPwd= (LinearLayout) findViewById(R.id.editLinearPwd);
        // The clickable target is this layout, not a button, and onClick matches on the layout's
        // id.
        linearPwd.setOnClickListener(this);

    }

    //Method to handle if Reset button is clicked
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.editLinearPwd:
                if(passwordCheck()){
                    changePasswordN();
                }
                break;
        }

    }

    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();

    }

    //Method to Check if password match with confirm password
    private boolean passwordCheck() {
        // Checks run in the order old, new, confirm, then match, and only the first failing one
        // shows a toast. For example, all three filled with new "abc1" and confirm "abc2" gives
        // the mismatch toast and returns false.
        boolean valid=true;
        if(!TextUtils.isEmpty(etPwd.getText().toString())){
            pwd=etPwd.getText().toString();
            if(!TextUtils.isEmpty(etNewPwd.getText().toString())){
                newPwd=etNewPwd.getText().toString();
                if(!TextUtils.isEmpty(etConPwd.getText().toString())){
                    conPwd=etConPwd.getText().toString();
                    // The comparison is exact and nothing is trimmed, so "abc " and "abc" differ,
                    // while a password made only of spaces passes the empty checks.
                    if(newPwd.equals(conPwd)){
                        valid=true;
                    }else{
                        valid=false;
                        Toast.makeText(this,"New Password and Confirm Password should be same",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    valid=false;
                    Toast.makeText(this,"Confirm Password field cannot be empty",Toast.LENGTH_SHORT).show();
                }
            }else {
                valid=false;
                Toast.makeText(this,"New Password field cannot be empty",Toast.LENGTH_SHORT).show();
            }
        }else {
            valid=false;
            Toast.makeText(this,"Password field cannot be empty",Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
    //Method sending request to web to change password
    private void changePasswordN() {
        // The first submit creates the request queue that every submit posts to BASE_URL + "changePassword".
        if (volleyRequest == null) volleyRequest = Volley.newRequestQueue(this);
        // Volley runs both listeners on the main thread, so they can show toasts and finish the
        // activity directly.
        StringRequest myReq = new StringRequest(Request.Method.POST, VariableConstants.BASE_URL+"changePassword", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject job=new JSONObject(response);
                    // optString gives "" when errMsg is absent, so such a reply matches neither
                    // phrase and nothing is shown.
                    String str=job.optString("errMsg");
                    if(str.contains("Old password is wrong")){
                        Toast.makeText(ChangePassword.this,"Old password is wrong",Toast.LENGTH_SHORT).show();
                    }else if(str.contains("Your password is updated")){
                        Utility.printLog("Success of changing password" + response);
                        Toast.makeText(ChangePassword.this,"Password change successfully",Toast.LENGTH_SHORT).show();
                        // The screen closes only on the success phrase; a wrong old password keeps
                        // it open for another try.
                        ChangePassword.this.finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(ChangePassword.this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChangePassword.this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
                Log.e("ChangePassword","Password Change ERROR: " + error.toString());
                Utility.printLog("Error for volley getLoupon info ");
            }
        }) {
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> kvPair = new HashMap<String, String>();
                Utility utility = new Utility();
                String curenttime = utility.getCurrentGmtTime();
                Utility.printLog("", "dateandTime " + curenttime);
                kvPair.put("ent_user_type","2");
                // conPwd is sent as the new password; after a passing check it equals newPwd.
                kvPair.put("ent_password",conPwd);
                kvPair.put("ent_old_password",pwd);
                kvPair.put("ent_sess_token",session.getSessionToken());
                kvPair.put("ent_dev_id",session.getDeviceId());
                return kvPair;
            }
        };
        volleyRequest.add(myReq);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
