/*
 * Shows the active user's records from CompleteRequestsRequest as a paged, pull-to-refresh list
 * backed by ECGListAdapter. onCreateView loads the session and fetches page 1 with isRefreshing
 * set; that first fetchPage also replays the cached response file through handleResponse, so rows
 * appear before the network answers. Responses arrive at responseListener: a refresh clears items,
 * resets paging and rewrites the cache, and every successful response is parsed into items and
 * copied into the adapter by refreshList. Scrolling to the end calls loadMore, which asks for page
 * + 1 until a short page sets reachedEnd. filterItems rebuilds the adapter from items, and a row
 * tap opens DoctorViewECGActivity.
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

import app.api.requests.ApiRequestDialog;
import app.api.requests.CompleteRequestsRequest;
import app.api.requests.JsonFields;
import app.data.HealthRecord;
import app.data.UserInfoStore;
import app.decoration.DividerItemDecoration;

import com.google.android.material.snackbar.Snackbar;
import com.belberex.ecgo.ECGDrawing.DoctorViewECGActivity;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECGListFragment extends Fragment implements DrawingCallback, LoadMoreAdapter.OnLoadMoreListener
{
    View rootView;
    private SwipeRefreshLayout refreshLayout;
    ECGListAdapter adapter;
    LinearLayoutManager layoutManager;
    HealthRecord session;
    /**
     * Every record parsed from the cache or the network, in the order received. The adapter keeps
     * a separate list, so filtering and adapter resets never shrink this one.
     */
    List<SessionData> items;
    /**
     * The last page appended to items. A refresh sets it back to 1 and each other successful
     * response adds 1.
     */
    int page = 1;
    /**
     * Set by parseItems when a page has fewer than 20 entries, and cleared only by a successful
     * refresh response.
     */
    boolean reachedEnd = false;
    /**
     * True while the next successful response should replace items rather than add to them.
     * onCreateView and the swipe listener set it; a response with callbackId 5, success or
     * failure, clears it, and so does an offline fetch.
     */
    boolean isRefreshing = false;
    EndlessScrollListener scrollListener;
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The query is lowercased with the configuration locale, then the adapter is cleared and
     * refilled from items: with all of them for an empty query, or only the matches otherwise.
     * items itself never changes, so an empty query brings back the full list.
     */
    public void filterItems(String query){
        String queryS = query.toLowerCase(getResources().getConfiguration().locale);
        adapter.reset();
        if(queryS.length() == 0){
            adapter.addItems(items);
        }else{

            ArrayList<SessionData> filtered = new ArrayList<>();
            // A digits-only query matches inside getSenderId or getAge. getAge holds the age only
            // after a row has been bound.
            if(queryS.length() > 0 && queryS.matches("[0-9]+")){
                // For example, the query "12" keeps a record with senderId 3120, because "3120"
                // contains "12", and also one whose stored age is 12.
                for(SessionData item : items){
                    if(Integer.toString(item.getSenderId()).contains(queryS) || Integer.toString(item.getAge()).contains(queryS)){
                        filtered.add(item);
                    }
                }
            }else{
                for(SessionData item : items){
                    // An item is kept if any of senderId, senderName, address or result contains the
                    // lowercased query.
                    if(!Integer.toString(item.getSenderId()).contains(queryS) && !item.getSenderName().toLowerCase().contains(queryS) && !item.getAddress().toLowerCase().contains(queryS) && !item.getResult().toLowerCase().contains(queryS)){
                        continue;
                    }else
                    {
                        filtered.add(item);
                    }
                }
            }

            adapter.addItems(filtered);
        }
    }

    @Override
    public void onLoadMore() {
        // The adapter holds this fragment as its load-more listener, so its requests and the
        // scroll listener's both end up in the same posted loadMore.
        loadMore(page);
    }

    /**
     * The argument is not used. The request is always for this.page + 1, and no request is made
     * once reachedEnd is set. Posted, because the scroll listener calls this while the list lays
     * out, when it takes no change of its adapter.
     */
    private void loadMore(int page) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                adapter.clearFailure();
                if(reachedEnd){
                    adapter.showLoading();
                }else{
                    // For example, after the first refresh page is 1, so this asks for page 2. Its
                    // success raises page to 2, and the next call asks for page 3.
                    fetchPage(ECGListFragment.this.page + 1);
                }
            }
        });
    }

    /**
     * Posted to the refresh layout so it takes effect on the UI thread whatever callback calls it.
     * The spinner is only changed when its current state differs from the one asked for.
     */
    public void setRefreshing(final boolean refresh){
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if(refresh != refreshLayout.isRefreshing()) refreshLayout.setRefreshing(refresh);
            }
        });
    }

    /**
     * Sends the request for the given page. Offline, it ends the refresh and shows the failure
     * footer instead. Only page 1 turns the spinner on, so loading later pages shows no
     * pull-to-refresh spinner.
     */
    private void fetchPage(int page) {
        // the cached list is shown once, before the first request
        if(firstLoad){
            loadCachedItems();
            firstLoad = false;
        }

        // The cache load above runs before this check, so cached rows show even without a network.
        if (DeviceSettings.isNetworkAvailable(getContext())) {
            ApiRequestDialog request = new CompleteRequestsRequest(getContext(), responseListener, page);
            request.setAuthToken(session.getAccessToken());
            request.start();
            if(page == 1){
                setRefreshing(true);
            }
        } else {
            setRefreshing(false);
            // No request goes out: a refresh is over, and the footer offers a retry.
            isRefreshing = false;
            adapter.showFailure();

            Snackbar snackbar = Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_SHORT);
            snackbar.setAction(getString(R.string.ok), retryClickListener);
            snackbar.show();
        }
    }

    /**
     * The cache file name depends on the account code and must match saveCache. Any read or parse
     * failure leaves items as an empty list.
     */
    private void loadCachedItems(){
        try {
            FileInputStream fi = getContext().openFileInput("compltd_dctr" + session.getAccountCode() + ".xml");
            InputStreamReader inputStreamReader = new InputStreamReader(fi);
            char[] inputBuffer = new char[128];
            int charRead;
            String json = "";
            // read returns -1 at the end of the stream, which ends the loop; each pass adds a
            // chunk of up to 128 chars to json.
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                json += readString;
            }
            inputStreamReader.close();
            // The file holds a whole response as written by saveCache. It therefore takes the same
            // handleResponse path as a network reply, adding to items and refreshing the adapter.
            JSONObject responseObj = new JSONObject(json);
            handleResponse(responseObj);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            items = new ArrayList<>();
        } catch (JSONException e) {
            items = new ArrayList<>();
            e.printStackTrace();
        } catch (IOException e) {
            items = new ArrayList<>();
            e.printStackTrace();
        }
    }

    public void initSession(){
        session = UserInfoStore.loadActiveUser(getContext());
    }

    /**
     * Does nothing until onCreateView has created the adapter. Otherwise it replaces the adapter's
     * rows with all of items, which drops any filter result, and then updates the empty view.
     */
    public void refreshList(){
        if(adapter != null){
            if(isRefreshing){
                adapter.reset();
                adapter.addItems(items);
                updateEmptyView();
            }else{
                adapter.reset();
                adapter.addItems(items);
                updateEmptyView();
            }
        }
    }

    public void updateEmptyView() {
        TextView emptyText = rootView.findViewById(R.id.empty_list_text);
        ImageView emptyImg = rootView.findViewById(R.id.empty_list_img);

        // getItemCount is 0 only when the adapter holds no records, because the footer is counted
        // only alongside rows. So the empty text and image show exactly when there are no rows.
        if (adapter.getItemCount() < 1){
            emptyText.setVisibility(View.VISIBLE);
            emptyImg.setVisibility(View.VISIBLE);
        }else {
            emptyImg.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    ResponseCallback responseListener = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int failureReason, JSONObject response, int callbackId) {
            // Only callbackId 5 is handled. A failed response stops the spinner, ends a refresh so
            // that the next page's response only appends, and shows the footer's retry.
            if (callbackId == 5) {
                setRefreshing(false);
                if (success) {
                    // On a refresh, paging is reset before parsing so that this page's size alone
                    // decides reachedEnd. items is cleared so the response replaces cached or
                    // earlier rows instead of adding to them.
                    if(isRefreshing){
                        isRefreshing = false;
                        page = 1;
                        reachedEnd = false;
                        scrollListener.resetState();
                        if(items == null) items = new ArrayList<SessionData>();
                        items.clear();

                        // Only responses handled as a refresh are written to the cache.
                        saveCache(response.toString());
                    }else{
                        // The response is appended as a later page, and page now names it for the
                        // next loadMore.
                        page++;
                    }

                    handleResponse(response);
                } else {
                    isRefreshing = false;
                    adapter.showFailure();
                }
            }
        }
    };

    /**
     * refreshList runs only when parseItems returns true. A response without an "obj" array leaves
     * the adapter as it was, though entries parsed before a failing one stay in items.
     */
    public void handleResponse(JSONObject json){
        if(parseItems(json)){
            refreshList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ecg_list, container, false);
        refreshLayout = rootView.findViewById(R.id.action_bar_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                fetchPage(1);
            }
        });

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.md_blue_400), getResources().getColor(R.color.md_green_400),
                getResources().getColor(R.color.md_orange_400), getResources().getColor(R.color.md_red_400));

        RecyclerView recyclerView = rootView.findViewById(R.id.my_recycler_view);

        ArrayList<SessionData> list = new ArrayList<SessionData>();
        // The adapter starts on its own empty list and receives this fragment both as its
        // row-click callback and as its load-more listener.
        this.adapter = new ECGListAdapter(list, rootView.getContext(), this, this);
        recyclerView.setAdapter(this.adapter);

        final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.VERTICAL));
        this.layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(this.layoutManager);
        scrollListener = new EndlessScrollListener(this.layoutManager) {
            @Override
            public void onLoadMore(int nextPage) {
                loadMore(nextPage);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // session must be loaded before fetchPage, which reads its account code and auth token.
        initSession();
        // Set before the first fetch so that its response is handled as a refresh: it clears the
        // rows loaded from the cache, resets paging and rewrites the cache.
        isRefreshing = true;
        fetchPage(1);

        return rootView;
    }

    /**
     * Nothing is written if getContext() is null.
     */
    void saveCache(String json){
        try {
            if(getContext() != null){
                // The file name must match the one in loadCachedItems. MODE_PRIVATE replaces any
                // earlier contents, so only the latest saved response is kept.
                FileOutputStream fileout=getContext().openFileOutput("compltd_dctr" + session.getAccountCode() + ".xml", Context.MODE_PRIVATE);
                OutputStreamWriter outputWriter= new OutputStreamWriter(fileout);
                outputWriter.write(json);
                outputWriter.close();
                fileout.close();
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
    }

    /**
     * Appends one SessionData to items for each entry of the "obj" array and returns true. It
     * returns false when the array is missing or an entry is not an object, and keeps the entries
     * added before that point.
     */
    public boolean parseItems(JSONObject response){
        if(items == null) items = new ArrayList<SessionData>();

        try {
            JSONArray array = response.getJSONArray("obj");
            // a page with fewer than 20 entries is the last one
            if(array.length() < 20){
                reachedEnd = true;
            }
            for(int i = 0; i < array.length(); i++){
                JSONObject itemJs = array.getJSONObject(i);
                SessionData item = new SessionData();

                // A missing numeric field becomes 0.
                item.setEcgId(itemJs.optInt("ECGID", 0));
                item.setId(itemJs.optInt("ID", 0));
                item.setSenderId(itemJs.optInt("SENDER", 0));

                item.onOffsetChanged(itemJs.optInt("RECEIVER", 0));
                item.onSizeChanged(itemJs.optInt("TIMETRANSFER", 0));
                item.onIndexChanged(itemJs.optInt("STATUS", 0));
                item.onStatusChanged(itemJs.optInt("COUNTDOWN",0));
                item.setGender(itemJs.optInt("GENDER",0));
                item.setBirthday(itemJs.optInt("BIRTHDAY",0));
                item.setTimeSend(itemJs.optInt("TIMESEND", 0));
                item.onLimitChanged(itemJs.optInt("TIMERECEIVER",0));
                item.setTimeAnswer(itemJs.optInt("TIMEANS", 0));
                item.onRowsChanged(itemJs.optInt("TIMEREFUSE",0));

                item.onMessage(JsonFields.optStringOrDefault(itemJs, "RECEIVERNAME"));
                item.setSenderName(JsonFields.optStringOrDefault(itemJs, "SENDERNAME"));
                item.setAvatarUrl(JsonFields.optStringOrDefault(itemJs, "AVATAR"));
                item.setAddress(JsonFields.optStringOrDefault(itemJs, "ADDRESS"));
                // optString gives "" for a missing key, so filterItems can always lowercase
                // getResult.
                item.setResult(itemJs.optString("RESULT"));

                item.setColor(itemJs.optInt("COLOR", 0));

                items.add(item);
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onDrawingEvent(int sentEcgId, int senderServerId, String avatar) {
        if (DeviceSettings.isNetworkAvailable(getContext())) {

            Intent intent = new Intent(getContext(), DoctorViewECGActivity.class);
            intent.putExtra("user_avatar_extra", avatar);
            intent.putExtra("user_main_ecg_extra", sentEcgId);
            intent.putExtra("sender_server_id_extra", senderServerId);
            intent.putExtra("is_show_compose_btn", false);
            startActivity(intent);
        } else {
            setRefreshing(false);

            Snackbar snackbar = Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_SHORT);
            snackbar.setAction(getString(R.string.ok), retryClickListener);
            snackbar.show();
        }
    }
}
