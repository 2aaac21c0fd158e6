/*
 * Shows the active user's pending ECG requests and opens one for viewing. Each onResume and each
 * pull to refresh sends a PendingRequestDialog carrying the user's access token. responseListener
 * passes a successful code 4 reply to parseRequests, which rebuilds items from the reply's obj
 * array, and refreshAdapter then copies items into the adapter. filter rebuilds only the adapter's
 * contents from items and leaves items whole. A tapped row arrives through onDrawingEvent and
 * starts DoctorViewECGActivity with request code 32; an OK result removes the row whose id matches
 * the returned sent_ecg_id.
 */
package com.belberex.ecgo.mainui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.HealthRecord;
import app.data.UserInfoStore;
import app.decoration.DividerItemDecoration;
import app.api.requests.ApiRequestDialog;
import app.api.requests.JsonFields;
import app.api.requests.PendingRequestDialog;

import com.google.android.material.snackbar.Snackbar;
import com.belberex.ecgo.ECGDrawing.DoctorViewECGActivity;
import com.belberex.ecgo.ECGDrawing.DrawingCallback;
import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcgRequestFragment extends Fragment implements DrawingCallback {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds only the rows on screen, in a list of its own, while items keeps the full parsed set
     * that filter and refreshAdapter draw from.
     */
    EcgRequestAdapter adapter;
    LinearLayoutManager layoutManager;
    View rootView;
    HealthRecord userSession;
    /**
     * The full set from the last parse. It is null until parseRequests first runs, and
     * parseRequests empties it before each refill.
     */
    List<SessionData> items;
    private View.OnClickListener retryListener = new

            View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };
    /**
     * Set when the first code 4 reply arrives, whether it succeeded or failed; onCreateView starts
     * the spinner only while this is false.
     */
    boolean loaded = false;
    /**
     * Runs again on every onResume() call and every pull to refresh. The spinner is turned on only
     * if not already running; the response turns it off, or at once when offline.
     */
    private void loadRequests(){
        if (DeviceSettings.isNetworkAvailable(getContext())) {
            // Each call starts a new request, so a refresh while one is still pending sends a
            // second, and both carry responseListener.
            ApiRequestDialog request = new PendingRequestDialog(getContext(), responseListener);
            // userSession is set by initSession in onCreateView, which runs before onResume, so it
            // is in place here.
            request.setAuthToken(userSession.getAccessToken());
            request.start();
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
        } else {
            // no request goes out, so no response will stop the spinner
            refreshLayout.setRefreshing(false);
            Snackbar snackbar = Snackbar
                    .make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_SHORT);
            snackbar.setAction(getString(R.string.ok), retryListener);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so rootView, refreshLayout, adapter and userSession are
        // all set by now. The list reloads each time the fragment comes back into view.
        loadRequests();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void initSession() {
        userSession = UserInfoStore.loadActiveUser(getContext());
    }
    public void refreshAdapter() {
        // Clearing first matters because addItems appends; without it, each reply would add its
        // rows after the old ones. This also drops any filter in effect.
        adapter.clearItems();
        adapter.addItems(items);
        updateEmptyView();
    }
    public void updateEmptyView(){
        TextView emptyText = rootView.findViewById(R.id.empty_list_request_txt);
        ImageView emptyIcon = rootView.findViewById(R.id.empty_list_request_img);
        // Counts the adapter's rows rather than items.
        if (adapter.getItemCount() < 1) {
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);

        } else {
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ecg_request, container, false);
        refreshLayout = rootView.findViewById(R.id.lte_r_list_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRequests();
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.green_medium),
                getResources().getColor(R.color.blue_medium),
                getResources().getColor(R.color.yellow_medium),
                getResources().getColor(R.color.orange_medium));
        // On first creation the spinner starts at once, ahead of the request that onResume sends.
        if (!loaded && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        RecyclerView list = rootView.findViewById(R.id.request_item_list_view);
        // The adapter gets a list of its own rather than items. refreshAdapter clears the adapter
        // and then adds items, which would add nothing if both were the same list.
        ArrayList<SessionData> adapterItems = new ArrayList<>();
        adapter = new EcgRequestAdapter(adapterItems, rootView.getContext(), this);
        list.setAdapter(adapter);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        list.setItemAnimator(itemAnimator);
        list.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.VERTICAL));
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        initSession();
        return rootView;
    }
    /**
     * Clears the adapter and refills it from items. With empty text and items null, nothing is
     * added. Digits-only text matches the sender id or the age; other text matches the sender id,
     * the sender name or the address, lowercased.
     */
    public void filter(String text) {
        // Example: "Ha" becomes "ha", while "07" stays digits only and is matched against sender
        // ids and ages.
        String filterString = text.toLowerCase(getResources().getConfiguration().locale);
        // Cleared on every call, so each filter starts from items, not from the previous filter's
        // result.
        adapter.clearItems();
        if (filterString.length() == 0 && items != null) {
            adapter.addItems(items);
            return;
        }
        ArrayList<SessionData> filterList = new ArrayList<>();
        // matches needs the whole string to be digits. "12" matches a sender id of 312 or an age
        // of 12, while "12a" goes to the text branch.
        if (filterString.length() > 0 && filterString.matches("[0-9]+")) {
            if (items != null) {
                for (SessionData ecgRecord : items) {
                    if ((Integer.toString(ecgRecord.getSenderId()).contains(filterString)
                            || Integer.toString(ecgRecord.getAge()).contains(filterString))) {
                        filterList.add(ecgRecord);
                    }
                    if (items == null) {
                        break;
                    }
                }
            }
        } else {
            if (items != null) {
                for (SessionData ecgRecord : items) {
                    if (Integer.toString(ecgRecord.getSenderId()).contains(filterString)
                            || ecgRecord.getSenderName().toLowerCase().contains(filterString)
                            || ecgRecord.getAddress()
                            .toLowerCase().contains(filterString)) {
                        filterList.add(ecgRecord);
                    }
                    if (items == null) {
                        break;
                    }
                }
            }
        }
        // Matches keep the order they have in items; no matches leaves the adapter empty.
        adapter.addItems(filterList);
    }
    /**
     * Only code 4 is handled. The spinner stops and loaded is set whatever the outcome; the toast
     * needs getContext() to be non-null.
     */
    ResponseCallback responseListener = new ResponseCallback() {
        @Override

        public void onResponse(boolean success, int statusCode, JSONObject objectResult, int requestCode) {
            if (requestCode == 4) {
                if (success) {
                    handleResponse(objectResult);
                    adapter.setLastUpdate(System.currentTimeMillis());
                } else {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "failed", Toast.LENGTH_SHORT).show();
                    }
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                loaded = true;
            }
        }
    };

    /**
     * If parsing throws, parseRequests has already cleared items but the adapter is not refreshed.
     * The screen then keeps its previous rows while items is partly or fully empty.
     */
    public void handleResponse(JSONObject result) {
        if (parseRequests(result)) {
            refreshAdapter();
        }
    }
    public boolean parseRequests(JSONObject response) {
        // An existing list is reused and cleared first, so each reply replaces the set instead of
        // extending it.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        try {
            // getJSONArray throws JSONException when obj is missing or is not an array; parsing
            // then ends and returns false with items empty.
            JSONArray list = response.getJSONArray("obj");
            for (int i = 0; i < list.length(); i++) {
                // An element that is not an object also throws, leaving items with only the rows
                // before it.
                JSONObject data = list.getJSONObject(i);
                SessionData session = new SessionData();
                // These fields are read elsewhere. ecgId goes out on click, id is matched by
                // removeById and senderId goes out as the sender. birthday and timeSend are both in
                // seconds. gender indexes genderLabels and avatarUrl goes out on click too.
                session.setEcgId(data.optInt("ECGID", 0));
                session.setId(data.optInt("ID", 0));
                session.setSenderId(data.optInt("SENDER", 0));
                session.onOffsetChanged(data.optInt("RECEIVER", 0));
                session.onSizeChanged(data.optInt("TIMETRANSFER", 0));
                session.onIndexChanged(data.optInt("STATUS", 0));
                session.onStatusChanged(data.optInt("COUNTDOWN", 0));

                session.setGender(data.optInt("GENDER", 0));
                session.setBirthday(data.optInt("BIRTHDAY", 0));
                session.setTimeSend(data.optInt("TIMESEND", 0));
                session.onLimitChanged(data.optInt("TIMERECEIVER", 0));
                session.setTimeAnswer(data.optInt("TIMEANS", 0));
                session.onRowsChanged(data.optInt("TIMEREFUSE", 0));
                session.onMessage(JsonFields.optStringOrDefault(data, "RECEIVERNAME"));
                session.setSenderName(JsonFields.optStringOrDefault(data, "SENDERNAME"));
                session.setAvatarUrl(JsonFields.optStringOrDefault(data, "AVATAR"));
                session.setAddress(JsonFields.optStringOrDefault(data, "ADDRESS"));
                items.add(session);
            }
            // An empty obj array still counts as success, so the adapter is cleared and the empty
            // view is shown.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * senderAvatarUrl receives the avatar URL the adapter passes from session.getAvatarUrl().
     * Offline, only a snackbar is shown.
     */
    @Override
    public void onDrawingEvent(int sentEcgId, int senderServerId, String senderAvatarUrl) {
        if (DeviceSettings.isNetworkAvailable(getContext())) {
            // The extras carry the row's avatar URL, ECG id and sender id; request code 32 is
            // matched again in onActivityResult.
            Intent intent = new Intent(getContext(), DoctorViewECGActivity.class);
            intent.putExtra("user_avatar_extra", senderAvatarUrl);
            intent.putExtra("user_main_ecg_extra", sentEcgId);
            intent.putExtra("sender_server_id_extra", senderServerId);
            intent.putExtra("is_show_compose_btn", true);
            startActivityForResult(intent, 32);
        } else {
            Snackbar snackbar = Snackbar
                    .make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_SHORT);
            snackbar.setAction(getString(R.string.ok), retryListener);
            snackbar.show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the viewer started in onDrawingEvent are handled. Other request codes,
        // and any result other than RESULT_OK, leave the list as it is.
        if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned id is compared with each item's id, the response ID. Without the
                // extra, 1 is used.
                int sentEcgId = data.getIntExtra("sent_ecg_id", 1);
                // Removes the row from the adapter's list only. items still holds the record, so a
                // later refreshAdapter or filter shows it again.
                adapter.removeById(sentEcgId);
            }
        }
    }

}
