/*
 * Wires every entry in MENU_IDS to onClick. Most entries swap their fragment into
 * R.id.main_fragment; change password starts a separate activity instead. Swaps replace the
 * fragment in place and are not added to the back stack, so back leaves this activity rather than
 * returning to the previous screen.
 */
package com.brivenia.appypie.taxi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brivenia.appypie.R;

/**
 * Main menu: hosts the taxi screens in R.id.main_fragment, the home page first.
 */
public class ResideMenuActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Every id must exist in taxi_reside_menu, because onCreate calls setOnClickListener on
     * findViewById's result without a null check. An id added here also needs a case in onClick,
     * or its taps do nothing.
     */
    private static final int[] MENU_IDS = {R.id.menu_home, R.id.menu_payment, R.id.menu_support,
            R.id.menu_my_support, R.id.menu_contact, R.id.menu_change_password};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taxi_reside_menu);
        for (int id : MENU_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Only on a fresh start. After recreation, the fragment manager restores the fragment that
        // was showing, and adding the home page again would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomePageFragment());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_home:
                showFragment(new HomePageFragment());
                break;
            case R.id.menu_payment:
                showFragment(new PaymentMenu());
                break;
            case R.id.menu_support:
                showFragment(new SupportFragment());
                break;
            case R.id.menu_my_support:
                showFragment(new MySupportFragment());
                break;
            case R.id.menu_contact:
                showFragment(new ContactFragment());
                break;
            case R.id.menu_change_password:
                startActivity(new Intent(this, ChangePassword.class));
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // Every tap builds a new instance, even of the screen already shown, so that screen's view
        // is created again.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, "fragment").commit();
    }
}
