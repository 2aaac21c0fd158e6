/*
 * Hosts the signed-in doctor's main screen. onCreate loads the active account, builds a toolbar
 * header with a title and a search button, wires the drawer, and on first creation shows the
 * pending list. Each drawer item either swaps one of three list fragments into content_frame or
 * starts another screen, and the search dialog passes its text to whichever list is shown. The
 * account held in user fills the drawer header and drives sign-out, which unregisters the device
 * before it clears the session and opens login. The static passwordChanged flag and the profile
 * screen's result code 232 both lead into that same sign-out.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.belberex.ecgo.AppIntroSlider.AppPreferences;
import com.belberex.ecgo.AppIntroSlider.AppUpdateInformerActivity;
import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.BalanceReportActivity;
import com.belberex.ecgo.subui.datepicker.ChannelPicker;
import com.belberex.ecgo.subui.datepicker.NumberPicker;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;

import java.io.File;

import app.api.requests.UnregisterDeviceDialog;
import app.data.HealthRecord;
import app.data.UserInfoStore;

/**
 * The main screen, which the start, the login and the "what's new" screens open once a doctor is
 * signed in. It reads the session itself (UserInfoStore.loadActiveUser); it gets no extras. The
 * drawer switches among the pending, answered and notification lists and starts the parts that
 * only this screen starts.
 */
