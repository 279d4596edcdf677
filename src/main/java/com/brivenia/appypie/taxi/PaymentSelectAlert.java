/*
 * Confirms the chosen payment method by showing the mode name that PaymentMenu saved in
 * SessionManager just before swapping this fragment in. It inflates into the same static
 * ResideMenuItem.view that PaymentMenu uses, detaching any earlier view from its parent first.
 */
package com.brivenia.appypie.taxi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.residemenu.ResideMenuItem;
import com.brivenia.appypie.taxi.utilities.SessionManager;

public class PaymentSelectAlert extends Fragment
{

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes any soft keyboard showing for this fragment's window once the activity exists.
		imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		if (ResideMenuItem.view != null)
		{
			ViewGroup parent = (ViewGroup) ResideMenuItem.view.getParent();
			if (parent != null)
				parent.removeView(ResideMenuItem.view);
		}
		try
		{
			ResideMenuItem.view = inflater.inflate(R.layout.activity_payment_select_alert, container, false);
		} catch (InflateException e) {
			Log.e("","onCreateView  InflateException "+e);
		}
		initializeView(ResideMenuItem.view);
		return ResideMenuItem.view;
	}

	private void initializeView(View view) {

		TextView tv = (TextView)view.findViewById(R.id.textView3);
		SessionManager SM = new SessionManager(getActivity());
		// For example, after the PayPal row is tapped this reads "You have choosen default Paypal
		// Payment Type".
		tv.setText("You have choosen default "+SM.getPaymentMode()+" Payment Type");
	}

}
