/*
 * Drives the app's sign-in dialog and request classes against StandInServer under Robolectric. It
 * checks what their listeners receive and which account rows UserInfoStore keeps. Results arrive
 * on the main looper from background work, so every test blocks in waitFor. Other test classes
 * import waitFor and signIn from here.
 */
package app.api.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.data.HealthRecord;
import app.data.UserInfoStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Sign-in and API requests through the app's request layer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    private static final String DOCTOR = "anna.doctor@example.com";
    private Activity activity;

    @Before
    public void setUp() {
        // start() returns the running server and reset() restores its data, so account changes
        // made by one test do not leak into the next.
        StandInServer.start().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the background work has delivered. */
    public static void waitFor(BooleanSupplier done) {
        // Fails after 30 seconds of wall time. Each pass runs the work posted to the main thread,
        // then sleeps 10 ms so background threads can progress before the next check.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static HealthRecord storedRow(Activity activity, String email) {
        // Opens the store for one lookup and closes it again; returns null when no row has that
        // e-mail.
        UserInfoStore store = new UserInfoStore(activity);
        store.open();
        HealthRecord row = store.findByEmail(email);
        store.close();
        return row;
    }

    /** Runs the app's LoginDialog, as the login screen does; returns the user type that its listener gets. */
    private static int loginUserType(Activity activity, String email, String password) {
        // The listener fires on the main thread while waitFor idles the looper; only the first
        // user type it records is returned.
        final List<Integer> userTypes = new ArrayList<>();
        // LoginDialog is given the hash from StandInServer.loginHash, not the plain password.
        LoginDialog dialog = new LoginDialog(activity, email, StandInServer.loginHash(email, password),
                (username, mode, userType) -> userTypes.add(userType));
        dialog.show();
        dialog.startTokenRequest();
        waitFor(() -> !userTypes.isEmpty());
        return userTypes.get(0);
    }

    /** Signs in through the app's LoginDialog, as the login screen does; returns the stored account row. */
    public static HealthRecord signIn(Activity activity, String email, String password) {
        // A successful doctor sign-in reports user type 2; anything else fails the calling test
        // here.
        assertEquals(2, loginUserType(activity, email, password));
        return storedRow(activity, email);
    }

    @Test
    public void doctorSignsInAndTheAccountRowIsSavedActive() {
        HealthRecord row = signIn(activity, DOCTOR, "heart123");
        assertNotNull(row);
        assertTrue(row.isActive());
        // Server id 1, doctor type 2 and a non-empty token come from the server's account data.
        // loadActiveUser returning the same token shows this row is the active one.
        assertEquals(1, row.getServerId());
        assertEquals("Anna Petrova", row.getFullName());
        assertEquals(2, row.getDoctorType());
        assertFalse(row.getAccessToken().isEmpty());
        assertEquals(row.getAccessToken(), UserInfoStore.loadActiveUser(activity).getAccessToken());
        // a second sign-in updates the same row instead of adding one
        signIn(activity, DOCTOR, "heart123");
        assertEquals(row.getRowId(), storedRow(activity, DOCTOR).getRowId());
    }

    @Test
    public void anInactiveAccountOrAServerNameNoRowMatchesEndsWithoutADoctorType() throws Exception {
        String minh = "minh.doctor@example.com";
        StandInServer server = StandInServer.start();
        // first sign-in of an account the server reports inactive: no row is written
        server.setAccountField(minh, "ISACTIVED", 0);
        // User type 0 is what the listener receives when sign-in ends without a doctor type.
        assertEquals(0, loginUserType(activity, minh, "pulse456"));
        assertNull(storedRow(activity, minh));
        // an account with its row from an earlier sign-in, inactive since
        server.setAccountField(minh, "ISACTIVED", 1);
        signIn(activity, minh, "pulse456");
        server.setAccountField(minh, "ISACTIVED", 0);
        // An existing row does not change the outcome: once the server reports the account
        // inactive, the user type is again 0.
        assertEquals(0, loginUserType(activity, minh, "pulse456"));
        // the server now spells the user name otherwise, so no row has its name
        signIn(activity, DOCTOR, "heart123");
        server.setAccountField(DOCTOR, "USERNAME", "Anna.Doctor@example.com");
        // A difference in letter case alone in USERNAME is enough to stop the row lookup from
        // matching.
        assertEquals(0, loginUserType(activity, DOCTOR, "heart123"));
    }

    @Test
    public void wrongPasswordEndsInTheErrorAndNoRow() {
        LoginDialog dialog = new LoginDialog(activity, DOCTOR, StandInServer.loginHash(DOCTOR, "wrong"),
                (username, mode, userType) -> fail("listener called"));
        dialog.show();
        dialog.startTokenRequest();
        String error = activity.getString(com.belberex.ecgo.R.string.access_token_null);
        // String.valueOf turns a message not yet set into the text "null", so the wait continues
        // until the error string appears.
        waitFor(() -> error.equals(String.valueOf(shadowOf(dialog).getMessage())));
        assertNull(storedRow(activity, DOCTOR));
    }

    @Test
    public void requestReachesItsListenerWithCodeAndResponse() {
        String token = signIn(activity, DOCTOR, "heart123").getAccessToken();
        final List<Object[]> calls = new ArrayList<>();
        PendingRequestDialog request = new PendingRequestDialog(activity,
                (success, id, json, code) -> calls.add(new Object[]{success, json, code}));
        // The token is taken from the stored row right after signing in.
        request.setAuthToken(token);
        request.start();
        waitFor(() -> !calls.isEmpty());
        // Slot 0 holds the success flag and slot 2 the request code; 4 is the code that
        // PendingRequestDialog reports.
        assertEquals(true, calls.get(0)[0]);
        assertEquals(4, calls.get(0)[2]);
        // Anna's pending requests: 201 and 203
        assertEquals(2, ((JSONObject) calls.get(0)[1]).optJSONArray("obj").length());
    }

    @Test
    public void refusedTokenReachesTheListenerAsFailure() {
        final List<Object[]> calls = new ArrayList<>();
        PendingRequestDialog request = new PendingRequestDialog(activity,
                (success, id, json, code) -> calls.add(new Object[]{success, code}));
        // No sign-in happens in this test, so the token is refused.
        request.setAuthToken("not-a-token");
        request.start();
        waitFor(() -> !calls.isEmpty());
        // A refused token still reaches the listener once, with success false and the same code 4,
        // which sits in slot 1 here.
        assertEquals(false, calls.get(0)[0]);
        assertEquals(4, calls.get(0)[1]);
    }
}
