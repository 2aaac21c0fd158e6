/*
 * Walks the sign-up and password-reset screens form by form against StandInServer, then reads the
 * stored account to check what arrived. Each activity swaps one fragment in a container. shown()
 * idles the main looper and requires exactly one child view, so a form left behind by a faulty
 * transaction fails the test; waitForForm first polls for forms that appear only after a server
 * answer. type and click act on the current form's views, while drag and dragBy send slow touch
 * sequences to the NumberPicker wheels. Tests cover the full sign-up, server rejections, input
 * errors, Back during a request, recreation, the wheel itself and reset by code.
 */
package com.belberex.ecgo.subui;

import static app.api.requests.RequestLayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.account.BirthdayFragment;
import com.belberex.ecgo.subui.account.CountryFragment;
import com.belberex.ecgo.subui.account.DoctorAccountFragment;
import com.belberex.ecgo.subui.account.ForgotEmailFragment;
import com.belberex.ecgo.subui.account.NameEntryFragment;
import com.belberex.ecgo.subui.account.NumberEntryFragment;
import com.belberex.ecgo.subui.account.PasswordFragment;
import com.belberex.ecgo.subui.account.PhoneEntryFragment;
import com.belberex.ecgo.subui.account.ResetPasswordFragment;
import com.belberex.ecgo.subui.account.RoleSelectFragment;
import com.belberex.ecgo.subui.account.SelectionFragment;
import com.belberex.ecgo.subui.account.TermsFragment;
import com.belberex.ecgo.subui.account.VerificationCodeFragment;
import com.belberex.ecgo.subui.datepicker.DatePicker;
import com.belberex.ecgo.subui.datepicker.NumberPicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.api.requests.RequestLayerTest;
import standin.StandInServer;

