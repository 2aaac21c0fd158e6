/*
 * Drives the profile screen, the avatar picker and the change-password screen under Robolectric
 * against the server that StandInServer.start() brings up. Each test checks the views and also
 * what the server and the local UserInfoStore hold afterwards. setUp signs in before every test,
 * so a stored user exists before any screen opens. The screens' requests run one after another on
 * AsyncTask's serial executor, so tests either wait on a condition with waitFor or queue a marker
 * behind them, then idle the main looper so posted results reach the views. A per-user sync status
 * records what still has to be sent, and tests read it through storedUser() to tell pending work
 * from finished work.
 */
package com.belberex.ecgo.mainui;

import static app.api.requests.RequestLayerTest.signIn;
import static app.api.requests.RequestLayerTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.datepicker.DatePicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import app.data.UserInfo;
import app.data.UserInfoStore;
import standin.StandInServer;

/** The profile screen, its avatar picker and the change of password, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The account every test signs in as and reads back from the server with server.account.
     */
    private static final String DOCTOR = "anna.doctor@example.com";
    private StandInServer server;
    private Activity host;
    /**
     * Active network captured on the first setOnline call, so going back online restores that same
     * NetworkInfo after it was replaced by null; it stays null until then.
     */
    private NetworkInfo network;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        // passwordChanged is static, so a value set true by the password test would survive into
        // later tests in the same run; clearing it keeps that test's assertion meaningful.
        MultiDrawerActivity.passwordChanged = false;
        // A bare Activity serves as the context for signing in, for the connectivity service and
        // for UserInfoStore; it is never the screen under test.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(host, DOCTOR, "heart123");
    }

    /** Opens the profile as the drawer does and lets its refresh of the account from the server finish. */
    private static SettingUserInfoActivity openProfile() {
        SettingUserInfoActivity profile = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        // the requests run one after another: when this one runs, the refresh has been answered
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        waitFor(() -> answered.getCount() == 0);
        // The refresh is answered off the main thread, but its results are posted back to it;
        // without this idle the fields could still show the values from before the refresh.
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Back with changes asks first; the answer is clicked. */
    private static void leaveAnswering(SettingUserInfoActivity profile, int button) {
        // With unsaved edits, onBackPressed shows an AlertDialog instead of finishing; the button
        // constant picks the answer, and the idle lets any save it starts post its results.
        profile.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment birthdayDialog(SettingUserInfoActivity profile) {
        // The click opens the date wheels as a dialog fragment, which only attaches once the main
        // looper has run; the lookup by tag returns null if no such fragment was added.
        profile.findViewById(R.id.birthday_field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("fragment_dialog_payment_method_birthday_edit");
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = connectivity.getActiveNetworkInfo();
        // Setting the active network to null is how these tests go offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    private UserInfo storedUser() {
        // Reads the user fresh from storage on every call, so waitFor lambdas see changes made by
        // background saves.
        return UserInfoStore.loadUser(host);
    }

    @Test
    public void editedHeightAndBirthdayReachTheServerAndComeBackAfterANewSignIn() throws Exception {
        SettingUserInfoActivity profile = openProfile();
        // Card and account numbers are set alongside the height so the round trip after a new
        // sign-in covers them as well.
        field(profile, R.id.height_field).setText("181");
        field(profile, R.id.credit_card_field).setText("0123456789");
        field(profile, R.id.account_number_field).setText("12345678901");
        // OK on the wheels as they open keeps the date they show, today
        birthdayDialog(profile).getView().findViewById(R.id.ok_date_select).performClick();
        // The wheels open on today, so the field reads day first and year last: on the 7th of a
        // month the text begins with "07/" and ends with "/" plus the current year.
        String today = String.format("%02d/", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertTrue(field(profile, R.id.birthday_field).getText().toString().startsWith(today));
        assertTrue(field(profile, R.id.birthday_field).getText().toString().endsWith("/" + Calendar.getInstance().get(Calendar.YEAR)));
        DialogFragment birthday = birthdayDialog(profile);
        DatePicker wheels = birthday.getView().findViewById(R.id.date_picker);
        // Calling onValueChanged directly plays a turn of the year wheel from 0 to 1985; the other
        // wheels keep today's day and month.
        wheels.onValueChanged(wheels.findViewById(R.id.yearPicker), 0, 1985);
        birthday.getView().findViewById(R.id.ok_date_select).performClick();
        assertTrue(field(profile, R.id.birthday_field).getText().toString().endsWith("/1985"));

        // The save on leaving is sent in the background, so the test waits for isFinishing rather
        // than checking it at once.
        leaveAnswering(profile, DialogInterface.BUTTON_POSITIVE);
        waitFor(profile::isFinishing);
        // The result code 231 and the email extra are what the caller of the profile reads back
        // after this save.
        assertEquals(231, shadowOf(profile).getResultCode());
        assertEquals(DOCTOR, shadowOf(profile).getResultIntent().getStringExtra("unique_login_email"));
        JSONObject account = server.account(DOCTOR);
        assertEquals(181, account.getInt("HEIGHT"));
        Calendar born = Calendar.getInstance();
        // The server keeps BIRTHDAY in seconds, so it is multiplied by 1000 before Calendar reads
        // it; only the year is compared because day and month depend on the day the test runs.
        born.setTimeInMillis(account.getLong("BIRTHDAY") * 1000L);
        assertEquals(1985, born.get(Calendar.YEAR));
        // The full name was not edited, so it must come through the save unchanged.
        assertEquals("Anna Petrova", account.getString("FULLNAME"));

        // A second sign-in and a fresh profile show the values as the server now returns them, not
        // as the first screen left them.
        signIn(host, DOCTOR, "heart123");
        SettingUserInfoActivity again = openProfile();
        assertEquals("181", field(again, R.id.height_field).getText().toString());
        assertTrue(field(again, R.id.birthday_field).getText().toString().endsWith("/1985"));
        assertEquals("0123456789", field(again, R.id.credit_card_field).getText().toString());
        assertEquals("12345678901", field(again, R.id.account_number_field).getText().toString());
        // The family field is filled from the server's full name, which was never typed on this
        // screen.
        assertEquals("Petrova", field(again, R.id.family_field).getText().toString());
    }

    @Test
    public void theBirthdayWheelsStillCloseAfterTheScreenTurns() {
        ActivityController<SettingUserInfoActivity> screen = Robolectric.buildActivity(SettingUserInfoActivity.class).setup();
        birthdayDialog(screen.get());
        // recreate plays a rotation: the fragment manager rebuilds the dialog, and its cancel
        // button must still reach a live listener on the new activity.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        String tag = "fragment_dialog_payment_method_birthday_edit";
        DialogFragment wheels = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(tag);
        wheels.getView().findViewById(R.id.cancel_date_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup after idling shows the fragment was removed, not just hidden.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void anEmptyNameShowsItsErrorAndSendsNothing() throws Exception {
        // UPDATE_DATE is captured before the screen opens; finding it unchanged at the end shows
        // no save reached the server.
        long updated = server.account(DOCTOR).getLong("UPDATE_DATE");
        SettingUserInfoActivity profile = openProfile();
        // The card edit gives the screen unsaved changes, so back asks before leaving.
        field(profile, R.id.credit_card_field).setText("0123456789");
        field(profile, R.id.name_field).setText("");
        leaveAnswering(profile, DialogInterface.BUTTON_POSITIVE);
        assertEquals(profile.getString(R.string.profile_name_empty), String.valueOf(field(profile, R.id.name_field).getError()));
        // Only the field at fault carries an error; the valid height does not.
        assertNull(field(profile, R.id.height_field).getError());
        assertFalse(profile.isFinishing());
        // Status 0 shows nothing was queued locally for sending either.
        assertEquals(0, storedUser().getSyncStatus());
        assertEquals(updated, server.account(DOCTOR).getLong("UPDATE_DATE"));
        assertEquals("Anna Petrova", server.account(DOCTOR).getString("FULLNAME"));
    }

    @Test
    public void aFailedSaveIsNotClosedByTheAnswerToAnEarlierPendingProfile() {
        UserInfoStore store = new UserInfoStore(host);
        store.open();
        // Status 1 marks the stored profile as waiting to be sent, so opening the screen starts
        // sending it.
        store.updateStatus(storedUser().getId(), 1, 0);
        store.close();
        SettingUserInfoActivity profile;
        synchronized (server) {   // the stand-in answers the pending profile only after the failed save
            profile = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
            field(profile, R.id.name_field).setText("");
            leaveAnswering(profile, DialogInterface.BUTTON_POSITIVE);
        }
        // The wait starts outside the synchronized block, after the failed save; status 0 shows
        // the earlier profile's answer was handled, and the screen must still be open because that
        // answer does not belong to this save.
        waitFor(() -> storedUser().getSyncStatus() == 0);
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aNameChangedOfflineIsKeptAndSentWhenTheProfileNextOpensOnline() {
        SettingUserInfoActivity profile = openProfile();
        // Going offline only after the open's refresh has finished means that only the name change
        // meets the missing network.
        setOnline(false);
        profile.findViewById(R.id.change_name_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("Anna Ivanova");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(profile.getString(R.string.profile_saved_offline), ShadowToast.getTextOfLatestToast());
        assertEquals("Anna Ivanova", ((TextView) profile.findViewById(R.id.profile_name_text)).getText().toString());
        // The new name is stored with status 1 while the server keeps the old one.
        assertEquals(1, storedUser().getSyncStatus());
        assertEquals("Anna Petrova", server.account(DOCTOR).optString("FULLNAME"));

        setOnline(true);
        // Opening the profile again while online sends the pending name; status 0 follows its
        // answer.
        Robolectric.buildActivity(SettingUserInfoActivity.class).setup();
        waitFor(() -> storedUser().getSyncStatus() == 0);
        assertEquals("Anna Ivanova", server.account(DOCTOR).optString("FULLNAME"));
    }

    @Test
    public void anAvatarPickedOfflineOutlivesTheAnswerToALaterNameAndGoesUpOnTheNextOpen() throws Exception {
        // the avatar was picked offline: its file is saved and its upload pending (status 2)
        MainScreenTest.storeAvatar(host, "offline.png");
        UserInfoStore store = new UserInfoStore(host);
        store.open();
        store.updateStatus(storedUser().getId(), 2, 0);
        store.close();
        // Offline across the open keeps the pending avatar from being sent then; back online
        // before the name change, so only the name goes up.
        setOnline(false);
        SettingUserInfoActivity profile = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        setOnline(true);
        profile.findViewById(R.id.change_name_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("Anna Sokolova");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Status 3 would mean both the name and the avatar wait; once it leaves 3 the name's
        // answer has been handled, and it must clear only the name's share, leaving 2 with no
        // image at the server.
        waitFor(() -> storedUser().getSyncStatus() != 3);
        assertEquals("Anna Sokolova", server.account(DOCTOR).optString("FULLNAME"));
        assertEquals(2, storedUser().getSyncStatus());
        assertTrue(server.account(DOCTOR).optString("LINKIMAGE").isEmpty());

        // An open while online with only the avatar pending uploads the saved file as a data URL.
        Robolectric.buildActivity(SettingUserInfoActivity.class).setup();
        waitFor(() -> storedUser().getSyncStatus() == 0);
        assertTrue(server.account(DOCTOR).optString("LINKIMAGE").startsWith("data:image/png;base64,"));

        // both halves pending at an open: the avatar goes with the profile, and nothing stays pending
        store.open();
        store.updateStatus(storedUser().getId(), 3, 0);
        store.close();
        // Status 3 is set by hand: one open must send both halves, so the status ends at 0 and not
        // at 2.
        Robolectric.buildActivity(SettingUserInfoActivity.class).setup();
        waitFor(() -> storedUser().getSyncStatus() != 3);
        assertEquals(0, storedUser().getSyncStatus());
    }

    @Test
    public void aNameChangedOnlineReachesTheServer() {
        SettingUserInfoActivity profile = openProfile();
        profile.findViewById(R.id.change_name_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("Anna Smirnova");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Anna Smirnova".equals(server.account(DOCTOR).optString("FULLNAME")));
        waitFor(() -> storedUser().getSyncStatus() == 0);
        assertEquals("Anna Smirnova", storedUser().getFullName());
    }

    @Test
    public void aPickedImageBecomesTheAvatarAtTheServer() throws Exception {
        SettingUserInfoActivity profile = openProfile();
        profile.findViewById(R.id.avatar_image).performClick();
        // The avatar click starts the picker for a result; its intent is reused below to hand the
        // picker's answer back to the profile.
        ShadowActivity.IntentForResult toPicker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(AvatarFileCropAndPicker.class.getName(), toPicker.intent.getComponent().getClassName());
        AvatarFileCropAndPicker picker = Robolectric.buildActivity(AvatarFileCropAndPicker.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        // The picker starts a chooser, which carries the gallery request itself as EXTRA_INTENT.
        Intent pick = toSystem.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // a 60 x 40 photo in the gallery
        BufferedImage photo = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(photo, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the picker open the content URI as if the gallery had
        // returned it.
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String name = shadowOf(picker).getResultIntent().getStringExtra("extra_avatar_file_name");
        File saved = new File(new File(picker.getFilesDir(), "AVATAR"), name);
        Bitmap square = BitmapFactory.decodeFile(saved.getPath());
        // The crop keeps the shorter side: a 60 by 40 photo is saved as 40 by 40 under
        // files/AVATAR.
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());

        shadowOf(profile).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> !server.account(DOCTOR).optString("LINKIMAGE").isEmpty());
        String link = server.account(DOCTOR).getString("LINKIMAGE");
        assertTrue(link.startsWith("data:image/png;base64,"));
        // The prefix "data:image/png;base64," is 22 characters, so substring(22) leaves the Base64
        // body, which must decode to the saved file byte for byte.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Base64.decode(link.substring(22), Base64.DEFAULT));
        waitFor(() -> storedUser().getSyncStatus() == 0);
        // The stored user then names the new file, and status 0 shows the upload is no longer
        // pending.
        assertEquals(name, storedUser().getAvatarFile());
        // the drawer is told to reload the avatar
        profile.onBackPressed();
        assertEquals(230, shadowOf(profile).getResultCode());
    }

    @Test
    public void anAvatarFileThatIsGoneIsNotSentAndStaysPending() {
        UserInfo user = storedUser();
        user.setAvatarFile("gone.png");
        user.setHasAvatar(true);
        UserInfoStore store = new UserInfoStore(host);
        store.open();
        store.saveUser(user);
        store.updateStatus(user.getId(), 2, 0);
        store.close();
        // Opening runs the pending upload; with no file at the path nothing reaches the server and
        // status 2 is kept.
        openProfile();
        assertEquals(2, storedUser().getSyncStatus());
        assertEquals("", server.account(DOCTOR).optString("LINKIMAGE"));
    }

    @Test
    public void aPasswordChangedOnItsScreenSignsInAndTheOldOneNoLonger() {
        SettingUserInfoActivity profile = openProfile();
        profile.findViewById(R.id.change_password_text).performClick();
        ShadowActivity.IntentForResult toChange = shadowOf(profile).getNextStartedActivityForResult();
        // The change screen is built from the intent the profile started, so it works for the same
        // signed-in account.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, toChange.intent).setup().get();
        field(change, R.id.current_pw_input_label).setText("heart123");
        field(change, R.id.new_pw_input_label).setText("beat789");
        field(change, R.id.confirm_pw_input_label).setText("beat789");
        change.findViewById(R.id.change_pw_button_label).performClick();
        waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The server now accepts the new password and refuses the old one.
        assertTrue(server.passwordMatches(DOCTOR, "beat789"));
        assertFalse(server.passwordMatches(DOCTOR, "heart123"));

        // Delivering the change screen's OK result makes the profile finish at once, with no
        // further wait on the server.
        shadowOf(profile).receiveResult(toChange.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertTrue(profile.isFinishing());
        assertEquals(232, shadowOf(profile).getResultCode());
        assertEquals(DOCTOR, shadowOf(profile).getResultIntent().getStringExtra("unique_login_email"));
        assertTrue(MultiDrawerActivity.passwordChanged);
        // Signing in with the new password must succeed against the server.
        signIn(host, DOCTOR, "beat789");
    }

    @Test
    public void aDifferingConfirmationOrAnUnchangedPasswordShowsItsErrorAndSendsNothing() {
        // Built with no intent, the screen still shows the signed-in account's email after the
        // account_info text.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals(change.getString(R.string.account_info) + DOCTOR,
                ((TextView) change.findViewById(R.id.account_email_info_label)).getText().toString());
        field(change, R.id.current_pw_input_label).setText("heart123");
        field(change, R.id.new_pw_input_label).setText("beat789");
        // The confirmation differs in its last character, so the mismatch error lands on the
        // confirmation field.
        field(change, R.id.confirm_pw_input_label).setText("beat780");
        change.findViewById(R.id.change_pw_button_label).performClick();
        assertEquals(change.getString(R.string.confirm_password_error_message),
                String.valueOf(field(change, R.id.confirm_pw_input_label).getError()));

        // A new password equal to the current one is refused on the new-password field, even
        // though it matches its confirmation.
        field(change, R.id.new_pw_input_label).setText("heart123");
        field(change, R.id.confirm_pw_input_label).setText("heart123");
        change.findViewById(R.id.change_pw_button_label).performClick();
        assertEquals(change.getString(R.string.password_make_diff_message),
                String.valueOf(field(change, R.id.new_pw_input_label).getError()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof app.api.requests.ChangePasswordRequest);
        // Neither attempt finished the screen or changed the server, so the original password
        // still holds.
        assertFalse(change.isFinishing());
        assertTrue(server.passwordMatches(DOCTOR, "heart123"));
    }
}
