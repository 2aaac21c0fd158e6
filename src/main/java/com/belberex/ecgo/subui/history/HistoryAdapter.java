/*
 * Shows a list of BalanceTransaction rows in a RecyclerView, each with its balance, its point
 * change, its time and a layout chosen by its reason code. The shown list, items, is the list the
 * caller passed in. addItems and clearItems change it and the allItems copy together. setFilter
 * rebuilds items from allItems only, so only rows added through addItems can come back after a
 * filter. onBindViewHolder fills the views that HistoryViewHolder looked up once per row.
 */
package com.belberex.ecgo.subui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.drecgo.R;
import com.belberex.ecgo.subui.BalanceTransaction;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>{

    /**
     * Rows currently shown. The constructor keeps the caller's list itself, so addItems,
     * clearItems and setFilter change that same list in place.
     */
    private ArrayList<BalanceTransaction> items;

    /** Every row given, kept aside from the shown list, so that a filter can bring them back. */
    private final ArrayList<BalanceTransaction> allItems = new ArrayList<>();

    /**
     * Used for string resources and for the configured locale in filtering and date formatting.
     */
    private Context context;

    public HistoryAdapter(Context context, ArrayList<BalanceTransaction> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends to both lists so a later filter sees the new rows. It does not reapply an active
     * filter, so the new rows show even if they would not match it.
     */
    public void addItems(ArrayList<BalanceTransaction> items) {
        allItems.addAll(items);
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        allItems.clear();
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows the rows whose name or order code ("#" + ECG id) contains the query, case ignored; an
     * empty query shows all rows again.
     */
    public void setFilter(String query) {
        // The query is lowercased with the configured locale, while names are lowercased with the
        // default locale.
        String filterString = query.toLowerCase(context.getResources().getConfiguration().locale);
        // The shown list is emptied first because it is rebuilt wholly from allItems. An empty
        // query matches every row, since contains("") is true.
        this.items.clear();
        for (BalanceTransaction item : allItems) {
            // The order code is not lowercased and matches as a substring. For example, the query
            // "#12" matches ECG id 123, because "#123" contains "#12".
            if (item.getFullName().toLowerCase().contains(filterString) || ("#" + item.getEcgId()).contains(filterString)) {
                this.items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        BalanceTransaction item = items.get(position);
        // Any comma the format produces becomes a dot, so "12,50" is shown as "12.50".
        String endPoint = String.format(this.context.getResources().getString(R.string.number_format2), item.getBalance()).replace(",", ".");
        holder.pointsText.setText(endPoint);

        String pointChange = String.format(this.context.getResources().getString(R.string.number_format2), item.getValue()).replace(",", ".");

        Calendar calendar = Calendar.getInstance();
        // The stored time is in seconds. For example, 90 becomes 90,000 ms, and 1000L keeps the
        // product in long arithmetic.
        calendar.setTimeInMillis(item.getTime() * 1000L);
        // A new formatter is built on each bind and uses the configured locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", this.context.getResources().getConfiguration().locale);
        String date = formatter.format(calendar.getTime());
        holder.dateText.setText(date);

        // The reason code decides the icon, the label, the visible layouts and the sign of the change.
        switch (item.getReason()) {
            // Each case sets the icon and all three layouts because holders are recycled. A reason
            // code with no case changes none of these views, so the row keeps what its last bind
            // set. Reason 2 loads the row's image and shows the change as a deduction.
            case 2:
                Picasso.get().load(item.getLinkImage()).into(holder.iconImage);
                holder.statusText.setText(R.string.reason_paymentortransaction);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.getFullName());
                holder.titleText.setText(item.getFullName());
                String paymentOrderCode = "#" + item.getEcgId();
                holder.orderText.setText(paymentOrderCode);
                holder.placeholderLayout.setVisibility(View.GONE);
                holder.changeText.setText("-" + pointChange);
                break;

            // Reason 1 shows the same detail views as reason 2, but the change is added.
            case 1:
                Picasso.get().load(item.getLinkImage()).into(holder.iconImage);
                holder.statusText.setText(R.string.reason_receive_points);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.placeholderLayout.setVisibility(View.GONE);
                holder.titleText.setText(item.getFullName());
                holder.titleText.setText(item.getFullName());
                String receiveOrderCode = "#" + item.getEcgId();
                holder.orderText.setText(receiveOrderCode);
                holder.changeText.setText("+" + pointChange);
                break;

            // Reason 0 is also shown as a deduction.
            case 0:
                Picasso.get().load(item.getLinkImage()).into(holder.iconImage);
                holder.statusText.setText(R.string.reason_gift_points);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.getFullName());
                holder.placeholderLayout.setVisibility(View.GONE);
                String giftOrderCode = "#" + item.getEcgId();
                holder.orderText.setText(giftOrderCode);
                holder.changeText.setText("-" + pointChange);
                break;

            // Reason 3 uses the fixed placeholder icon. It ends with only infoLayout visible,
            // because detailLayout is hidden again after being shown, and the change is added.
            case 3:
                holder.iconImage.setImageResource(R.drawable.ic_nopicture_loading);
                holder.statusText.setText(R.string.reason_purchase_gift_code);
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.titleText.setText(item.getFullName());
                holder.titleText.setText(item.getFullName());
                String purchaseOrderCode = "#" + item.getEcgId();
                holder.orderText.setText(purchaseOrderCode);
                holder.placeholderLayout.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.changeText.setText("+" + pointChange);
                break;

            // Reason -1 swaps the detail views for the placeholder showing the serial, and shows
            // "---" instead of any amount.
            case -1:
                holder.iconImage.setImageResource(R.drawable.ic_nopicture_loading);
                holder.statusText.setText(R.string.reason_not_given);
                holder.detailLayout.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.placeholderLayout.setVisibility(View.VISIBLE);
                holder.reasonText.setText(item.getSerial());
                holder.changeText.setText("---");
                break;

            // Reason 4 uses the same placeholder layout as -1 but still shows the change as added.
            case 4:
                holder.iconImage.setImageResource(R.drawable.ic_nopicture_loading);
                holder.statusText.setText(R.string.reason_other_income);
                holder.detailLayout.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.placeholderLayout.setVisibility(View.VISIBLE);
                holder.reasonText.setText(item.getSerial());
                holder.changeText.setText("+" + pointChange);
                break;
        }
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public FontTextView titleText;
        public FontTextView statusText;
        public FontTextView pointsText;
        public FontTextView reasonText;
        public FontTextView orderText;
        public FontTextView dateText;
        public FontTextView changeText;

        public ImageView iconImage;

        public LinearLayout detailLayout;
        public LinearLayout infoLayout;
        public LinearLayout placeholderLayout;

        public HistoryViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.item_title);
            this.statusText = view.findViewById(R.id.item_status);
            this.pointsText = view.findViewById(R.id.item_summary_price);
            this.reasonText = view.findViewById(R.id.item_reason);
            this.orderText = view.findViewById(R.id.item_order_code);
            this.dateText = view.findViewById(R.id.item_time);
            this.changeText = view.findViewById(R.id.item_points_change);
            this.iconImage = view.findViewById(R.id.item_logo);
            this.detailLayout = view.findViewById(R.id.detail_layout);
            this.infoLayout = view.findViewById(R.id.info_layout);
            this.placeholderLayout = view.findViewById(R.id.placeholder_content);
        }
    }
}