/** Sign-up and password reset as a user goes through them, step by step, to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndPasswordResetTest {
    /**
     * Known to the server after reset, with the password "heart123".
     */
    private static final String DOCTOR = "anna.doctor@example.com";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
    }

    /** The one form the container shows; fails if an earlier form still sits in it. */
    private static Fragment shown(FragmentActivity activity, int container, Class<? extends Fragment> expected) {
        // Runs pending fragment transactions and posted work, so the container holds what the last
        // click led to.
        shadowOf(Looper.getMainLooper()).idle();
        // One child only: a replace that left the earlier form in place would show two.
        assertEquals(1, ((ViewGroup) activity.findViewById(container)).getChildCount());
        Fragment f = activity.getSupportFragmentManager().findFragmentById(container);
        assertEquals(expected, f.getClass());
        return f;
    }

    private static Fragment waitForForm(FragmentActivity activity, int container, Class<? extends Fragment> expected) {
        // Polls until the container holds the expected class, for forms that come after a server
        // answer; shown() then checks it is alone.
        waitFor(() -> expected.isInstance(activity.getSupportFragmentManager().findFragmentById(container)));
        return shown(activity, container, expected);
    }

    private static void type(Fragment form, int field, String text) {
        ((EditText) form.getView().findViewById(field)).setText(text);
    }

    private static void click(Fragment form, int view) {
        form.getView().findViewById(view).performClick();
    }

    /** Drags the wheel with a finger, a pixel at a time and slowly (no fling), until it shows the value. */
    private static void drag(Fragment form, int wheelId, int value) {
        NumberPicker wheel = form.getView().findViewById(wheelId);
        // A finger moving down shows lower numbers, so y grows when the target is below the
        // current number and shrinks otherwise.
        int step = value < wheel.getCurrentNumber() ? 1 : -1;   // down shows the lower numbers
        // Each move is 50 ms after the last, one pixel apart, so the wheel sees a slow drag and
        // does not fling on release.
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 5000-move cap ends the loop on a wheel that never reaches the value, and the
        // assertion then fails.
        for (int i = 0; i < 5000 && wheel.getCurrentNumber() != value; i++) {
            y += step;
            t += 50;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(value, wheel.getCurrentNumber());
    }

    /**
     * Fills the country form's phone field and goes on, which leaves the activity on the
     * PhoneEntryFragment step.
     */
    private static CreateAccountActivity signUpToPhoneStep() {
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        Fragment country = shown(activity, R.id.account_form_fragment, CountryFragment.class);
        type(country, R.id.phone_field, "0912345678");
        click(country, R.id.next_btn);
        return activity;
    }

    @Test
    public void newAccountThroughEveryStepReachesTheServerFieldByField() throws Exception {
        CreateAccountActivity activity = signUpToPhoneStep();
        int box = R.id.account_form_fragment;
        Fragment phone = shown(activity, box, PhoneEntryFragment.class);
        // This step takes the e-mail address, typed into the field with the account_signup_phone
        // id.
        type(phone, R.id.account_signup_phone, "hoa.doctor@example.com");
        click(phone, R.id.next_button);

        // The name form comes after the server has checked the entry at the phone step, so it is
        // polled for.
        Fragment name = waitForForm(activity, box, NameEntryFragment.class);
        type(name, R.id.create_account_name, "Hoa Pham");
        click(name, R.id.next_button);

        // The wheels start on today's day and month in 1991; the month is left as it is.
        Fragment birthday = shown(activity, box, BirthdayFragment.class);
        // The month is read before dragging, since the test leaves it as it is and later compares
        // it with the stored date.
        int month = ((DatePicker) birthday.getView().findViewById(R.id.create_account_dob)).getMonth();
        // The year wheel is dragged before the day wheel, each until it shows its value.
        drag(birthday, R.id.yearPicker, 1985);
        drag(birthday, R.id.dayPicker, 14);
        click(birthday, R.id.next_button);

        Fragment language = shown(activity, box, SelectionFragment.class);
        click(language, R.id.option_3);
        click(language, R.id.next_btn);

        Fragment password = shown(activity, box, PasswordFragment.class);
        type(password, R.id.password_field, "sinus2024");
        type(password, R.id.confirm_field, "sinus2024");
        click(password, R.id.next_btn);

        Fragment role = shown(activity, box, RoleSelectFragment.class);
        click(role, R.id.option_2);
        click(role, R.id.next_btn);

        Fragment idNumber = shown(activity, box, NumberEntryFragment.class);
        type(idNumber, R.id.create_account_cmnd, "12345678");
        click(idNumber, R.id.next_button);

        Fragment terms = shown(activity, box, TermsFragment.class);
        click(terms, R.id.terms_checkbox);
        click(terms, R.id.submit_btn);
        // DoctorAccountFragment appears only after the server has answered the submit, so the
        // account exists by the next line.
        waitForForm(activity, box, DoctorAccountFragment.class);

        JSONObject account = server.account("hoa.doctor@example.com");
        assertEquals("Hoa Pham", account.optString("FULLNAME"));
        assertEquals("0912345678", account.optString("PHONE"));
        assertTrue(server.passwordMatches("hoa.doctor@example.com", "sinus2024"));
        Calendar born = Calendar.getInstance();
        // BIRTHDAY is stored in seconds and multiplied by 1000 to give Calendar milliseconds.
        born.setTimeInMillis(account.getLong("BIRTHDAY") * 1000);
        assertEquals(1985, born.get(Calendar.YEAR));
        // getMonth counts from 1 while Calendar.MONTH counts from 0, hence month − 1.
        assertEquals(month - 1, born.get(Calendar.MONTH));
        assertEquals(14, born.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void registeredPhoneStopsAtItsStepWithTheMessage() {
        CreateAccountActivity activity = signUpToPhoneStep();
        Fragment phone = shown(activity, R.id.account_form_fragment, PhoneEntryFragment.class);
        type(phone, R.id.account_signup_phone, "0901000001");   // Anna's phone
        click(phone, R.id.next_button);
        String registered = activity.getString(R.string.status_phone_registered);
        // The registered phone is rejected with a toast, and the wait ends when that toast's text
        // matches.
        waitFor(() -> registered.equals(ShadowToast.getTextOfLatestToast()));
        // The form stays on the phone step instead of moving to the name form.
        shown(activity, R.id.account_form_fragment, PhoneEntryFragment.class);
    }

    @Test
    public void untouchedBirthdayWheelsGiveTheDateTheyShow() {
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // commitNow puts the birthday form in place at once, without going through the earlier
        // steps.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.account_form_fragment, BirthdayFragment.newInstance()).commitNow();
        Fragment birthday = shown(activity, R.id.account_form_fragment, BirthdayFragment.class);
        DatePicker wheels = birthday.getView().findViewById(R.id.create_account_dob);
        click(birthday, R.id.next_button);
        Calendar born = Calendar.getInstance();
        // birthDate on the activity is in seconds, the same unit the server stores.
        born.setTimeInMillis(activity.birthDate * 1000);
        // With no drag the year is the 1991 the wheels start on, and month and day match what the
        // wheels show.
        assertEquals(1991, born.get(Calendar.YEAR));
        assertEquals(wheels.getMonth() - 1, born.get(Calendar.MONTH));
        assertEquals(wheels.getDayOfMonth(), born.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void mismatchedOrShortPasswordShowsItsError() {
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.account_form_fragment, PasswordFragment.newInstance()).commitNow();
        Fragment password = shown(activity, R.id.account_form_fragment, PasswordFragment.class);
        type(password, R.id.password_field, "sinus2024");
        type(password, R.id.confirm_field, "sinus2025");
        click(password, R.id.next_btn);
        EditText confirm = password.getView().findViewById(R.id.confirm_field);
        // A mismatch puts the error on the confirm field, and the form stays.
        assertEquals(activity.getString(R.string.err_msg_password_match), String.valueOf(confirm.getError()));
        shown(activity, R.id.account_form_fragment, PasswordFragment.class);

        // the password screen asks for at least 6 characters
        type(password, R.id.password_field, "abc");
        type(password, R.id.confirm_field, "abc");
        click(password, R.id.next_btn);
        EditText first = password.getView().findViewById(R.id.password_field);
        // The length error goes on the first password field, not on the confirm field.
        assertEquals(activity.getString(R.string.err_msg_password_length), String.valueOf(first.getError()));
        shown(activity, R.id.account_form_fragment, PasswordFragment.class);
    }

    @Test
    public void backBeforeTheServerAnswersLeavesTheEarlierForm() {
        CreateAccountActivity activity = signUpToPhoneStep();
        int box = R.id.account_form_fragment;
        Fragment phone = shown(activity, box, PhoneEntryFragment.class);
        type(phone, R.id.account_signup_phone, "hoa.doctor@example.com");
        // Holding the server's monitor keeps its answer back while the clicks below run.
        synchronized (server) {   // the stand-in answers only after Back
            click(phone, R.id.next_button);
            ShadowDialog.getLatestDialog().onBackPressed();   // the first Back closes the "sending" dialog
            // The second Back leaves the phone step for the country form.
            activity.onBackPressed();
            shown(activity, box, CountryFragment.class);
        }
        CountDownLatch answered = new CountDownLatch(1);   // runs after the check's request
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the latch is counted down only
        // after the request queued earlier has run.
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        waitFor(() -> answered.getCount() == 0);
        // The late answer did not push the next form over the earlier one.
        shown(activity, box, CountryFragment.class);
    }

    @Test
    public void aTurnedScreenShowsTheFormItWasOnAndOnlyThat() {
        ActivityController<CreateAccountActivity> signUp = Robolectric.buildActivity(CreateAccountActivity.class).setup();
        Fragment country = shown(signUp.get(), R.id.account_form_fragment, CountryFragment.class);
        type(country, R.id.phone_field, "0912345678");
        click(country, R.id.next_btn);
        shown(signUp.get(), R.id.account_form_fragment, PhoneEntryFragment.class);
        // recreate rebuilds the activity as on a rotation; shown() then fails if both the restored
        // form and a freshly added one are present.
        signUp.recreate();
        shown(signUp.get(), R.id.account_form_fragment, PhoneEntryFragment.class);

        ActivityController<ForgotPasswordActvity> reset = Robolectric.buildActivity(ForgotPasswordActvity.class).setup();
        Fragment email = shown(reset.get(), R.id.forgot_password_fragment, ForgotEmailFragment.class);
        type(email, R.id.forgot_password_email_field, DOCTOR);
        click(email, R.id.forgot_password_submit);
        // The code form is reached only after the server answers the e-mail request.
        waitForForm(reset.get(), R.id.forgot_password_fragment, VerificationCodeFragment.class);
        reset.recreate();
        shown(reset.get(), R.id.forgot_password_fragment, VerificationCodeFragment.class);
    }

    /** Drags a wheel with a finger, slowly, by that many pixels (up when negative). */
    private static void dragBy(NumberPicker wheel, int pixels) {
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < Math.abs(pixels); i++) {
            y += Integer.signum(pixels);
            t += 50;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWheelOfTwoNumbersTurnsRoundAndKeepsItsLookWhenRestyled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // setMaxValue returns the wheel, so it can be built in one expression.
        NumberPicker wheel = new NumberPicker(host).setMaxValue(1);
        AtomicInteger turns = new AtomicInteger();
        // Counts every value change the wheel reports.
        wheel.setValueChangeListener((picker, from, to) -> turns.incrementAndGet());
        host.setContentView(wheel);
        shadowOf(Looper.getMainLooper()).idle();
        // 400 slow pixels upward must change the value more than four times, so a wheel of two
        // numbers keeps turning instead of stopping at an end.
        dragBy(wheel, -400);
        assertTrue(turns.get() > 4);

        // restyled once laid out, it still draws its white fade and its numbers
        wheel.setTextColor(Color.BLACK).setTextSize(40);
        Bitmap shot = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(shot));
        // The top-left pixel lies in the fade, which must still be drawn white.
        assertEquals(Color.WHITE, shot.getPixel(0, 0));
    }

    /** Asks for the doctor's reset code by e-mail and waits for the code form. */
    private static Fragment codeForm(ForgotPasswordActvity activity) {
        Fragment email = shown(activity, R.id.forgot_password_fragment, ForgotEmailFragment.class);
        type(email, R.id.forgot_password_email_field, DOCTOR);
        click(email, R.id.forgot_password_submit);
        // The code form appears only after the server has answered the e-mail request.
        return waitForForm(activity, R.id.forgot_password_fragment, VerificationCodeFragment.class);
    }

    /** Types the new password twice on the reset form and sends it. */
    private static void submitNewPassword(ForgotPasswordActvity activity, String password) {
        Fragment reset = shown(activity, R.id.forgot_password_fragment, ResetPasswordFragment.class);
        type(reset, R.id.forgot_password_reset_password_field, password);
        type(reset, R.id.forgot_password_reset_confirm_pw_field, password);
        // The outcome is asynchronous; callers wait for the dialog or for the activity to finish.
        click(reset, R.id.forgot_password_reset_submit);
    }

    @Test
    public void aMistypedCodeChangesNoPassword() throws Exception {
        ForgotPasswordActvity activity = Robolectric.buildActivity(ForgotPasswordActvity.class).setup().get();
        Fragment code = codeForm(activity);
        // OTPCODE is the code the server stored for the account.
        String sent = server.account(DOCTOR).getString("OTPCODE");
        // Picks a code that surely differs from the stored one: "654321" when the stored code is
        // "123456", otherwise "123456".
        type(code, R.id.code, sent.equals("123456") ? "654321" : "123456");
        click(code, R.id.done_btn);

        submitNewPassword(activity, "atrium55");
        // The server's rejection arrives only after the new password is sent, as an AlertDialog
        // whose message ends with "Invalid code".
        waitFor(() -> String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).endsWith("Invalid code"));
        assertFalse(activity.isFinishing());
        // The old password still matches and the new one never took effect.
        assertTrue(server.passwordMatches(DOCTOR, "heart123"));
        assertFalse(server.passwordMatches(DOCTOR, "atrium55"));
    }

    @Test
    public void anUnknownEmailsResetRequestShowsTheServersMessageAsAnError() {
        ForgotPasswordActvity activity = Robolectric.buildActivity(ForgotPasswordActvity.class).setup().get();
        Fragment email = shown(activity, R.id.forgot_password_fragment, ForgotEmailFragment.class);
        type(email, R.id.forgot_password_email_field, "nobody@example.com");
        click(email, R.id.forgot_password_submit);
        // The server's own text becomes the dialog message, and the title is the app's generic
        // error string.
        waitFor(() -> "Unknown user".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        assertEquals(activity.getString(R.string.an_error_occurred), String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
        // The user stays on the e-mail form.
        shown(activity, R.id.forgot_password_fragment, ForgotEmailFragment.class);
    }

    @Test
    public void passwordResetByEmailCodeAndNewPasswordSignsInWithTheNewOneOnly() throws Exception {
        ForgotPasswordActvity activity = Robolectric.buildActivity(ForgotPasswordActvity.class).setup().get();
        // The code arrives in the answer and stands in the code field.
        Fragment code = codeForm(activity);
        String sent = server.account(DOCTOR).getString("OTPCODE");
        // The code comes back in the answer and fills the code field, so a user need not type it.
        assertEquals(sent, ((EditText) code.getView().findViewById(R.id.code)).getText().toString());
        click(code, R.id.done_btn);

        submitNewPassword(activity, "atrium55");
        // The activity finishes once the server has accepted the new password.
        waitFor(activity::isFinishing);

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        RequestLayerTest.signIn(other, DOCTOR, "atrium55");
        // After the reset only the new password matches on the server.
        assertFalse(server.passwordMatches(DOCTOR, "heart123"));
    }
}
