package com.belberex.ecgo.mainui;

import static app.api.requests.RequestLayerTest.signIn;
import static app.api.requests.RequestLayerTest.waitFor;
import static com.belberex.ecgo.ECGDrawing.DoctorViewECGActivityTest.assertTwelveLeadsAtTheStandInsRate;
import static com.belberex.ecgo.ECGDrawing.DoctorViewECGActivityTest.openFromPendingList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belberex.ecgo.AppIntroSlider.AppPreferences;
import com.belberex.ecgo.ECGDrawing.DoctorViewECGActivity;
import com.belberex.ecgo.ECGDrawing.DrawingSurfaceShadow;
import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.datepicker.NumberPicker;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.data.HealthRecord;
import app.data.UserInfoStore;
import standin.StandInServer;

/** The main screen with a signed-in doctor: the three lists, search, the drawer's settings and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The seeded doctor who signs in with heart123 in most tests.
     */
    private static final String DOCTOR = "anna.doctor@example.com";
    private StandInServer server;
    private MultiDrawerActivity main;
    /**
     * The network in use before the first switch to offline; it is restored when going back
     * online.
     */
    private NetworkInfo network;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Reset so each test begins from the server's seeded data, not from requests and
        // notifications an earlier test changed.
        server.reset();
        // the host creates no content provider: this one, declared in the manifest, gives Picasso its context
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belberex.ecgo.com.squareup.picasso");
    }

    private MultiDrawerActivity openMainScreen() {
        // The plain activity only gives signIn a context; the main screen is built afterwards, so
        // it starts as the signed-in doctor.
        signIn(Robolectric.buildActivity(Activity.class).setup().get(), DOCTOR, "heart123");
        main = Robolectric.buildActivity(MultiDrawerActivity.class).setup().get();
        return main;
    }

    /** Signs Anna in, opens the main screen and taps that patient's pending request; the viewer's start waits there. */
    public static MultiDrawerActivity tapPendingRequest(String patient) {
        // Set here as well, because callers from other classes do not run this class's setUp.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belberex.ecgo.com.squareup.picasso");
        signIn(Robolectric.buildActivity(Activity.class).setup().get(), DOCTOR, "heart123");
        MultiDrawerActivity main = Robolectric.buildActivity(MultiDrawerActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.request_item_list_view);
        // The rows come from the server later, so the search waits for the first one to show.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (patient.equals(((TextView) row.findViewById(R.id.item_session_name_text)).getText().toString())) {
                // Every row whose name matches is tapped; if none matches, nothing is started.
                row.findViewById(R.id.item_session_container).performClick();
            }
        }
        return main;
    }

    private void pick(int drawerItem) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Runs the drawer item as if it were tapped; the idle lets the fragment switch or dialog
        // appear before the caller looks.
        drawer.getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of one view id in the rows the list shows now. */
    private List<String> shown(int listId, int textId) {
        RecyclerView list = main.findViewById(listId);
        // Without an explicit measure and layout the list would not bind rows after a scroll or a
        // new page; 4000 pixels high gives room for many rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows that lack the view are skipped, such as the footer, so the list holds only row
            // texts.
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first call saves the network, so toggling several times still brings back the
        // original connection.
        if (network == null) network = connectivity.getActiveNetworkInfo();
        // A null active network is what the app sees as offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** The answered list's footer, laid out at the list's end once the load that the scroll asked for has run. */
    private View answeredFooter(RecyclerView list) {
        // The scroll to the end asks for a page; the first layout triggers the load, the idle lets
        // it run, and the second layout shows the footer's new state.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown(R.id.my_recycler_view, R.id.status_view);
        shadowOf(Looper.getMainLooper()).idle();
        shown(R.id.my_recycler_view, R.id.status_view);
        // The footer is the last adapter item, so it is the last child once the end has been laid
        // out.
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** A scroll to the top and back to the end, which asks for the next page when the listener awaits none. */
    private void scrollDownAgain(RecyclerView list, int listId) {
        // Going to the top first turns the move back to the end into a fresh scroll the listener
        // responds to.
        list.scrollToPosition(0);
        shown(listId, R.id.title_text);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown(listId, R.id.title_text);
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a pull on the list does: the layout calls its refresh listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // The listener is private, and a call to setRefreshing does not notify it, so
            // reflection is the only way to trigger it without a touch gesture.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed field in the library fails the test instead of skipping the refresh.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first, the root first and then children in order, returning the first view of the type
     * or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pendingListShowsTheRequestsAndSearchNarrowsIt() {
        openMainScreen();
        waitFor(() -> shown(R.id.request_item_list_view, R.id.item_session_name_text).size() == 2);
        assertEquals(List.of("Mai Le", "Ivan Sokolov"), shown(R.id.request_item_list_view, R.id.item_session_name_text));
        // The expected age is only the difference of years, since the birthdays are checked by
        // year here.
        assertEquals(List.of("Female, " + (java.time.Year.now().getValue() - 1990), "Male, " + (java.time.Year.now().getValue() - 1965)),
                shown(R.id.request_item_list_view, R.id.item_session_age_gen_text));

        main.findViewById(R.id.search_button).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // The search dialog has one text field, so the first EditText found is the query.
        find(search.getWindow().getDecorView(), EditText.class).setText("garden");
        confirm(search);
        assertEquals(List.of("Ivan Sokolov"), shown(R.id.request_item_list_view, R.id.item_session_name_text));

        // a row opens the record with what the viewer needs
        RecyclerView list = main.findViewById(R.id.request_item_list_view);
        list.getChildAt(0).findViewById(R.id.item_session_container).performClick();
        // The pending list starts the viewer for a result, so it is read from the result queue.
        Intent viewer = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DoctorViewECGActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(101, viewer.getIntExtra("user_main_ecg_extra", 0));
        assertEquals(11, viewer.getIntExtra("sender_server_id_extra", 0));
        assertTrue(viewer.getBooleanExtra("is_show_compose_btn", false));
    }

    @Test
    public void answeredListLoadsTheNextPageAtTheEnd() {
        openMainScreen();
        pick(R.id.nav_answered);
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        // 20 rows and the footer below them; the last row shows as a row, not as the footer
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // Position 20 is the footer; bringing it into view asks for the next page, which adds one
        // row, 22 items in total.
        list.scrollToPosition(20);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("Earlier reading 19.", lastRowStatus(list));

        // a row opens its record, view only, with its patient for the patient screen
        list.scrollToPosition(0);
        // After scrolling back, a layout is needed so the first row is child 0 again.
        shown(R.id.my_recycler_view, R.id.status_view);
        list.getChildAt(0).findViewById(R.id.drawing_ecg_viewer).performClick();
        // The answered list starts the viewer without asking for a result, unlike the pending
        // list.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(104, viewer.getIntExtra("user_main_ecg_extra", 0));
        assertEquals(12, viewer.getIntExtra("sender_server_id_extra", 0));
        // The default is true, so the check proves the extra was set to false.
        assertFalse(viewer.getBooleanExtra("is_show_compose_btn", true));
    }

    @Test
    public void aFailedRefreshOrPageOffersARetryAndARefreshPagesOnAgain() {
        openMainScreen();
        pick(R.id.nav_answered);
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        SwipeRefreshLayout refresh = main.findViewById(R.id.action_bar_refresh_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // a refresh that cannot go out: the footer offers a retry, and the page it brings is added
        setOnline(false);
        // With no network the refresh fails, and the paging stops at its footer.
        pullToRefresh(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        View footer = answeredFooter(list);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.loadmore_progress).getVisibility());
        setOnline(true);
        // After going back online the retry loads the missing page onto the list.
        footer.findViewById(R.id.retryButton).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("Earlier reading 19.", lastRowStatus(list));

        // past the last page, a refresh starts the paging again; a page that cannot load shows its failure
        pullToRefresh(refresh);
        // A refresh goes back to the first page, 20 rows and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        setOnline(false);
        // The page that the scroll to the end asks for fails offline, and the footer shows the
        // error view.
        assertEquals(View.VISIBLE, answeredFooter(list).findViewById(R.id.error).getVisibility());
        setOnline(true);
        answeredFooter(list).findViewById(R.id.retryButton).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void aRefreshAfterAnEmptyLastPageAsksForTheNextPageAgainInBothPagedLists() throws Exception {
        // twenty answers: the first page is full and the second comes back empty
        server.setRequestField(228, "STATUS", 0);
        openMainScreen();
        pick(R.id.nav_answered);
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        ECGListFragment answered = (ECGListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // The scroll to the end asks for the second page, which comes back empty.
        answeredFooter(list);
        // The fragment records that there is no page left to ask for.
        waitFor(() -> answered.reachedEnd);
        // the server now holds a 21st answer: a refresh brings the same twenty, and the end of the list asks for it
        server.setRequestField(228, "STATUS", 1);
        pullToRefresh(main.findViewById(R.id.action_bar_refresh_layout));
        // The scroll is made only once the refresh has finished, so the check does not race it.
        waitFor(() -> !answered.isRefreshing);
        scrollDownAgain(list, R.id.my_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("Earlier reading 19.", lastRowStatus(list));

        // the same in the notification list: eleven more make twenty, then a 21st comes
        for (int i = 1; i <= 11; i++) server.addNotification(welcome(i));
        pick(R.id.nav_notifications);
        NotificationListFragment notifications = (NotificationListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView rows = main.findViewById(R.id.list_item_list_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 21);
        scrollDownAgain(rows, R.id.list_item_list_view);
        // The second page, empty, marks the last page.
        waitFor(() -> notifications.lastPage);
        server.addNotification(welcome(12));
        pullToRefresh(main.findViewById(R.id.page_item_grid_pull_refresh));
        // The refresh is over once the fragment no longer waits for the reload.
        waitFor(() -> !notifications.reloadRequested);
        scrollDownAgain(rows, R.id.list_item_list_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 22);
    }

    /** A welcome notification for Anna, older than the seeded ones by i seconds. */
    private static JSONObject welcome(int i) throws Exception {
        // The sort time is the reference second minus i, so a higher i gives an older
        // notification.
        return new JSONObject().put("RecipientId", 1).put("NotificationTypeId", 17).put("nameUser", "Anna Petrova").put("CreadedDate", 1735000000 - i);
    }

    @Test
    public void offlineThePendingListStopsItsSpinner() {
        signIn(Robolectric.buildActivity(Activity.class).setup().get(), DOCTOR, "heart123");
        // The connection is lost before the main screen is built, so its first load of the list
        // fails.
        setOnline(false);
        main = Robolectric.buildActivity(MultiDrawerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout refresh = main.findViewById(R.id.lte_r_list_refresh_layout);
        assertFalse(refresh.isRefreshing());
        // a pull shows the spinner, then asks for the list
        refresh.setRefreshing(true);
        pullToRefresh(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void anAnswerFromAnotherYearOnTodaysDayNumberShowsItsDateAndAPatientBeforeTheBirthdayTheYearsLived() {
        Calendar answered = Calendar.getInstance();
        answered.add(Calendar.YEAR, -2);
        // The same day number as today, two years back; the expected text is formatted from the
        // same instant, so it does not depend on the day the test runs.
        answered.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        SessionData row = new SessionData();
        row.setTimeAnswer((int) (answered.getTimeInMillis() / 1000));
        row.setAvatarUrl("---");
        // The 40th birthday falls tomorrow, so the patient is still 39.
        row.setBirthday(fortiethBirthdayTomorrow());
        Context context = RuntimeEnvironment.getApplication();
        ECGListAdapter adapter = new ECGListAdapter(new ArrayList<>(List.of(row)), context, null, null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 1);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(answered.getTime()),
                ((TextView) holder.itemView.findViewById(R.id.time_view)).getText().toString());
        assertEquals("Female, 39", ((TextView) holder.itemView.findViewById(R.id.bottom_line_txt)).getText().toString());
    }

    /** Seconds of a birthday that comes tomorrow for the 40th time. */
    private static int fortiethBirthdayTomorrow() {
        Calendar born = Calendar.getInstance();
        // Forty years back and then one day forward, then divided into whole seconds, the unit
        // setBirthday takes.
        born.add(Calendar.YEAR, -40);
        born.add(Calendar.DAY_OF_YEAR, 1);
        return (int) (born.getTimeInMillis() / 1000);
    }

    @Test
    public void aPendingRequestFromTodaysDayNumberInAnEarlierMonthShowsItsDateAndAPatientBeforeTheBirthdayTheYearsLived() {
        Calendar sent = Calendar.getInstance();
        // One year back; the expected date is formatted from this same instant.
        sent.add(Calendar.YEAR, -1);
        SessionData row = new SessionData();
        row.setTimeSend((int) (sent.getTimeInMillis() / 1000));
        row.setAvatarUrl("---");
        row.setBirthday(fortiethBirthdayTomorrow());
        Context context = RuntimeEnvironment.getApplication();
        EcgRequestAdapter adapter = new EcgRequestAdapter(new ArrayList<>(List.of(row)), context, null);
        EcgRequestAdapter.EcgRequestViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(sent.getTime()),
                ((TextView) holder.itemView.findViewById(R.id.item_session_time_text)).getText().toString());
        assertEquals("Female, 39", ((TextView) holder.itemView.findViewById(R.id.item_session_age_gen_text)).getText().toString());
    }

    private String lastRowStatus(RecyclerView list) {
        // The footer has no status view and is skipped by shown, so the last text is that of the
        // last real row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<String> status = shown(R.id.my_recycler_view, R.id.status_view);
        return status.get(status.size() - 1);
    }

    @Test
    public void notificationsShowTheirTypesOnceAndOpenTheirDetail() {
        openMainScreen();
        pick(R.id.nav_notifications);
        // The seeded notifications make nine rows.
        waitFor(() -> shown(R.id.list_item_list_view, R.id.title_text).size() == 9);
        List<String> titles = shown(R.id.list_item_list_view, R.id.title_text);
        assertTrue(titles.contains("Mai Le" + main.getString(R.string.alarm_title_25)));
        assertTrue(titles.contains(main.getString(R.string.message_caption_status_0)));
        assertTrue(titles.contains("Maintenance"));
        // pulling to refresh shows the same nine, not eighteen
        pullToRefresh(main.findViewById(R.id.page_item_grid_pull_refresh));
        // Still nine after the refresh: the reload replaces the rows instead of adding them after
        // the old ones.
        waitFor(() -> shown(R.id.list_item_list_view, R.id.title_text).size() == 9);

        RecyclerView list = main.findViewById(R.id.list_item_list_view);
        // Every shown row carries a title here, so an index into the titles is also the index of
        // the child row.
        int row = titles.indexOf("Maintenance");
        list.getChildAt(row).findViewById(R.id.notification_container).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The detail screen is built from the very intent the tap started.
        NotificationDetailActivity screen = Robolectric.buildActivity(NotificationDetailActivity.class, detail).setup().get();
        assertEquals("Maintenance", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("The service pauses on Sunday night.", ((TextView) screen.findViewById(R.id.tvDetail)).getText().toString());
        assertFalse(((TextView) screen.findViewById(R.id.tvTime)).getText().toString().isEmpty());
    }

    @Test
    public void notificationRowsOpenOnATapAsSoonAsTheyShowAndASearchWithNoMatchEmptiesTheList() {
        openMainScreen();
        // The second visit checks that rows respond to a tap again after the fragment has been
        // left and reopened.
        for (int visit = 1; visit <= 2; visit++) {
            pick(R.id.nav_notifications);
            RecyclerView list = main.findViewById(R.id.list_item_list_view);
            // At least two children are needed, so child 1 exists.
            waitFor(() -> list.getChildCount() > 1);
            list.getChildAt(1).findViewById(R.id.notification_container).performClick();
            assertEquals(NotificationDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Leaving for the pending list means the next pick opens the notifications anew.
            pick(R.id.nav_pending);
        }
        pick(R.id.nav_notifications);
        RecyclerView list = main.findViewById(R.id.list_item_list_view);
        waitFor(() -> shown(R.id.list_item_list_view, R.id.title_text).size() == 9);
        // Ivan's two notifications have a title only: rows that showed a body before show none
        main.findViewById(R.id.search_button).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("ivan");
        confirm(ShadowDialog.getLatestDialog());
        // Exactly two rows remain, and both show an empty body.
        assertEquals(List.of("", ""), shown(R.id.list_item_list_view, R.id.body_text));
        main.findViewById(R.id.search_button).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        find(search.getWindow().getDecorView(), EditText.class).setText("no such notification");
        confirm(search);
        // Without a match the list shows nothing, not even a footer.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aOneRowAnsweredListOpensItsRowOnATapAndEndsWithNoSpinner() {
        // This doctor has a single answered record.
        signIn(Robolectric.buildActivity(Activity.class).setup().get(), "minh.doctor@example.com", "pulse456");
        main = Robolectric.buildActivity(MultiDrawerActivity.class).setup().get();
        pick(R.id.nav_answered);
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.drawing_ecg_viewer).performClick();
        assertEquals(DoctorViewECGActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the one page is the last: its footer shows neither a spinner nor a text
        View footer = list.getChildAt(1);
        assertEquals(View.GONE, footer.findViewById(R.id.loadmore_progress).getVisibility());
        assertEquals("", ((TextView) footer.findViewById(R.id.txtLoading)).getText().toString());
    }

    @Test
    @Config(shadows = DrawingSurfaceShadow.class)
    public void displaySettingsAreSavedForTheRenderer() throws Exception {
        openMainScreen();
        pick(R.id.nav_display_settings);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.ac_filter_60).performClick();
        ((NumberPicker) settings.findViewById(R.id.slotPicker0)).setCurrentNumber(7);
        ((NumberPicker) settings.findViewById(R.id.slotPicker2)).setCurrentNumber(12);
        confirm(settings);
        // The saved value is read back from the preferences, not from the dialog.
        assertEquals(1, AppPreferences.getAcLineFilterFreqInt(main)); // Convolver's row that damps 60 Hz
        assertArrayEquals(new int[]{1, 6, 11}, new AppPreferences(main).getTwelveChannelOrder());
        pick(R.id.nav_display_settings);
        // Reopening the dialog shows that the saved choice comes back checked.
        assertEquals(R.id.ac_filter_60, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ac_filter_group)).getCheckedRadioButtonId());

        // a 12-lead record is drawn and analysed through that filter
        assertTwelveLeadsAtTheStandInsRate(openFromPendingList("Mai Le"), server.record(103));
    }

    @Test
    public void signOutUnregistersTheDeviceAndOpensLogin() {
        // What's new counts as seen, so the activity login starts is built here as the main
        // screen.
        new AppPreferences(RuntimeEnvironment.getApplication()).setNewsViewed(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_input_label)).setText(DOCTOR);
        ((EditText) login.findViewById(R.id.password_input_label)).setText("heart123");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MultiDrawerActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Signing in registered exactly one device for the doctor.
        assertEquals(1, server.account(DOCTOR).optJSONArray("DEVICES").length());

        pick(R.id.nav_sign_out);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Signing out removed the device on the server before login opened.
        assertEquals(0, server.account(DOCTOR).optJSONArray("DEVICES").length());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(UserInfoStore.loadActiveUser(main).isLocalAccount());
    }

    /** Saves an 8x8 PNG under filesDir/AVATAR as the active account's avatar, as the profile screen does. */
    public static void storeAvatar(Context context, String fileName) throws Exception {
        File avatars = new File(context.getFilesDir(), "AVATAR");
        // Makes the folder on first use; a file already present under that name is overwritten.
        avatars.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(avatars, fileName))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoStore store = new UserInfoStore(context);
        // The store is opened before the active user is read and closed once it has been saved.
        store.open();
        HealthRecord row = store.getActiveUser();
        row.setAvatarId(fileName);
        store.saveUser(row);
        store.close();
    }

    @Test
    public void profileResultsReloadTheAvatarOrSignOut() throws Exception {
        openMainScreen();
        pick(R.id.nav_profile);
        // The profile is started for a result, and its intent is kept to answer with below.
        Intent profile = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // the profile saved a new avatar: 230 shows it in the drawer
        storeAvatar(main, "new.png");
        shadowOf(main).receiveResult(profile, 230, new Intent());
        ImageView avatar = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.drawer_avatar);
        // A width of 8 shows that the drawer now holds the avatar stored above.
        assertEquals(8, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        // the password was changed there: 232 signs out
        pick(R.id.nav_profile);
        profile = shadowOf(main).getNextStartedActivityForResult().intent;
        // The queue is cleared, so the wait below sees only what the 232 result starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(profile, 232, new Intent());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
