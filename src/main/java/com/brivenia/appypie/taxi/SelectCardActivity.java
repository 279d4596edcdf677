/*
 * Shows the card layout with the action bar's back icon. Submitting stores "Card" as the session's
 * payment mode and returns RESULT_OK to the caller. The back icon leaves through onBackPressed,
 * which gives the caller the default RESULT_CANCELED.
 */
package com.brivenia.appypie.taxi;

import android.os.Bundle;
import android.view.View;

import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.taxi.utilities.SessionManager;

/**
 * Card payment choice: confirming saves the payment mode "Card" and returns RESULT_OK.
 */
public class SelectCardActivity extends AppCompactView implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.taxi_select_card);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        new SessionManager(this).setPaymentMode("Card");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();
    }
}
