/*
 * Reuses SigninActivity's screen, session handling and request code and changes only the layout
 * and the form. Name, e-mail, phone and password are checked in that order, and the first empty
 * one stops the submit with a toast. A full form goes to slaveSignup, and its success answer is
 * stored like a sign-in.
 */
package com.brivenia.appypie.taxi;

import android.view.View;
import android.widget.EditText;

import com.brivenia.appypie.R;

import java.util.HashMap;

/**
 * Register with name, e-mail, phone and password; a good answer signs the new passenger in.
 */
public class SignupActivity extends SigninActivity {

    @Override
    int getLayoutId() {
        return R.layout.taxi_signup;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> kvPair = new HashMap<String, String>();
        if (isFilled((EditText) findViewById(R.id.etName), "ent_first_name", "Name cannot be blank.", kvPair)
                && isFilled(etEmail, "ent_email", "Email cannot be blank.", kvPair)
                && isFilled((EditText) findViewById(R.id.etPhoneNo), "ent_mobile", "Phone cannot be blank.", kvPair)
                && isFilled(etPassword, "ent_password", "Password field cannot be empty", kvPair)) {
            sendRequest("slaveSignup", kvPair);
        }
    }
}
