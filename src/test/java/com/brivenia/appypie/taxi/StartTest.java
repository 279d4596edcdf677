package com.brivenia.appypie.taxi;

import static com.brivenia.appypie.taxi.TaxiTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.taxi.utilities.PaymentMethodInfo;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.VariableConstants;
import com.brivenia.appypie.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's settings and the splash routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReadsManifestAndOpensSplash() {
        Intent next = startHome();
        assertEquals(SplashActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("brivenia-taxi", HomeActivity.appId);
        assertEquals("http://127.0.0.1:8080", HomeActivity.baseUrl);
        assertTrue(HomeActivity.share.getHeaderPortImgURl().endsWith("header.png"));
        assertEquals("owner@example.com", StaticData.jsonObject.optJSONObject("appData").optString("owneremail"));
        assertEquals("http://127.0.0.1:8080/newLogic.php/", VariableConstants.BASE_URL);
        assertEquals("USD", VariableConstants.getCurrency());
        assertEquals("cashMethod", VariableConstants.TaxiJSON.optString("cashPaymentMethod"));
        assertEquals("payments@example.com", PaymentMethodInfo.getPaymentMethodInfo().getPaypalBusinessId());
        assertEquals("saltKey", PaymentMethodInfo.getPaymentMethodInfo().getPaySalKey());
    }

    @Test
    public void splashWithGpsOnOpensSlider() throws Exception {
        setGps(true);
        launch(SplashActivity1.class, startHome());
        assertEquals(Sliderlayout.class.getName(), splashTarget());
    }

    @Test
    public void splashWithSessionOpensMenu() throws Exception {
        setGps(true);
        Intent splash = startHome();
        new SessionManager(RuntimeEnvironment.getApplication()).setIsLogin(true);
        launch(SplashActivity1.class, splash);
        assertEquals(ResideMenuActivity.class.getName(), splashTarget());
    }

    @Test
    public void splashWithGpsOffStays() throws Exception {
        setGps(false);
        SplashActivity1 splash = launch(SplashActivity1.class, startHome());
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedActivity());
        assertFalse(splash.isFinishing());
        setGps(true);
        assertEquals(Sliderlayout.class.getName(), splashTarget());
    }

    @Test
    public void splashLeftWithGpsOffStopsPolling() throws Exception {
        setGps(false);
        launch(SplashActivity1.class, startHome()).onBackPressed();
        setGps(true);
        assertFalse(waitFor(2500, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
    }

    private static String splashTarget() throws InterruptedException {
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return nextStartedActivity().getComponent().getClassName();
    }
}
