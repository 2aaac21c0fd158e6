/*
 * Shows the signed-in account's balance transactions in a list, first from a cached copy and then
 * from the server. onResume reloads the session and calls fetchTransactions, which reads the cache
 * file once per activity instance and then, if not paused and online, starts a
 * FeeTransactionsRequest; swipe-to-refresh calls the same method. The callback accepts only tag
 * 35, parses the response's data array, replaces the contents of transactions, writes the raw
 * response back to the cache and passes the parsed list to the adapter. transactions, session,
 * paused and firstLoad are shared by the lifecycle methods, the callback and the loaders.
 */
package com.belberex.ecgo.subui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.requests.ApiRequestDialog;
import app.api.requests.FeeTransactionsRequest;
import app.api.requests.JsonFields;
import app.data.HealthRecord;
import app.data.UserInfoStore;
import app.decoration.DividerItemDecoration;

import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.mainui.BaseActivity;
import com.belberex.ecgo.mainui.ResponseCallback;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;
import com.belberex.ecgo.subui.history.HistoryAdapter;
import com.belberex.ecgo.subui.touch.OnItemClickListener;
import com.belberex.ecgo.subui.touch.RecyclerItemTouchListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceReportActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefresh;
    private HistoryAdapter adapter;
    /**
     * updateEmptyView decides visibility from this list, not from the adapter's contents.
     */
    ArrayList<BalanceTransaction> transactions = new ArrayList();
    FontTextView emptyText;
    /**
     * Nothing in this class changes page, so each request built here asks for page 1.
     */
    int page = 1;

    private HealthRecord session;
    /**
     * Set in onPause and cleared in onResume; while true, isNetworkAvailable reports false, so
     * fetchTransactions starts no request.
     */
    boolean paused = false;
    /**
     * Lets fetchTransactions read the cache only on its first call; later calls, such as a swipe
     * refresh, go straight to the server.
     */
    boolean firstLoad = true;

    /**
     * The cache file name includes the account code, so each account has a separate cache. session
     * must be loaded before this runs. A missing file, bad JSON or read error is only logged.
     */
    private void loadOfflineTransactions() {


        try {
            // Reads the file that saveOfflineTransactions writes for the same account code, which
            // holds the JSON text of the last response that had entries.
            FileInputStream fis = openFileInput("transaction_list_for_ofln" + session.getAccountCode() + ".xml");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] buff = new char[128];
            int ch;
            String content = "";
            // Reads up to 128 chars per call and appends them; a 300-char file comes back as 128,
            // 128 and 44, then read returns -1 and the loop ends.
            while ((ch = isr.read(buff)) > 0) {
                content = content + String.copyValueOf(buff, 0, ch);
            }
            isr.close();

            if (transactions == null) {
                transactions = new ArrayList<>();
            }

            // Cleared before parsing so the cached entries replace, rather than extend, whatever
            // the list held.
            transactions.clear();
            JSONObject header = new JSONObject(content);
            // hasLimit true caps the cached list at 42 entries. This local list shadows the field,
            // so the field is reached as this.transactions below.
            ArrayList<BalanceTransaction> transactions = parseTransactions(header, true);
            if (transactions != null && transactions.size() > 0) {
                this.transactions.addAll(transactions);
                updateEmptyView();
                // Besides replacing the adapter's items, showTransactions stops the refresh
                // spinner.
                showTransactions(transactions);

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            transactions = new ArrayList();
        } catch (final JSONException e) {
            transactions = new ArrayList<BalanceTransaction>();
            e.printStackTrace();
        } catch (IOException e) {
            transactions = new ArrayList<BalanceTransaction>();
            e.printStackTrace();
        }

    }

    private void clearTransactions() {
        // Assigns a new list rather than clearing the old one. In onCreate this runs before the
        // adapter is built, so the adapter is handed this list.
        transactions = new ArrayList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.balance_report);
        swipeRefresh = findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onResume has already fetched before any swipe can happen, so firstLoad is false
                // here and only the server is asked.
                fetchTransactions();
            }
        });
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_veiw_f_back15)
                , getResources().getColor(R.color.color_view_f_text),
                getResources().getColor(R.color.color_level_seeking_high),
                getResources().getColor(R.color.color_level_focused_high));

        ImageView backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        initSession();

        clearTransactions();
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new HistoryAdapter(this, transactions);
        mRecyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(animator);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), mRecyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        SearchView searchView = findViewById(R.id.searchView);
        emptyText = (FontTextView) findViewById(R.id.empty_text);

        // Closing the search shows the empty-state text and opening it hides it, whatever the list
        // holds; updateEmptyView controls a different view, empty_view_parent.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                emptyText.setVisibility(View.VISIBLE);
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emptyText.setVisibility(View.INVISIBLE);

            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Filtering happens only on submit, with surrounding spaces trimmed; typing alone
                // changes nothing, and returning false keeps the SearchView's default submit
                // handling.
                adapter.setFilter(query.trim());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


    }


    @Override
    public void onPause() {
        super.onPause();
        paused = true;

    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is reloaded before fetching because both the request and the cache file name
        // use its account code.
        // paused is cleared first, or isNetworkAvailable would still report false and nothing
        // would be fetched.
        paused = false;
        initSession();
        fetchTransactions();
    }

    public void initSession() {

        session = UserInfoStore.loadActiveUser(this);
    }


    public boolean isNetworkAvailable() {

        // While paused this returns false without asking the device, so no request is started
        // between onPause and onResume.
        if (!paused) {
            return DeviceSettings.isNetworkAvailable(this);
        } else {
            return false;
        }
    }

    ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int errorCode, JSONObject object, int responseTag) {
            // Stops the spinner first, for every response, so a failed or unrelated response does
            // not leave it running.
            setRefreshing(false);
            // only the transaction list response is handled here
            if (responseTag == 35 && success) {

                if (transactions == null) {
                    transactions = new ArrayList<>();
                }

                // The field is cleared before parsing; if the response has no entries it stays
                // empty, while the adapter, the empty view and the cache file keep their previous
                // state.
                transactions.clear();
                // No cap here, so every entry from the server is kept.
                ArrayList transactions = parseTransactions(object,false);

                if (transactions != null && transactions.size() > 0) {
                    BalanceReportActivity.this.transactions.addAll(transactions);
                    // Saves the whole response text; the 42-entry cap applies only when the cache
                    // is read back.
                    saveOfflineTransactions(object.toString());
                    updateEmptyView();
                    showTransactions(transactions);

                }

            }

        }
    };

    /**
     * Missing numeric fields become 0, except REASON, which becomes -1. If an element is not a
     * JSON object, getJSONObject throws before any setter runs, and the entry is still added with
     * balance, value, time and ECG id 0, reason 0 and null strings.
     */
    public ArrayList<BalanceTransaction> parseTransactions(JSONObject object, boolean hasLimit) {

        ArrayList<BalanceTransaction> trans = new ArrayList();
        JSONArray transactions = object.optJSONArray("data");
        for (int i = 0; i < transactions.length(); i++) {
            BalanceTransaction historyTransaction = new BalanceTransaction();
            JSONObject o = null;
            try {
                o = transactions.getJSONObject(i);
                historyTransaction.setBalance(o.optLong("BALANCE"));
                historyTransaction.setReason(o.optInt("REASON", -1));
                historyTransaction.setEcgId(o.optInt("ECG_ID"));
                historyTransaction.setTime(o.optInt("TIME"));
                historyTransaction.setLinkImage(JsonFields.optStringOrDefault(o, "LINKIMAGE"));
                historyTransaction.setSerial(JsonFields.optStringOrDefault(o,"SERIAL"));
                historyTransaction.setFullName(JsonFields.optStringOrDefault(o, "FULLNAME"));
                historyTransaction.setValue(o.optLong("VALUE"));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With the limit, i = 41 is the first index past 40. It is added before the check, so
            // indexes 0..41 are kept, which is 42 entries.
            trans.add(historyTransaction);
            // with a limit, parsing stops after 42 entries
            if (hasLimit && i > 40) {
                break;
            }

        }

        return trans;
    }

    /**
     * Cache first, then network. When offline or paused, the spinner is turned off and any cached
     * list stays on screen.
     */
    protected void fetchTransactions() {
        if (firstLoad) {
            loadOfflineTransactions();
            firstLoad = false;
        }
        if (isNetworkAvailable()) {
            // Uses the account code and access token of the session loaded by initSession; the
            // reply arrives in callback.
            ApiRequestDialog request = new FeeTransactionsRequest(this, callback, session.getAccountCode(), page);
            request.setAuthToken(session.getAccessToken());
            request.start();
            setRefreshing(true);
        } else {
            setRefreshing(false);
        }
    }


    /**
     * Shows empty_view_parent when the field list is null or has no entries, and hides it
     * otherwise.
     */
    public void updateEmptyView() {

        LinearLayout rootList = (LinearLayout) findViewById(R.id.empty_view_parent);
        if (transactions == null || transactions.size() < 1) {

            rootList.setVisibility(View.VISIBLE);
        } else {
            rootList.setVisibility(View.GONE);
        }

    }

    /**
     * Posting to the view's queue runs the change on the UI thread whatever thread calls this;
     * setRefreshing is called only when the state differs.
     */
    public void setRefreshing(final boolean refreshing) {
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {

                if (refreshing != swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(refreshing);
                }
            }
        });
    }

    void saveOfflineTransactions(String response) {
        try {
            FileOutputStream fos = openFileOutput("transaction_list_for_ofln" + session.getAccountCode() + ".xml", Context
                    .MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(response);
            osw.close();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Both callers pass the freshly parsed list, not the field, and the adapter's old items are
     * cleared before it is added.
     */
    public void showTransactions(final ArrayList<BalanceTransaction> transactions) {
        setRefreshing(false);

        adapter.clearItems();
        adapter.addItems(transactions);
    }
}
