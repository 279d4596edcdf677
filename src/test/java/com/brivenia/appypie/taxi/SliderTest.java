/*
 * Checks the Sliderlayout onboarding screen after startHome runs before each test. open() launches
 * a new instance every time, because the button tests finish the previous one. The dots are
 * compared by the drawable resource they were created from. The header tests change the static
 * StaticData.jsonObject settings before opening, and a stored logged-in flag sends the slider
 * straight to the menu.
 */
package com.brivenia.appypie.taxi;

import static com.brivenia.appypie.taxi.TaxiTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The onboarding slider. */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {
    private Sliderlayout slider;

    @Before
    public void startApp() {
        startHome();
    }

    private Sliderlayout open() {
        slider = launch(Sliderlayout.class, null);
        return slider;
    }

    private int dotOf(int id) {
        return shadowOf(slider.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void pagerDotsFollowThePageAndButtonsOpenTheirScreens() {
        open();
        ViewPager pager = slider.findViewById(R.id.pagerview);
        // Four pages. The dot of the current page uses taxi_dot1 and the others use taxi_dot.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(R.drawable.taxi_dot1, dotOf(R.id.blinkone));
        pager.setCurrentItem(2);
        // Idling lets the page-change listener move the highlight from the first dot to the third,
        // which belongs to page index 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.taxi_dot, dotOf(R.id.blinkone));
        assertEquals(R.drawable.taxi_dot1, dotOf(R.id.blinkthree));

        slider.findViewById(R.id.login).performClick();
        assertEquals(SigninActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The login button also finishes the slider, which is why each later check opens a new
        // one.
        assertTrue(slider.isFinishing());
        open().findViewById(R.id.register).performClick();
        assertEquals(SignupActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        open().findViewById(R.id.imgBackSplash).performClick();
        assertTrue(slider.isFinishing());
    }

    @Test
    public void colourHeaderShowsTitleOnAppDataColour() {
        open();
        // The ARGB value the test expects from the header colour in the settings' appData.
        assertEquals(0xFF1565C0, ((ColorDrawable) slider.findViewById(R.id.headersetter).getBackground()).getColor());
        assertEquals(View.VISIBLE, slider.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, slider.findViewById(R.id.imgBackHeader).getVisibility());

        // settings without appData: the title header still shows
        StaticData.jsonObject.remove("appData");
        assertEquals(View.VISIBLE, open().findViewById(R.id.title).getVisibility());
    }

    @Test
    public void imageHeaderHidesTitleAndShowsImage() throws Exception {
        // The image header type makes the title INVISIBLE, not GONE, and shows the header image.
        StaticData.jsonObject.getJSONObject("appData").put("headerBarType", "image").put("innerNavbarBlurImage", 1);
        open();
        assertEquals(View.INVISIBLE, slider.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, slider.findViewById(R.id.imgBackHeader).getVisibility());
    }

    @Test
    public void signedInSessionGoesToMenu() {
        // With the logged-in flag stored, opening the slider starts the menu and finishes the
        // slider at once.
        new SessionManager(RuntimeEnvironment.getApplication()).setIsLogin(true);
        open();
        assertEquals(ResideMenuActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(slider.isFinishing());
    }
}
