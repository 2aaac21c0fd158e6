/*
 * Shows the active user's notifications as ECGRecord items in a paged list, backed by a cached
 * copy of the latest reload reply. The first loadNotifications call fills items from the user's
 * cache file. Then, if the fragment is not paused and the network is up, a NotificationsRequest
 * asks for the page. A successful code 25 reply either replaces everything and rewrites the cache,
 * when reloadRequested is set, or advances page. parseItems then appends the reply's obj entries
 * to items, and refreshAdapter copies items into the adapter. loadMore asks for page + 1 until a
 * short page sets lastPage, and tapping an item opens NotificationDetailActivity.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.HealthRecord;
import app.data.UserInfoStore;
import app.decoration.DividerItemDecoration;
import app.api.requests.ApiRequestDialog;
import app.api.requests.NotificationsRequest;

import com.google.android.material.snackbar.Snackbar;
import com.belberex.ecgo.ECGDrawing.DrawingCallback;
import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.common.EndlessScrollListener;
import com.belberex.ecgo.common.LoadMoreAdapter;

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

public class NotificationListFragment extends Fragment implements DrawingCallback, LoadMoreAdapter.OnLoadMoreListener, NotificationAdapter.OnItemClickListener {

    /**
     * Set in onPause and cleared in onResume; while it is set, canLoadNow refuses to send
     * requests.
     */
    private boolean paused = false; // app has paused
    /**
     * The full set of loaded records across all pages. The field is reassigned in several places,
     * and refreshAdapter always hands the adapter its current value.
     */
    ArrayList<ECGRecord> items = new ArrayList<>();
    private View rootView;
    private NotificationAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Ensures the cache file is read only on the first loadNotifications call, so its rows appear
     * before the first reply.
     */
    boolean firstLoad = true;
    private View.OnClickListener retryListener = new

            View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };
    private HealthRecord userSession;
    /**
     * The highest page merged into items. It starts at 1, rises by one on each successful
     * non-reload reply and returns to 1 on a reload.
     */
    int page = 1;
    /**
     * Set by parseItems when a reply has fewer than 20 entries, which stops loadMore from
     * requesting further pages; only a successful reload clears it.
     */
    boolean lastPage = false;
    /**
     * Set before page 1 is requested by a pull to refresh or by onCreateView, so the next
     * successful code 25 reply replaces items instead of appending. A failure or going offline
     * clears it.
     */
    boolean reloadRequested = false;
    /**
     * Kept so that a successful reload can reset its counters to the top of the list.
     */
    EndlessScrollListener scrollListener;

    /**
     * Requests go out only while the fragment is resumed and the network is reported available.
     */
    private boolean canLoadNow() {
        if (paused) {
            // app has paused
            return false;
        } else {
            return DeviceSettings.isNetworkAvailable(getContext());
        }
    }

    /**
     * The footer's failure is cleared first; on the last page the footer then shows nothing, so
     * the list never ends with a spinner that no request will clear. Posted, because the scroll
     * listener calls this while the list lays out, when it takes no change of its adapter.
     */
    private void loadMore(int offset) {
        // The page number comes from the page field, not from offset. With pages 1 and 2 merged,
        // page is 2, so page 3 is requested.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                adapter.clearFailure();
                if (lastPage) {
                    adapter.showLoading();
                } else {
                    loadNotifications(page + 1);
                }
            }
        });
    }

    private void loadOfflineCache() {
        try {
            // There is one cache file per user, named by the server id, so switching users does
            // not show another user's list; userSession must already be set.
            FileInputStream fis = getContext().openFileInput("noti_list_ofln_dctr" + userSession.getServerId() + ".xml");
            InputStreamReader isr = new InputStreamReader(fis);
            // Reads the file in 128-character chunks until read returns -1, joining them into one
            // string before parsing.
            char[] inputBuffer = new char[128];
            String data = "";
            int charRead;
            while ((charRead = isr.read(inputBuffer)) > 0) {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                data += readString;
            }
            isr.close();
            if (items == null) {
                items = new ArrayList<ECGRecord>();
            }
            // Cleared so that the cached page replaces, rather than extends, whatever items held.
            items.clear();
            // parseItems may set lastPage from the cached page's size, before any reply arrives.
            parseItems(new JSONObject(data));
            updateEmptyView();
            refreshAdapter();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Missing or unreadable cache, as on a user's first run, leaves items as a new empty
            // list.
            items = new ArrayList<>();
        } catch (JSONException e) {
            items = new ArrayList<>();
            e.printStackTrace();

        } catch (IOException e) {
            items = new ArrayList<>();
            e.printStackTrace();

        }
    }

    public static NotificationListFragment newInstance() {
        return new NotificationListFragment();
    }

    /**
     * Gives items a fresh empty list instead of clearing the old one.
     */
    private void resetItems() {
        items = new ArrayList<>();
    }



    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that a change of active user is picked up; both the cache
        // file name and the token come from it.
        initUserSession();
        paused = false;
    }

    /**
     * Overwrites the whole file with the given JSON text. Nothing is written when getContext() returns
     * null.
     */
    void saveOfflineCache(String data) {
        try {
            if (getContext() != null) {
                // MODE_PRIVATE replaces any earlier content, so the file holds only the latest
                // reload reply.
                FileOutputStream fos = getContext().openFileOutput("noti_list_ofln_dctr" + userSession.getServerId() + ".xml", Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                osw.write(data);
                // Closing the writer flushes its buffered text; without it, the file could be left
                // empty or partial.
                osw.close();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in onResume, because onCreateView sends the first request before
        // onResume runs.
        initUserSession();
    }

    protected void loadNotifications(int pageIndex) {
        if (firstLoad) {
            loadOfflineCache();
            firstLoad = false;
        }
        if (canLoadNow()) {
            ApiRequestDialog request = new NotificationsRequest(rootView.getContext(), responseListener, pageIndex);
            request.setAuthToken(userSession.getAccessToken());
            request.start();
            // Only page 1 turns the pull-to-refresh spinner on; later pages leave it off.
            if (pageIndex == 1) {
                setLoading(true);
            }
        } else {
            // Offline, the spinner is stopped, a reload is over, the footer offers a retry and a
            // snackbar is shown. No request is queued for later.
            setLoading(false);
            reloadRequested = false;
            adapter.showFailure();
            Snackbar snackbar = Snackbar
                    .make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_SHORT);
            snackbar.setAction(getString(R.string.ok), retryListener);
            snackbar.show();
        }
    }

    ResponseCallback responseListener = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int statusCode, JSONObject objectResult, int requestCode) {
            // Runs on every response, so the spinner stops for other request codes and for
            // failures too. On failure, items stay as they were, a reload is over and the footer
            // offers a retry.
            setLoading(false);
            // Only code 25 changes the list; the setLoading call above has already run for every
            // code.
            if (requestCode == 25) {
                setLoading(false);
                if (success) {
                    // Example: with pages 1 to 3 merged, page is 3. After a pull to refresh
                    // succeeds, page is 1, lastPage is false, items holds only this reply, and the
                    // next loadMore asks for page 2.
                    if (reloadRequested) {
                        reloadRequested = false;
                        page = 1;
                        lastPage = false;
                        // Resets the scroll listener's counters so that its next load starts as if
                        // the list were new.
                        scrollListener.resetState();
                        if (items == null) {
                            items = new ArrayList<ECGRecord>();
                        }
                        items.clear();
                        // Only reload replies are cached, so the file keeps the newest first page
                        // and never a later one.
                        saveOfflineCache(objectResult.toString());
                    } else {
                        // Example: page 2 was requested while page was 1; this success sets page
                        // to 2, so the next loadMore asks for page 3.
                        page++;
                    }
                    parseItems(objectResult);
                    updateEmptyView();
                    refreshAdapter();
                } else {
                    // Clearing the flag means a later page reply is appended rather than treated
                    // as the reload.
                    reloadRequested = false;
                    adapter.showFailure();
                }
            }
        }
    };

    @Override
    public void onLoadMore() {
        // Routed through loadMore, so the same posting and lastPage check apply as for scrolling.
        loadMore(page);
    }

    /**
     * Posted to the refresh layout, so the change runs on its message queue after the current call
     * returns. setRefreshing is called only when the value differs from refreshLayout.isRefreshing().
     */
    public void setLoading(final boolean isLoading) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isLoading != refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(isLoading);
                }
            }
        });
    }

    @Override
    public void onDrawingEvent(int sentEcgId, int senderServerId, String senderAvatarUrl) {

    }

    public void initUserSession() {
        userSession = UserInfoStore.loadActiveUser(getContext());
    }

    public void refreshAdapter() {
        // adapter is null until onCreateView runs, so a refresh before then does nothing.
        if (adapter != null) {
            if (reloadRequested) {
                // reset followed by addItems replaces the adapter's rows with the current items,
                // dropping any filter.
                adapter.reset();
                adapter.addItems(items);
                updateEmptyView();
            } else {
                adapter.reset();
                adapter.addItems(items);
                updateEmptyView();
            }
        }
    }

    public void updateEmptyView() {
        TextView emptyText = rootView.findViewById(R.id.empty_list_txt);
        ImageView emptyIcon = rootView.findViewById(R.id.empty_list_notification_img);
        // Looks at items, not at the adapter's possibly filtered rows.
        if (items == null || items.size() < 1) {
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        refreshLayout = rootView.findViewById(R.id.page_item_grid_pull_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the reply to this page 1 request as a reload, so it replaces items and
                // rewrites the cache.
                reloadRequested = true;
                loadNotifications(1);

            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.green_medium),
                getResources().getColor(R.color.blue_medium),
                getResources().getColor(R.color.yellow_medium),
                getResources().getColor(R.color.orange_medium));
        RecyclerView list = rootView.findViewById(R.id.list_item_list_view);
        // The fragment is passed three times, as the drawing, load-more and item-click listener.
        adapter = new NotificationAdapter(rootView.getContext(), items, this, this, this);
        list.setAdapter(adapter);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        list.setItemAnimator(itemAnimator);
        list.addItemDecoration(new DividerItemDecoration(rootView.getContext(), LinearLayout.VERTICAL));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        list.setLayoutManager(layoutManager);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                loadMore(current_page);
            }
        };
        list.addOnScrollListener(scrollListener);
        // Starts with a new empty list and shows the empty view until the cache or the first reply
        // fills it.
        resetItems();
        updateEmptyView();
        // The first reply is handled as a reload, so paging is reset and the cache is rewritten.
        reloadRequested = true;
        loadNotifications(1);
        return rootView;
    }

    /**
     * Rebuilds only the adapter's rows from items; items itself is not changed.
     */
    public void filter(String text) {
        String filterString = text.toLowerCase(getResources().getConfiguration().locale);
        adapter.reset();
        if (filterString.length() == 0) {
            adapter.addItems(items);
        } else {
            ArrayList<ECGRecord> filterList = new ArrayList<>();
            if (filterString.length() > 0 && filterString.matches("[0-9]+")) {
                for (ECGRecord ecgRecord : items) {
                    // Amounts are matched as Float.toString text. For example, 250 becomes
                    // "250.0", so "25" matches. From 10^7 up the text uses E notation, so 12000000
                    // becomes "1.2E7" and the text "12000000" finds nothing.
                    if (Float.toString(ecgRecord.getMoneyAmount()).contains(filterString)) {
                        filterList.add(ecgRecord);
                    }
                }
            } else {
                for (ECGRecord ecgRecord : items) {
                    // Text that is not all digits is also matched against the amount text, so
                    // "0.0" matches 250, or else against the lowercased full name.
                    if (Float.toString(ecgRecord.getMoneyAmount()).contains(filterString) || ecgRecord.getFullName().toLowerCase()
                            .contains(filterString)) {
                        filterList.add(ecgRecord);
                    }
                }
            }
            adapter.addItems(filterList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Appends to items; callers clear items first when a reply should replace the list.
     */
    public void parseItems(JSONObject result) {
        JSONArray list = result.optJSONArray("obj");
        int size = list.length();
        // A full page has 20 entries, so a shorter one means there are no more pages. If the last
        // page holds exactly 20, one more request returns fewer and sets the flag then.
        if (size < 20) {
            lastPage = true;
        }
        for (int i = 0; i < list.length(); i++) {
            ECGRecord item = new ECGRecord();
            try {
                JSONObject data = list.getJSONObject(i);
                // Missing keys take defaults: 2 for the type, 0 for numbers and "---" for text.
                item.typeId = data.optInt("NotificationTypeId", 2);
                item.imageUrl = data.optString("LinkImage", "---");
                item.fullName = data.optString("FullName", "---");
                item.createdDate = data.optInt("CreadedDate", 0);
                data.optInt("Id", 0);
                data.optInt("SenderId", 0);
                data.optInt("RecipientId", 0);
                data.optInt("Status", 0);
                item.additionalData = data.optString("AdditionalData", "---");
                data.optString("Url", "---");
                item.recordsToDiagnose = data.optInt("recToDiag", 0);
                item.sendTime = data.optInt("timeSend", 0);
                item.senderName = data.optString("nameSend", "---");
                item.requestId = data.optInt("recID", 0);
                item.childType = data.optInt("typeChild", 0);

                item.fromTime = data.optInt("fromTime", 0);
                item.toTime = data.optInt("toTime", 0);
                item.percent = data.optInt("percent", 0);
                item.withdrawDate = data.optInt("dateWithdraw", 0);
                item.contentVi = data.optString("contentVi", "---");
                item.contentRu = data.optString("contentRu", "---");
                item.contentEn = data.optString("contentEn", "---");
                item.titleVi = data.optString("titleVi", "---");
                item.titleRu = data.optString("titleRu", "---");
                item.titleEn = data.optString("titleEn", "---");
                item.reason = data.optInt("reason", 0);
                item.moneyAmount = data.optInt("monAmount", 0);
                item.moneyLeft = data.optInt("monLeft", 0);
                item.applyDate = data.optInt("applyDate", 0);
                item.currency = data.optString("currency", "---");
                item.newVersionName = data.optString("newVerName", "---");
                item.userName = data.optString("nameUser", "---");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Added even when getJSONObject throws, in which case the record has none of these
            // fields set.
            items.add(item);
        }
    }
    @Override
    public void onItemClick(int position, String notiTitle,String notiText,String timeReceived) {
        // position indexes the adapter's rows, which may be a filtered subset, so the record is
        // taken from the adapter rather than from items.
        ECGRecord item = adapter.getItem(position);
        Intent intent = new Intent(getContext(), NotificationDetailActivity.class);
        intent.putExtra("extra_noti_title",notiTitle);
        intent.putExtra("extra_noti_text",notiText);
        intent.putExtra("extra_noti_time_received",timeReceived);
        intent.putExtra("extra_noti_type_noti",item.typeId);
        intent.putExtra("extra_noti_url_image",item.imageUrl);
        startActivity(intent);
    }

}
