/*
 * Collects the user's name, phone, email and concern, checks that none is empty, and hands them to
 * an email app addressed to the owner email read from the bundled www/manifest.json asset. onClick
 * reads the four inputs, getValue validates them, and onClick then builds a mailto intent whose
 * subject is the app name and whose body holds the four values. getUserProfile separately posts
 * the session token, device id and current GMT time to the getProfile endpoint; its error handler
 * dismisses the dialog passed in.
 */
package com.brivenia.appypie.taxi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.Utility;
import com.brivenia.appypie.taxi.utilities.VariableConstants;
import com.brivenia.appypie.utils.StaticData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My Support Fragment lets the user send a support request to the app owner by e-mail
 */
public class MySupportFragment extends Fragment implements View.OnClickListener {
    private EditText etName,etPhone,etEmail,etConcern;
    private  Button  btnSubmit;
    private static final String TAG = "MySupportFragment";
    /**
     * Kept across onCreateView calls so that an earlier inflated view can be detached from its old
     * parent before a new one replaces it.
     */
    private View view;
    /**
     * Refilled from the inputs on every submit; ownerEmail is assigned only when the manifest
     * parses.
     */
    String name, phone, email, concern, ownerEmail;

    public MySupportFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Closes any soft keyboard showing for this fragment's window once the activity exists.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        /*on Create view calling load Xml method to load the view*/
        if (view != null) {
            // A View can have only one parent, so an earlier view that is still attached is
            // removed before inflating again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.my_support_fragment, container, false);
        } catch (InflateException e) {
        }
        initializeVariables(view);
        return view;


    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Method to Initialize All variables
     *
     * @param v
     */
    private void initializeVariables(View v) {
        etName     = (EditText)v.findViewById(R.id.etName);
        etPhone     = (EditText)v.findViewById(R.id.etPhoneNo);
        etEmail    = (EditText)v.findViewById(R.id.etEmail);
        etConcern = (EditText)v.findViewById(R.id.etYourConcern);

        btnSubmit   = (Button)v.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // The inputs are read fresh on every tap, so getValue checks what is on screen
                // now.
                name = etName.getText().toString();
                email = etEmail.getText().toString();
                phone = etPhone.getText().toString();
                concern = etConcern.getText().toString();
                if(getValue())
                {
                    // The owner email comes from the manifest's appData object; a missing
                    // owneremail key gives "" through optString.
                    String wwaManifest = StaticData.getJSONFromAsset(getActivity(), "www/manifest.json");

                    try {
                        JSONObject jsonWWaManifest = new JSONObject(wwaManifest);
                        JSONObject json = jsonWWaManifest.getJSONObject("appData");
                        ownerEmail = json.optString("owneremail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, name "Ann" and phone "555" give the lines "Name : Ann " and
                    // "Phone No : 555 ", each with a trailing space before the newline.
                    String message = "Name : "+name+" \n"+ "Phone No : "+phone+" \n"+"Email : "+email+" \n"+"Concern : "+concern;
                    // ACTION_SENDTO with a mailto uri limits the chooser to apps that handle mail.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",ownerEmail, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, StaticData.getAppName(getActivity()));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }

                break;

        }
    }
    private boolean getValue(){
        // Checks name, email, phone and concern in that order, and only the first empty one gets a
        // toast. Text made only of spaces counts as filled, because TextUtils.isEmpty checks
        // length only.
        boolean isboolean = false;
        if(TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "Name cannot be blank.", Toast.LENGTH_SHORT).show();
            isboolean = false;
        }
        else  if(TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), "Email cannot be blank.", Toast.LENGTH_SHORT).show();
            isboolean = false;
        }
        else  if(TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "Phone cannot be blank.", Toast.LENGTH_SHORT).show();
            isboolean = false;
        }
        else  if(TextUtils.isEmpty(concern)) {
            Toast.makeText(getActivity(), "User concern cannot be blank.", Toast.LENGTH_SHORT).show();
            isboolean = false;
        }
        else{
            isboolean = true;

        }

        return isboolean;
    }

    private void getUserProfile(final ProgressDialog dialogL)
    {
        RequestQueue volleyRequest = Volley.newRequestQueue(getActivity());
        // Initialize a new StringRequest
        StringRequest myReq = new StringRequest(Request.Method.POST, VariableConstants.BASE_URL+"getProfile", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // The caller's dialog is dismissed only here, on failure.
                dialogL.dismiss();
                Toast.makeText(getActivity(), "System error in getting user Info please retry", Toast.LENGTH_LONG)
                        .show();
                System.out.println("Error for volley");

            }
        }){
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> kvPair = new HashMap<String, String>();

                // The session is built per request from getActivity(), so it reads the token and
                // device id current when Volley builds the body.
                SessionManager session=new SessionManager(getActivity());
                Utility utility = new Utility();
                String curenttime = utility.getCurrentGmtTime();
                kvPair.put("ent_sess_token", session.getSessionToken());
                kvPair.put("ent_dev_id", session.getDeviceId());
                kvPair.put("ent_date_time", curenttime);


                System.out.println("getprofile request");
                return kvPair;
            }
        };

        volleyRequest.add(myReq);
    }
}
