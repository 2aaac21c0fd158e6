/*
 * Checks the balance history screen against the StandInServer's transactions for the account
 * signed in during setUp. rows() waits until the adapter has items and every item is bound as a
 * child view. It then turns each row into one string, so whole lists can be compared with ANNAS.
 * The tests cover the first load, the search filter, reloading on resume, and the cached file
 * shown offline. The h800dp qualifier gives a screen tall enough for all four rows to be children
 * at once, which rows() waits for.
 */
package com.belberex.ecgo.subui;

import static app.api.requests.RequestLayerTest.signIn;
import static app.api.requests.RequestLayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.history.HistoryAdapter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The balance history: the stand-in's fee transactions of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class BalanceReportTest {
    /**
     * Signed-in activity whose files directory holds the history cache that the screen writes.
     */
    private Activity host;

    @Before
    public void setUp() {
        StandInServer.start().reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A plain Activity is enough for RequestLayerTest.signIn; the screens built later run as
        // that signed-in account.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(host, "anna.doctor@example.com", "heart123");
    }

    /** Each shown row as "status | name or serial | change | balance after". */
    private static List<String> rows(BalanceReportActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits for the load and for every item to be bound, since getChildCount only counts rows
        // already laid out.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The middle column is the title when info_layout is visible, otherwise the reason
            // text.
            rows.add(text(row, R.id.item_status) + " | "
                    + (row.findViewById(R.id.info_layout).getVisibility() == View.VISIBLE ? text(row, R.id.item_title) : text(row, R.id.item_reason))
                    + " | " + text(row, R.id.item_points_change) + " | " + text(row, R.id.item_summary_price));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Newest first: each balance is the row below it plus its own change, e.g. 1.250.000 + 50.000
     * = 1.300.000, and then 1.300.000 − 50.000 = 1.250.000 at the top.
     */
    private static final List<String> ANNAS = List.of(
            "Payment | Anna Petrova | -50.000 | 1.250.000",
            "Fee for an ECG reading | Mai Le | +50.000 | 1.300.000",
            "Fee for an ECG reading | Ivan Sokolov | +50.000 | 1.250.000",
            "Gift | Clinic admin | -1.200.000 | 1.200.000");

    @Test
    public void theHistoryShowsTheAccountsTransactionsWithTheirAmounts() {
        BalanceReportActivity screen = Robolectric.buildActivity(BalanceReportActivity.class).setup().get();
        assertEquals(ANNAS, rows(screen));
        // The empty-state view stays hidden while rows are shown.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view_parent).getVisibility());
    }

    @Test
    public void aSearchKeepsThatPersonsRowsAndAnEmptyOneShowsAllAgain() {
        BalanceReportActivity screen = Robolectric.buildActivity(BalanceReportActivity.class).setup().get();
        // Waits for the first load, so the filter works on loaded rows rather than an empty
        // adapter.
        rows(screen);
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("mai", true);
        assertEquals(List.of(ANNAS.get(1)), rows(screen));
        ((HistoryAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter()).setFilter("");
        assertEquals(ANNAS, rows(screen));
    }

    @Test
    public void aResumedHistoryAsksTheServerAgain() {
        ActivityController<BalanceReportActivity> screen = Robolectric.buildActivity(BalanceReportActivity.class).setup();
        rows(screen.get());
        File cache = new File(host.getFilesDir(), "transaction_list_for_oflnDR0001.xml");
        // The delete must succeed, which shows that the first load wrote the cache.
        assertTrue(cache.delete());
        // Resuming sends a new request instead of only reusing what the screen already holds.
        screen.pause().resume();
        waitFor(cache::exists);   // the answer to the new request is cached again
        assertEquals(ANNAS, rows(screen.get()));
    }

    @Test
    public void offlineTheLastLoadedHistoryIsShownFromItsCache() {
        rows(Robolectric.buildActivity(BalanceReportActivity.class).setup().get());
        // The online load left the cache file behind.
        assertTrue(new File(host.getFilesDir(), "transaction_list_for_oflnDR0001.xml").exists());
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so the new screen can only fill its list from the
        // cache file.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(ANNAS, rows(Robolectric.buildActivity(BalanceReportActivity.class).setup().get()));
    }
}
