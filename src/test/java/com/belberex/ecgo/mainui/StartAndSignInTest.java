/*
 * Runs the app's opening screens in Robolectric against a StandInServer that is started and reset
 * before every test. Screens are chained the way the system would chain them: follow() takes the
 * intent an activity started and builds the expected activity from it. signInToMainScreen() goes
 * through the three slides, types the DOCTOR credentials and waits until login starts the next
 * screen, which is the shared start of the sign-in tests. The other tests build LoginActivity
 * directly to check the logo, input errors, links and language buttons. Background work is awaited
 * with RequestLayerTest.waitFor, and snackbars are found by walking the view tree.
 */
package com.belberex.ecgo.mainui;

import static app.api.requests.RequestLayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belberex.ecgo.AppIntroSlider.AppPreferences;
import com.belberex.ecgo.AppIntroSlider.AppUpdateInformerActivity;
import com.belberex.ecgo.AppIntroSlider.WelcomeActivity;
import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.CreateAccountActivity;
import com.belberex.ecgo.subui.ForgotPasswordActvity;
import com.belberex.ecgo.subui.account.CountryFragment;
import com.belberex.ecgo.subui.account.ForgotEmailFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.requests.RequestLayerTest;
import app.data.HealthRecord;
import app.data.UserInfoStore;
import standin.StandInServer;

