/*
 * Each test signs in and launches ResideMenuActivity with the intent that sign-in returned. Menu
 * items swap the fragment shown in main_fragment. open() clicks an item, idles the main looper so
 * the fragment transaction commits, then returns the current fragment. The tests cover the home
 * car list, payment choice, the support pager and mail link, the support form and the contact
 * page.
 */
package com.brivenia.appypie.taxi;

import static com.brivenia.appypie.taxi.TaxiTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.VariableConstants;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu and its screens, signed in against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private ResideMenuActivity menu;

    @Before
    public void openMenu() throws Exception {
        menu = launch(ResideMenuActivity.class, signIn("ann@example.com", "secret1"));
    }

    private Fragment open(int menuId) {
        menu.findViewById(menuId).performClick();
        // Fragment transactions are posted to the main looper, so the new fragment is only found
        // after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private int backgroundOf(View view) {
        // Reports the drawable resource that the background was created from, so highlights and
        // dots are compared by resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void menuOpensEachScreen() {
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomePageFragment);
        assertTrue(open(R.id.menu_payment) instanceof PaymentMenu);
        assertTrue(open(R.id.menu_support) instanceof SupportFragment);
        assertTrue(open(R.id.menu_my_support) instanceof MySupportFragment);
        assertTrue(open(R.id.menu_contact) instanceof ContactFragment);
        // Change password opens an activity, not a fragment.
        menu.findViewById(R.id.menu_change_password).performClick();
        assertEquals(ChangePassword.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homePageListsCarTypesAndTapMovesHighlight() throws Exception {
        RecyclerView cars = menu.findViewById(R.id.cars_list);
        // Car types arrive asynchronously, so the test waits for the adapter and all three rows.
        assertTrue(waitFor(() -> cars.getAdapter() != null && cars.getChildCount() == 3));
        assertEquals("Sedan", ((TextView) cars.getChildAt(1).findViewById(R.id.four_car_type_name)).getText());
        assertEquals(R.drawable.taxi_home_carinfo_caricon_blue_1, backgroundOf(cars.getChildAt(0).findViewById(R.id.four_cars_button)));
        cars.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first car starts highlighted. Tapping the third moves the blue icon to it and puts
        // the first car back on taxi_dummy.
        assertEquals(R.drawable.taxi_dummy, backgroundOf(cars.getChildAt(0).findViewById(R.id.four_cars_button)));
        assertEquals(R.drawable.taxi_home_carinfo_caricon_blue_1, backgroundOf(cars.getChildAt(2).findViewById(R.id.four_cars_button)));
    }

    @Test
    public void paymentChoiceSavesModeAndConfirms() {
        View payment = open(R.id.menu_payment).getView();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.view_PayPal).getVisibility());
        payment.findViewById(R.id.view_Cash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView confirmation = menu.findViewById(R.id.textView3);
        assertEquals("You have choosen default Cash Payment Type", confirmation.getText());

        // TaxiJSON is shared static data, so removing the key hides the PayPal option when the
        // screen is opened again.
        VariableConstants.TaxiJSON.remove("paypalPaymentMethod");
        payment = open(R.id.menu_payment).getView();
        assertEquals(View.GONE, payment.findViewById(R.id.view_PayPal).getVisibility());
        payment.findViewById(R.id.view_Card).performClick();
        // The card option starts SelectCardActivity for a result. Submitting there returns
        // RESULT_OK and sets the session mode to Card.
        Intent card = shadowOf(menu).getNextStartedActivityForResult().intent;
        SelectCardActivity select = launch(SelectCardActivity.class, card);
        select.findViewById(R.id.btnSubmit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("Card", new SessionManager(menu).getPaymentMode());
    }

    @Test
    public void supportPagerSwipesAndMailLinkWarnsOffline() {
        View support = open(R.id.menu_support).getView();
        View pager = support.findViewById(R.id.support_horz_pager);
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x=250 to x=50 in 10 ms steps, lifted at 40 ms, is a 200-pixel swipe
        // that moves the pager to its second page.
        float[] xs = {250, 200, 120, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 100, 0));
        assertEquals(R.drawable.taxi_support_pagecontroller_on, backgroundOf(support.findViewById(R.id.round_image_2)));
        assertEquals(R.drawable.taxi_support_pagecontroller_off, backgroundOf(support.findViewById(R.id.round_image_1)));

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removing the active network makes the latest broadcast carry STATUS "0", and the mail
        // link then answers with the connection-failure alert.
        shadowOf(cm).setActiveNetworkInfo(null);
        support = open(R.id.menu_support).getView();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("0", sent.get(sent.size() - 1).getStringExtra("STATUS"));
        support.findViewById(R.id.mail_click).performClick();
        assertEquals(menu.getString(R.string.network_connection_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void supportFormChecksFieldsThenMailsOwner() throws Exception {
        open(R.id.menu_my_support);
        // Only the name is filled, so the first failing check is the blank email.
        fillAndClick(menu, R.id.etName, "Ann", R.id.btnSubmit);
        assertTrue(toastShown("Email cannot be blank."));
        fillAndClick(menu, R.id.etEmail, "ann@example.com", R.id.etPhoneNo, "5550101", R.id.etYourConcern, "Lost bag", R.id.btnSubmit);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent sits inside a chooser and targets the owner address from settings. Its
        // body puts each field on its own line, with a space before each newline.
        assertEquals("owner@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Taxi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Name : Ann \nPhone No : 5550101 \nEmail : ann@example.com \nConcern : Lost bag",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactPageLoadsWithProgress() {
        View contact = open(R.id.menu_contact).getView();
        WebView web = contact.findViewById(R.id.reservation);
        View progress = contact.findViewById(R.id.progressBar);
        assertEquals("http://reservations.example", shadowOf(web).getLastLoadedUrl());
        // The progress bar is shown while a page loads and hidden once it finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://reservations.example", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://reservations.example");
        assertEquals(View.GONE, progress.getVisibility());
    }
}