public class MultiDrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /** Set by the profile screen when the password was changed: the main screen then signs out. */
    public static boolean passwordChanged = false;
    /**
     * Request code for the profile screen, so onActivityResult can tell its result apart from
     * those that super hands on to the list fragments.
     */
    private static final int PROFILE_REQUEST = 230;

    /**
     * The active account row: reloaded when the profile screen returns without signing out, and
     * read for the header and for the server id, e-mail and token that signOut uses.
     */
    private HealthRecord user;
    private DrawerLayout drawer;
    private NavigationView navigation;
    /**
     * Title text inside the custom toolbar header, set from the chosen drawer item's title.
     */
    private FontTextView screenTitle;

    /** The avatar saved under filesDir/AVATAR (LoginDialog, the avatar picker), or null. */
    public static Bitmap loadAvatarBitmap(Context context, String fileName) {
        // A null or empty name returns null without touching the disk, and
        // BitmapFactory.decodeFile also returns null for a missing or undecodable file, so callers
        // must check for null in both cases.
        if (fileName == null || fileName.isEmpty()) return null;
        return BitmapFactory.decodeFile(new File(new File(context.getFilesDir(), "AVATAR"), fileName).getPath());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_drawer);
        // Loaded before any view work because showAccount, called below, and signOut both read it.
        user = UserInfoStore.loadActiveUser(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is blanked so that only the header's own title shows.
        getSupportActionBar().setTitle("");
        // Inflated without a parent; its layout params are given at addView below, where it fills
        // the toolbar.
        View header = getLayoutInflater().inflate(R.layout.toolbar_header, null);
        screenTitle = header.findViewById(R.id.screen_title);
        // This is a root screen, so the header's back button is hidden.
        header.findViewById(R.id.back_button).setVisibility(View.GONE);
        header.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSearchText();
            }
        });
        toolbar.addView(header, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the drawer indicator match the drawer's current open or closed state.
        toggle.syncState();
        navigation = findViewById(R.id.nav_view);
        navigation.setNavigationItemSelectedListener(this);
        showAccount();

        // On first creation the pending item is checked and its list shown through the normal
        // handler. After recreation the fragment manager restores the shown list itself, so only
        // the title is set again: the header was inflated anew, and the title comes from the item
        // that the NavigationView kept checked.
        if (savedInstanceState == null) {
            navigation.setCheckedItem(R.id.nav_pending);
            onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_pending));
        } else {
            screenTitle.setText(navigation.getCheckedItem().getTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static, so the profile screen can set it while this screen is paused; the
        // account is then signed out on return.
        if (passwordChanged) {
            signOut();
        }
    }

    /** The drawer header: the doctor's avatar, name and e-mail. */
    private void showAccount() {
        View header = navigation.getHeaderView(0);
        ((TextView) header.findViewById(R.id.drawer_name)).setText(user.getFullName());
        ((TextView) header.findViewById(R.id.drawer_email)).setText(user.getEmail());
        Bitmap avatar = loadAvatarBitmap(this, user.getAvatarId());
        ImageView avatarView = header.findViewById(R.id.drawer_avatar);
        if (avatar != null) {
            avatarView.setImageBitmap(avatar);
        } else {
            avatarView.setImageResource(R.drawable.default_user_image_circle);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes for every item, including those that open other screens or dialogs.
        drawer.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_pending) {
            showList(new EcgRequestFragment(), item);
        } else if (id == R.id.nav_answered) {
            showList(new ECGListFragment(), item);
        } else if (id == R.id.nav_notifications) {
            showList(NotificationListFragment.newInstance(), item);
        } else if (id == R.id.nav_profile) {
            // Started for a result so that onActivityResult can either sign out or refresh the
            // header.
            startActivityForResult(new Intent(this, SettingUserInfoActivity.class), PROFILE_REQUEST);
        } else if (id == R.id.nav_balance) {
            startActivity(new Intent(this, BalanceReportActivity.class));
        } else if (id == R.id.nav_news) {
            startActivity(new Intent(this, AppUpdateInformerActivity.class));
        } else if (id == R.id.nav_display_settings) {
            showDisplaySettings();
        } else if (id == R.id.nav_sign_out) {
            signOut();
        }
        // Returning true marks the item as selected in the NavigationView. Only the three lists
        // return true, so after profile, balance, news, settings or sign-out the check stays on
        // the list that is shown.
        return id == R.id.nav_pending || id == R.id.nav_answered || id == R.id.nav_notifications;
    }

    private void showList(Fragment list, MenuItem item) {
        // Replaces whatever list is in content_frame without adding to the back stack, so Back
        // leaves the screen instead of returning to the previous list.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commit();
        screenTitle.setText(item.getTitle());
    }

    private void askSearchText() {
        // Final so that the OK listener can read its text when the button is pressed.
        final EditText input = new EditText(this);
        input.setHint(R.string.search_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.search_title)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed, an empty string included.
                        filterShownList(input.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void filterShownList(String text) {
        // Looks up the fragment now in content_frame. Each list type has its own filter method,
        // and any other content ignores the search.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown instanceof EcgRequestFragment) {
            ((EcgRequestFragment) shown).filter(text);
        } else if (shown instanceof ECGListFragment) {
            ((ECGListFragment) shown).filterItems(text);
        } else if (shown instanceof NotificationListFragment) {
            ((NotificationListFragment) shown).filter(text);
        }
    }

    /** The AC-line filter (row 0 damps 50 Hz, row 1 60 Hz) and the three leads a 12-lead page starts with, which EcgRenderer reads. */
    private void showDisplaySettings() {
        final View form = getLayoutInflater().inflate(R.layout.display_settings_dialog, null);
        final RadioGroup acFilter = form.findViewById(R.id.ac_filter_group);
        final ChannelPicker leads = form.findViewById(R.id.channel_picker);
        final AppPreferences preferences = new AppPreferences(this);
        // A stored 0 checks the 50 Hz button and a stored 1 the 60 Hz button; any other value
        // leaves the group unchecked.
        int frequency = AppPreferences.getAcLineFilterFreqInt(this);
        if (frequency == 0) acFilter.check(R.id.ac_filter_50);
        if (frequency == 1) acFilter.check(R.id.ac_filter_60);
        // Stored lead indices are zero-based while the pickers show one-based numbers, so a stored
        // order of 0, 1, 2 shows as 1, 2, 3. The array must hold at least three entries, one per
        // slot.
        int[] order = preferences.getTwelveChannelOrder();
        int[] slots = {R.id.slotPicker0, R.id.slotPicker1, R.id.slotPicker2};
        for (int i = 0; i < slots.length; i++) {
            ((NumberPicker) leads.findViewById(slots[i])).setCurrentNumber(order[i] + 1);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_display_settings)
                .setView(form)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 means no button is checked, and the stored frequency is then left as
                        // it was. Any checked button other than 50 Hz stores "1".
                        int checked = acFilter.getCheckedRadioButtonId();
                        if (checked != -1) {
                            preferences.setAcLineFilterFreq(checked == R.id.ac_filter_50 ? "0" : "1");
                        }
                        // Picker numbers are turned back into zero-based indices, and the order is
                        // saved on every OK, whether it changed or not.
                        preferences.saveTwelveChannelOrder(new int[]{leads.getSlotNumber0() - 1, leads.getSlotNumber1() - 1, leads.getSlotNumber2() - 1});
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Unregisters this device from the push service, signs the account out here, and opens the login screen. */
    private void signOut() {
        // Cleared first so that the next onResume does not start a second sign-out.
        passwordChanged = false;
        UnregisterDeviceDialog request = new UnregisterDeviceDialog(this, new ResponseCallback() {
            @Override
            public void onResponse(boolean success, int statusCode, JSONObject objectResult, int requestCode) {
                // Only a response carrying request code 32 clears the local session, opens login
                // and finishes this screen, whatever its success flag. Any other code leaves the
                // screen as it is.
                if (requestCode == 32) {
                    UserInfoStore.signOutServerUser(MultiDrawerActivity.this, user.getServerId(), user.getEmail());
                    startActivity(new Intent(MultiDrawerActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }, user.getServerId(), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // The token is set before start so that the unregister call is made as the current
        // account.
        request.setAuthToken(user.getAccessToken());
        request.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the lists' own requests (a request answered from the viewer) go on to the fragment
        super.onActivityResult(requestCode, resultCode, data);
        // Only the profile screen's result is handled here.
        if (requestCode == PROFILE_REQUEST) {
            // Result code 232 signs out. Any other result, a cancel included, reloads the account
            // row and redraws the drawer header so that profile edits show.
            if (resultCode == 232) {
                signOut();
            } else {
                user = UserInfoStore.loadActiveUser(this);
                showAccount();
            }
        }
    }
}
