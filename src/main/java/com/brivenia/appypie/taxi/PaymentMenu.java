/*
 * Lets the rider pick a payment method from card, cash, PayPal and PayU rows, showing only those
 * that VariableConstants.TaxiJSON enables. Each tap stores a type code in the Singleton. The card
 * row opens SelectCardActivity for a result. The other three rows also save a mode name in
 * SessionManager and swap PaymentSelectAlert into main_fragment, which reads that name back. Both
 * fragments inflate into the static ResideMenuItem.view, so that field holds only one of their
 * views at a time.
 */
package com.brivenia.appypie.taxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.residemenu.ResideMenuItem;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.Singleton;
import com.brivenia.appypie.taxi.utilities.VariableConstants;

import org.json.JSONObject;

/**
 *<h>PaymentMenu</h>
 *For selecting payment method
 */

public class PaymentMenu extends Fragment
{
	/**
	 * Set in onAttach; replaceFragment relies on it, so a swap works only while the fragment is
	 * attached.
	 */
	FragmentActivity myContext;
	
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
           super.onActivityCreated(savedInstanceState);
          InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0); 
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The shared static view may still sit in a previous container, and a View can have only
        // one parent, so it is detached first.
        if (ResideMenuItem.view != null)
        {
            ViewGroup parent = (ViewGroup) ResideMenuItem.view.getParent();
            if (parent != null)
                parent.removeView(ResideMenuItem.view);
        }
        try
        {
        	ResideMenuItem.view = inflater.inflate(R.layout.activity_payment_menu, container, false);
        } catch (InflateException e) {
        	Log.e("","onCreateView  InflateException "+e);
        }
        initializeView(ResideMenuItem.view);
        return ResideMenuItem.view;
    }
	
	private void initializeView(View view) {
		
		View CardView  = view.findViewById(R.id.view_Card);
		View CashView  =  view.findViewById(R.id.view_Cash);
		View Paypal = view.findViewById(R.id.view_PayPal);
		View PayU = view.findViewById(R.id.view_PayU);

		// The session is built from HomePageFragment.mActivity rather than from getActivity().
		final SessionManager session=new SessionManager(HomePageFragment.mActivity);
		
						
				CardView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						// Type codes: 1 cash, 2 card, 3 PayPal, 4 PayU.
						Singleton.getInstance().payment_type = "2";
						Intent cardIntent=new Intent(PaymentMenu.this.getActivity(),SelectCardActivity.class);
						// Request code 17 marks this card pick when the result comes back. Unlike
						// the other rows, this one saves no payment mode in the session.
						startActivityForResult(cardIntent, 17);
						getActivity().overridePendingTransition(R.anim.taxi_slide_in_up,R.anim.taxi_slide_in_up);
					}
				});
				
				CashView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						Singleton.getInstance().payment_type = "1";
						// Saved before the swap because PaymentSelectAlert reads this name when it
						// builds its view.
						session.setPaymentMode("Cash");
						replaceFragment();
					}
				});
		
		Paypal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Singleton.getInstance().payment_type = "3";
				session.setPaymentMode("Paypal");
				replaceFragment();
			}
		});
		
		PayU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Singleton.getInstance().payment_type = "4";
				session.setPaymentMode("Payu");
				replaceFragment();
			}
		});
		try {
			JSONObject jObj = VariableConstants.TaxiJSON;
			String StripeName = "";
			// A missing key leaves the name empty, and an empty name hides that row below.
			if(jObj.has("stripePaymentMethod") && jObj.getString("stripePaymentMethod") != null)
				StripeName = jObj.getString("stripePaymentMethod");
			String PayPalName = "";if(jObj.has("paypalPaymentMethod") && jObj.getString("paypalPaymentMethod") != null)
				PayPalName = jObj.getString("paypalPaymentMethod");
			String PayUName = "";if(jObj.has("payumoneyPaymentMethod") && jObj.getString("payumoneyPaymentMethod") != null)
				PayUName = jObj.getString("payumoneyPaymentMethod");
			String CashName = "";
			if(jObj.has("cashPaymentMethod") && jObj.getString("cashPaymentMethod") != null)
				CashName = jObj.getString("cashPaymentMethod");
			// Cash is the only method that needs one exact value: "CASHMETHOD" shows it, and any
			// other text hides it. Card, PayU and PayPal show for any non-empty value.
			if( CashName.equalsIgnoreCase("cashMethod")) {
				CashView.setVisibility(View.VISIBLE);
			}else {
				CashView.setVisibility(View.GONE);
			}

			if (!StripeName.isEmpty()) {
				CardView.setVisibility(View.VISIBLE);
			} else {
				CardView.setVisibility(View.GONE);
			}

			if (!PayUName.isEmpty()) {
				PayU.setVisibility(View.VISIBLE);
			} else {
				PayU.setVisibility(View.GONE);
			}

			if (!PayPalName.isEmpty()) {
				Paypal.setVisibility(View.VISIBLE);
			} else {
				Paypal.setVisibility(View.GONE);
			}
		}catch (Exception e){   }
	}
	

	
	
	
	private void replaceFragment()
	{
		// Added to the back stack, so back returns to the payment menu.
		myContext.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new PaymentSelectAlert(), "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
	}	

	@Override
	public void onAttach(Activity activity)
	{
	 // The cast requires the host to be a FragmentActivity; myContext is set before super.onAttach
	 // runs.
	 myContext=(FragmentActivity) activity; 
	 super.onAttach(activity);
	}
}