/** The start of the app as a user meets it: intro slides, login, what's new, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {
    /**
     * Account that the server knows after reset; the tests sign it in with the password
     * "heart123".
     */
    private static final String DOCTOR = "anna.doctor@example.com";
    /**
     * Set anew in each setUp; tests read the stored account JSON through it to check what a
     * sign-in changed.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // reset runs before every test, so counts such as exactly one registered device are not
        // thrown off by rows an earlier test left.
        server = StandInServer.start();
        server.reset();
        // the host creates no content provider: this one, declared in the manifest, gives Picasso its context
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belberex.ecgo.com.squareup.picasso");
    }

    /** Starts what the activity started, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue. A second follow from
        // the same activity therefore sees the next start, which the
        // create-account/forgot-password test relies on.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the starting screen's name when it started nothing, and with a class mismatch
        // when it started the wrong screen.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The started intent is passed on, so its extras reach the new activity; setup() takes it
        // through create, start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Returns the same activity so a test can chain it. The click may start an asynchronous
     * request, so callers wait before checking any result.
     */
    private static LoginActivity typeAndSignIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.username_input_label)).setText(email);
        ((EditText) login.findViewById(R.id.password_input_label)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /**
     * Shared start of the sign-in tests; the returned login screen still holds its started intent,
     * which a test consumes with follow().
     */
    private LoginActivity signInToMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The first two clicks move the pager from slide 0 to slide 2, and the third, on the last
        // slide, starts LoginActivity.
        for (int i = 0; i < 3; i++) welcome.findViewById(R.id.btn_next).performClick();
        LoginActivity login = typeAndSignIn(follow(welcome, LoginActivity.class), DOCTOR, "heart123");
        // peek leaves the intent queued, so the caller's follow() can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    @Test
    public void firstLaunchShowsTheSlidesAndNextLeadsToLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        TextView next = welcome.findViewById(R.id.btn_next);
        // The intro has exactly three slides, which is why signInToMainScreen clicks Next three
        // times.
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick();
        next.performClick();
        // Two clicks reach the last slide, index 2, where the button label turns into lets_begin.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(welcome.getString(R.string.lets_begin), next.getText().toString());
        // Before the third click nothing has started yet, so the slides can't be skipped early.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        next.performClick();
        follow(welcome, LoginActivity.class);
        // The welcome screen finishes itself, so Back from login does not return to the slides.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void doctorSignsInRegistersTheDeviceAndReachesTheMainScreen() {
        LoginActivity login = signInToMainScreen();
        // After one sign-in the account holds exactly one device row, which carries the user id 1
        // and a non-empty register token.
        JSONArray devices = server.account(DOCTOR).optJSONArray("DEVICES");
        assertEquals(1, devices.length());
        assertEquals(1, devices.optJSONObject(0).optInt("USERID"));
        assertFalse(devices.optJSONObject(0).optString("REGISTERTOKEN").isEmpty());
        // the news are new to this user: "what's new" first, then Skip goes on to the main screen
        AppUpdateInformerActivity news = follow(login, AppUpdateInformerActivity.class);
        news.findViewById(R.id.appintro_skip).performClick();
        follow(news, MultiDrawerActivity.class);
        // Skipping stores the news flag, so a later launch can go past the what's new screen.
        assertTrue(new AppPreferences(news).isNewsViewed());
    }

    @Test
    public void relaunchAfterSignInSkipsLogin() {
        signInToMainScreen();
        // With the flag set, the relaunch is not sent to AppUpdateInformerActivity and can go
        // straight to the main screen.
        new AppPreferences(RuntimeEnvironment.getApplication()).setNewsViewed(true);
        WelcomeActivity relaunch = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The stored sign-in from the first run makes WelcomeActivity start MultiDrawerActivity
        // without slides or login.
        follow(relaunch, MultiDrawerActivity.class);
    }

    @Test
    public void aPasswordWithCyrillicLettersSignsIn() {
        // Signs in through the request layer on a bare Activity, so ChangePasswordActivity opens
        // for a signed-in user without going through the login screen.
        RequestLayerTest.signIn(Robolectric.buildActivity(Activity.class).setup().get(), DOCTOR, "heart123");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.current_pw_input_label)).setText("heart123");
        ((EditText) change.findViewById(R.id.new_pw_input_label)).setText("сердце123");
        ((EditText) change.findViewById(R.id.confirm_pw_input_label)).setText("сердце123");
        change.findViewById(R.id.change_pw_button_label).performClick();
        // The change screen finishes after the server accepts the new password; until then the old
        // one still holds.
        waitFor(change::isFinishing);
        // The login screen sends the Cyrillic password, and it must match what the change request
        // stored.
        LoginActivity login = typeAndSignIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), DOCTOR, "сердце123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A device row only appears after a sign-in the server accepted.
        assertTrue(server.account(DOCTOR).optJSONArray("DEVICES").length() > 0);
    }

    @Test
    public void theLogoStaysHiddenWhileTheKeyboardStaysOpen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.findViewById(R.id.root_view);
        // EXACTLY specs stand for the window size: 1800 px high with the keyboard closed, 1000 px
        // with it open.
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        root.measure(width, View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, login.findViewById(R.id.app_logo).getVisibility());
        // the keyboard opens: the window shrinks; typing lays it out again at the same height
        root.measure(width, View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        assertEquals(View.GONE, login.findViewById(R.id.app_logo).getVisibility());
        // A fresh layout pass at the same 1000 px must keep the logo hidden, so only a change in
        // height may show it again.
        root.requestLayout();
        root.measure(width, View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        assertEquals(View.GONE, login.findViewById(R.id.app_logo).getVisibility());
        // it closes
        root.measure(width, View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, login.findViewById(R.id.app_logo).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStays() {
        LoginActivity login = typeAndSignIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), DOCTOR, "wrong");
        // The failure text arrives as the message of the latest ProgressDialog, so the test polls
        // that dialog until the message matches.
        String failure = login.getString(R.string.access_token_null);
        waitFor(() -> failure.equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
        // Nothing started and the screen is not finishing, so the user stays on login.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed sign-in leaves either no active user or only a local account, never a server
        // account.
        HealthRecord row = UserInfoStore.loadActiveUser(login);
        assertTrue(row == null || row.isLocalAccount());
    }

    @Test
    public void badInputGetsTheMessageTheScreenPicks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputLayout username = login.findViewById(R.id.input_field_username);
        // Empty fields are rejected with a snackbar.
        typeAndSignIn(login, "", "");
        assertEquals(login.getString(R.string.empty_input_error), snackbarText(login));
        // This name gets the username_not_exists error on the username layout instead of a
        // snackbar.
        typeAndSignIn(login, "anna.doctor", "heart123");
        assertEquals(login.getString(R.string.username_not_exists), String.valueOf(username.getError()));
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows no_internet_error even for valid credentials.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        typeAndSignIn(login, DOCTOR, "heart123");
        assertEquals(login.getString(R.string.no_internet_error), snackbarText(login));
        // None of the three inputs started a screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    private static String snackbarText(Activity activity) {
        // Idling the main looper runs the posted work that shows the snackbar, so it is in the
        // view tree before the search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView text = findSnackbarText(activity.getWindow().getDecorView());
        assertNotNull("no snackbar", text);
        return text.getText().toString();
    }

    /**
     * Depth-first search for the first view with the Material snackbar_text id, or null when no
     * snackbar is shown.
     */
    private static TextView findSnackbarText(View view) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are walked from last to first, so the most recently added view, such as a
            // newer snackbar, is found before older ones.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = findSnackbarText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void createAccountAndForgotPasswordOpenTheirScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click queues its own intent, and follow() takes them in order from the same login
        // screen.
        login.findViewById(R.id.create_acc_button_container).performClick();
        CreateAccountActivity signUp = follow(login, CreateAccountActivity.class);
        // A new sign-up starts on the country form.
        assertTrue(signUp.getSupportFragmentManager().findFragmentById(R.id.account_form_fragment) instanceof CountryFragment);
        login.findViewById(R.id.forgot_password_label).performClick();
        ForgotPasswordActvity reset = follow(login, ForgotPasswordActvity.class);
        // A reset starts on the e-mail form.
        assertTrue(reset.getSupportFragmentManager().findFragmentById(R.id.forgot_password_fragment) instanceof ForgotEmailFragment);
    }

    @Test
    public void languageButtonSwitchesTheLoginTexts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The language button restarts the screen: login finishes and starts a new LoginActivity
        // in the chosen language.
        login.findViewById(R.id.russian_button).performClick();
        assertTrue(login.isFinishing());
        LoginActivity russian = follow(login, LoginActivity.class);
        // The login button text of the new screen comes from the Russian resources.
        assertEquals("Вход", ((TextView) russian.findViewById(R.id.login_btn)).getText().toString());
        russian.findViewById(R.id.vietnamese_button).performClick();
        // Switching again from the restarted screen works the same way for Vietnamese.
        LoginActivity vietnamese = follow(russian, LoginActivity.class);
        assertEquals("Đăng nhập", ((TextView) vietnamese.findViewById(R.id.login_btn)).getText().toString());
    }
}
