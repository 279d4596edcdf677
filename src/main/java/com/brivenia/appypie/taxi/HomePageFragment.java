/*
 * Inflates a horizontal RecyclerView and posts a getTypes request carrying the session's token and
 * device id. When the answer's errFlag is "0", it maps the types array to CarsDetailList objects
 * and hands them to a MyTaxiAdapter. A tap is handled by a listener set on each row view as the
 * row is attached; it tells the adapter the tapped position and then redraws the list. The host
 * activity sits in the static mActivity, which onCreateView sets and which the network callbacks
 * and the adapter use.
 */
package com.brivenia.appypie.taxi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.pojo.CarsDetailList;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.Utility;
import com.brivenia.appypie.taxi.utilities.VariableConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home page: the car types from the server in a horizontal row; a tap highlights the car.
 */
public class HomePageFragment extends Fragment {
    /**
     * Static, so every instance shares it and it keeps whichever activity last created this
     * fragment's view until the next onCreateView.
     */
    public static FragmentActivity mActivity;
    private RecyclerView carsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.taxi_home_page, container, false);
        carsList = (RecyclerView) view.findViewById(R.id.cars_list);
        carsList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Each onCreateView sends a new request, so every return to the home page reloads the car
        // types.
        getCarTypes();
        return view;
    }

    private void getCarTypes() {
        RequestQueue volleyRequest = Volley.newRequestQueue(mActivity);
        StringRequest myReq = new StringRequest(Request.Method.POST, VariableConstants.BASE_URL + "getTypes", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject job = new JSONObject(response);
                    // optString gives "" for a missing errFlag, so an answer without one counts as
                    // an error and shows its errMsg, which may also be "".
                    if (job.optString("errFlag").equals("0")) {
                        // Gson fills each CarsDetailList by field name from one entry of types,
                        // for example its type_name key. If types is absent, getJSONArray throws
                        // into the catch, and no list appears.
                        CarsDetailList[] cars = new Gson().fromJson(job.getJSONArray("types").toString(), CarsDetailList[].class);
                        showCars(new ArrayList<CarsDetailList>(Arrays.asList(cars)));
                    } else {
                        Toast.makeText(mActivity, job.optString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed answer is only logged: the list stays empty and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for a transport failure or an unsuccessful HTTP status; both
                // show the same server_error text.
                Toast.makeText(mActivity, mActivity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                SessionManager session = new SessionManager(mActivity);
                HashMap<String, String> kvPair = new HashMap<String, String>();
                kvPair.put("ent_sess_token", session.getSessionToken());
                kvPair.put("ent_dev_id", session.getDeviceId());
                kvPair.put("ent_date_time", new Utility().getCurrentGmtTime());
                return kvPair;
            }
        };
        volleyRequest.add(myReq);
    }

    private void showCars(ArrayList<CarsDetailList> cars) {
        final MyTaxiAdapter adapter = new MyTaxiAdapter(mActivity, cars);
        carsList.setAdapter(adapter);
        // The listener is set on every attach rather than once per view. A recycled row view
        // therefore still has it, and the position is looked up only at click time.
        carsList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View child) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) while the
                        // child has no adapter position, and that value is passed to the adapter
                        // as is.
                        adapter.updateVisibility(carsList.getChildAdapterPosition(child));
                        // Rebinds every row so the adapter's new selection shows on all visible
                        // items.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }
}
