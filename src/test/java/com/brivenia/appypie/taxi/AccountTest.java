/*
 * Drives the sign-in, registration and change-password screens through the shared test helpers,
 * and checks the toasts, the session fields and the next started activity. The last test sets the
 * static VariableConstants.BASE_URL to a port where nothing listens, so it exercises the failure
 * path. That change stays for any later code in the same process.
 */
package com.brivenia.appypie.taxi;

import static com.brivenia.appypie.taxi.TaxiTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.utilities.SessionManager;
import com.brivenia.appypie.taxi.utilities.VariableConstants;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Against the stubs/ server: sign in, register and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void signInFillsSessionAndOpensMenu() throws Exception {
        // signIn returns the intent that sign-in started, and a successful sign-in must lead to
        // the menu.
        Intent menu = signIn("ann@example.com", "secret1");
        assertEquals(ResideMenuActivity.class.getName(), menu.getComponent().getClassName());
        // A fresh SessionManager on the application context reads what sign-in stored, down to the
        // currency symbol and the distance unit.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertNotNull(session.getSessionToken());
        assertNotNull(session.getDeviceId());
        assertEquals("$", session.getCurrencySymbol());
        assertEquals("km", session.getDistanceUnit());
    }

    @Test
    public void signInRefusesEmptyFieldAndWrongPassword() throws Exception {
        useStubServer();
        startHome();
        SigninActivity signin = launch(SigninActivity.class, null);
        // Only the email is filled, so the empty password is the first check to fail. The wrong
        // password then passes the local checks and is refused by the server.
        fillAndClick(signin, R.id.etEmail, "ann@example.com", R.id.btnSubmit);
        assertTrue(toastShown("Password field cannot be empty"));
        fillAndClick(signin, R.id.etPassword, "wrong", R.id.btnSubmit);
        assertTrue(toastShown("Invalid email or password"));
        // Neither failure may start another screen or leave the session marked logged in.
        assertNull(nextStartedActivity());
        assertFalse(new SessionManager(signin).isLoggedIn());
    }

    @Test
    public void registerThenChangePassword() throws Exception {
        useStubServer();
        startHome();
        // nanoTime makes the address unique, so registration does not collide with an account left
        // on the same server by an earlier run.
        String email = "new" + System.nanoTime() + "@example.com";
        fillAndClick(launch(SignupActivity.class, null), R.id.etName, "Neil", R.id.etEmail, email,
                R.id.etPhoneNo, "5550199", R.id.etPassword, "first1", R.id.btnSubmit);
        // Registration completes asynchronously, so the test waits for the session flag before it
        // looks for the menu intent.
        assertTrue(waitFor(() -> new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn()));
        assertEquals(ResideMenuActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        ChangePassword change = launch(ChangePassword.class, null);
        // Each click below adds one more field, and the fields keep their text between clicks. The
        // toasts therefore show the check order: empty old, empty new, empty confirm, mismatch,
        // then the server's answer.
        fillAndClick(change, R.id.editLinearPwd);
        assertTrue(toastShown("Password field cannot be empty"));
        fillAndClick(change, R.id.editOldPassword, "first1", R.id.editLinearPwd);
        assertTrue(toastShown("New Password field cannot be empty"));
        fillAndClick(change, R.id.editnewPassword, "second2", R.id.editLinearPwd);
        assertTrue(toastShown("Confirm Password field cannot be empty"));
        fillAndClick(change, R.id.editConfirmPassword, "other", R.id.editLinearPwd);
        assertTrue(toastShown("New Password and Confirm Password should be same"));
        // A wrong old password with a matching confirm passes every local check, so only the
        // server can refuse it, and the screen stays open.
        fillAndClick(change, R.id.editOldPassword, "wrong", R.id.editConfirmPassword, "second2", R.id.editLinearPwd);
        assertTrue(toastShown("Old password is wrong"));
        assertFalse(change.isFinishing());
        fillAndClick(change, R.id.editOldPassword, "first1", R.id.editLinearPwd);
        assertTrue(toastShown("Password change successfully"));
        assertTrue(change.isFinishing());

        // Signing in with the new password shows that the server stored it.
        assertEquals(ResideMenuActivity.class.getName(), signIn(email, "second2").getComponent().getClassName());
    }

    @Test
    public void changePasswordNetworkFailureShowsServerError() throws Exception {
        startHome();
        // Port 0 binds a free port. Closing the socket when the try block ends leaves nothing
        // listening there, so requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            VariableConstants.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/newLogic.php/";
        }
        ChangePassword change = launch(ChangePassword.class, null);
        // All fields are filled and match, so the request is sent and then fails to connect.
        fillAndClick(change, R.id.editOldPassword, "a", R.id.editnewPassword, "b", R.id.editConfirmPassword, "b", R.id.editLinearPwd);
        assertTrue(toastShown(change.getString(R.string.server_error)));
        assertFalse(change.isFinishing());
        // The home (up) menu item closes the screen.
        shadowOf(change).clickMenuItem(android.R.id.home);
        assertTrue(change.isFinishing());
    }
}
