/*
 * Shows a paged list of notification records in a RecyclerView, building each row's title,
 * optional body, avatar and relative age from the record's typeId. LoadMoreAdapter supplies the
 * load-more behaviour: this class reports every data row as view type 1, inflates material_notice
 * for it, and leaves other view types and the end of each bind to the superclass. onBindViewHolder
 * resets the body, dispatches on typeId to one bind method, then writes the time and the click
 * handler. The record list is shared with the caller and changed in place by addItems and reset.
 * The relative-time language is fixed when the adapter is built.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.AppIntroSlider.AppPreferences;
import com.belberex.ecgo.ECGDrawing.DrawingCallback;
import com.belberex.ecgo.R;
import com.belberex.ecgo.common.LoadMoreAdapter;
import com.belberex.ecgo.firebase.MyFirebaseMessagingService;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;
import com.belberex.ecgo.subui.utils.TextHighlighter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class NotificationAdapter extends LoadMoreAdapter<NotificationAdapter.ItemViewHolder>
{
    /**
     * Backing rows that getItemCount, getItem and onBindViewHolder index directly; it is the same
     * object the constructor received, and addItems and reset change it.
     */
    private ArrayList<ECGRecord> records;

    /**
     * Used for string resources and TextHighlighter calls while binding; bindEmpty uses the title
     * view's own context instead.
     */
    private Context context;

    /**
     * Built once in the constructor, so a later language change reaches the relative time only
     * through a new adapter, while bindType13 and bindType16 look the language up again on every
     * bind.
     */
    PrettyTime dateFormatter;


    /**
     * Receives the row's adapter position and the title, body and time strings as they are shown
     * when the row is tapped, not the record itself; getItem with that position reaches the
     * record.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int position, String title, String body, String time);
    }

    /**
     * Set once by the constructor and called from every row's click handler.
     */
    OnItemClickListener itemClickListener;


    /**
     * The drawing callback and load-more listener go straight to LoadMoreAdapter, and this class
     * keeps no reference to either. The language is read from the ecgodrapp preferences only here.
     */
    public NotificationAdapter(Context context, ArrayList<ECGRecord> lst, DrawingCallback callbackIn, LoadMoreAdapter.OnLoadMoreListener onLoadMoreListener, OnItemClickListener listener) {

        super(context, callbackIn, onLoadMoreListener);
        this.context = context;
        // Get saved language preference
        SharedPreferences prefs = context.getSharedPreferences("ecgodrapp", Context.MODE_PRIVATE);
        String savedLang = prefs.getString(AppPreferences.languageKey, "en"); // fallback to English

        // Relative time formatter for the saved language
        Locale locale = new Locale(savedLang);
        dateFormatter = new PrettyTime(locale);

        // The caller's list is kept, not copied, so addItems and reset also change the list
        // the caller passed in.
        records = lst;
        itemClickListener = listener;
    }


    /**
     * Holds the views of one material_notice row, looked up once when the holder is created so
     * binding never repeats findViewById. The bind methods write titleView, bodyView and iconView,
     * and onBindViewHolder writes timeView and the click handler on containerView.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        FontTextView titleView;
        FontTextView bodyView;
        public FontTextView timeView;
        LinearLayout containerView;



        ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_text);
            bodyView = itemView.findViewById(R.id.body_text);
            timeView = itemView.findViewById(R.id.time_text);
            iconView = itemView.findViewById(R.id.icon);
            containerView = itemView.findViewById(R.id.notification_container);
        }


    }


    // Method to add more items
    public void addItems(ArrayList<ECGRecord> list) {
        // A null list is ignored rather than failing, and new rows go at the end of the shared
        // list. notifyDataSetChanged redraws every position, including the footer, whose presence
        // getItemCount ties to the list being non-empty.
        if (records != null && list != null) {
            records.addAll(list);
            notifyDataSetChanged();  // Notify adapter that items have been added
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 is built here because getRealItemViewType returns 1 for every data row; any
        // other type is built by LoadMoreAdapter.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.material_notice, parent, false);
            return new ItemViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }




    @Override
    protected int getRealItemViewType(int position) {
        // Every record uses the same layout; typeId differences are handled by the bind methods,
        // not by view types.
        return 1;
    }

    @Override
    public void reset() {
        // Empties the list the caller also holds. Afterwards getItemCount returns 0, so the footer
        // disappears as well.
        if (records != null) {
            records.clear();        // Clear the existing list
            notifyDataSetChanged();   // Notify adapter that data has changed
        }
    }





    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // Holders built by the superclass for other view types skip the record binding and only
        // reach the superclass call after this block.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Position indexes records directly, so it must be below records.size(), which is what
            // getItemCount reports.
            ECGRecord item = records.get(position);

            // The typeId chooses the binder: 6, 7 and 8 share one, and 3, 4 or any id not listed falls
            // to bindEmpty, which hides the body and shows no_notification. The body starts hidden
            // and empty, so a title-only binder (1, 2, 5, 6 to 8) leaves no earlier row's text.
            int type = item.getTypeId();
            itemHolder.bodyView.setVisibility(View.GONE);
            itemHolder.bodyView.setText("");

            switch (type) {
                case 1:
                    bindType1(itemHolder, item);
                    break;
                case 2:
                    bindType2(itemHolder, item);
                    break;
                case 5:
                    bindType5(itemHolder, item);
                    break;
                case 6:
                case 7:
                case 8:
                    bindType6To8(itemHolder, item);
                    break;
                case 9:
                    bindType9(itemHolder, item);
                    break;
                case 10:
                    bindType10(itemHolder, item);
                    break;
                case 11:
                    bindType11(itemHolder, item);
                    break;
                case 12:
                    bindType12(itemHolder, item);
                    break;
                case 13:
                    bindType13(itemHolder, item);
                    break;
                case 14:
                    bindType14(itemHolder, item);
                    break;
                case 15:
                    bindType15(itemHolder, item);
                    break;
                case 16:
                    bindType16(itemHolder, item);
                    break;
                case 17:
                    bindType17(itemHolder, item);
                    break;
                default:
                    bindEmpty(itemHolder);
                    break;
            }

            // Format createdDate as relative time
            long createdMillis = item.getCreatedDate() * 1000L; // convert to milliseconds
            // The 1000L multiplier keeps the product in long arithmetic, so even an int
            // createdDate of 2,000,000,000 seconds becomes 2,000,000,000,000 ms rather than
            // overflowing. PrettyTime then words the gap between that instant and now in the
            // constructor's locale.
            String relativeTime = dateFormatter.format(new Date(createdMillis));
            itemHolder.timeView.setText(relativeTime);

            // update click listener
            itemHolder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read with getAdapterPosition at tap time, not taken from the
                    // bind-time position, so it follows inserts and removals made since binding.
                    // The three strings are also read from the views at tap time. Each bind
                    // installs a new listener over the old one, so a recycled row never reports
                    // its previous record.
                    itemClickListener.onItemClick(itemHolder.getAdapterPosition(), itemHolder.titleView.getText().toString(), itemHolder.bodyView.getText().toString(), itemHolder.timeView.getText().toString());
                }
            });


        }
        // Call super after the item binding
        super.onBindViewHolder(holder, position);
    }

    /**
     * The title is the fixed message_caption_status_2. The body reads dialog_status_0, userName,
     * dialog_status_1, the formatted createdDate and dialog_status_2 in that order with nothing
     * added between them, so any spacing has to come from the string resources.
     */
    private void bindType17(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);
        String dialogStatus0 = context.getString(R.string.dialog_status_0);
        String name = item.userName;
        String dialogStatus1 = context.getString(R.string.dialog_status_1);
        // formatTimestamp receives createdDate as stored, while onBindViewHolder multiplies the same
        // value by 1000 for the relative time.
        String createdTime = MyFirebaseMessagingService.formatTimestamp(item.createdDate);
        String dialogStatus2 = context.getString(R.string.dialog_status_2);
        holder.titleView.setText(context.getString(R.string.message_caption_status_2));
        holder.bodyView.setText(dialogStatus0 + name + dialogStatus1 + createdTime + dialogStatus2);

        // getImageUrl must be non-null; the value "---", in any letter case, selects the bundled
        // default avatar, and any other value is handed to Picasso as the image source.
        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            // Each into call is tied to this ImageView, so when a recycled row is bound again
            // Picasso replaces the earlier request for the same view instead of loading both.
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }


    }

    /**
     * The title and body come straight from the record's per-language fields, chosen by the
     * language AppPreferences.getUserLanguage returns at bind time. For any language other than
     * vi, ru and en, the body is not set here and stays empty and visible, as onBindViewHolder
     * cleared it.
     */
    private void bindType16(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);

        // Get saved language preference
        String language = AppPreferences.getUserLanguage(context);

        if(language.equalsIgnoreCase("vi")) {
            // -----------------------------Vietnammese-----------------------------------
            holder.titleView.setText(item.titleVi);
            holder.bodyView.setText(item.contentVi);
        }
        else if (language.equalsIgnoreCase("ru")) {
            // -----------------------------Russian-----------------------------------
            holder.titleView.setText(item.titleRu);
            holder.bodyView.setText(item.contentRu);
        }
        else if (language.equalsIgnoreCase("en")) {
            // -----------------------------English-----------------------------------
            holder.titleView.setText(item.titleEn);
            holder.bodyView.setText(item.contentEn);

        }

        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }



    /**
     * The body is dialog_status_19, the formatted applyDate, a comma and space, then the record's
     * content in the current language; the title is the fixed message_caption_status_1. Unlike
     * bindType16, the language picks only the body.
     */
    private void bindType13(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);
        String content = "";
        StringBuilder alarm2Text = new StringBuilder("");

        // Get saved language preference
            String language = AppPreferences.getUserLanguage(context);
            // With a language other than these three, content stays empty and the body ends in
            // ", ".
            if (language.equalsIgnoreCase("vi")) {
                // -----------------------------Vietnammese-----------------------------------
                content = item.contentVi;
            } else if (language.equalsIgnoreCase("ru")) {
                // -----------------------------Russian-----------------------------------
                content = item.contentRu;
            } else if (language.equalsIgnoreCase("en")) {
                // -----------------------------English-----------------------------------
                content = item.contentEn;
            }


            String dialogStatus0 = context.getString(R.string.dialog_status_19);
            // applyDate is a separate timestamp from createdDate: the body shows applyDate, while
            // the time view shows the relative age of createdDate.
            String applyDate = MyFirebaseMessagingService.formatTimestamp(item.applyDate);
            alarm2Text.append(dialogStatus0).append(applyDate).append(", ").append(content);

            holder.titleView.setText(context.getString(R.string.message_caption_status_1));
            holder.bodyView.setText(alarm2Text.toString());

            if (item.getImageUrl().equalsIgnoreCase("---")) {
                Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
            } else {
                Picasso.get().load(item.getImageUrl()).into(holder.iconView);
            }

    }

    /**
     * Builds one sentence in the order dialog_status_6, fromTime, dialog_status_7, toTime,
     * dialog_status_3, percent, dialog_status_4, then the request phrase. For example, percent 75
     * and childType 2 put "75" right after dialog_status_3 and end the body with request2.
     */
    private void bindType12(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);
        StringBuilder alarm1Text = new StringBuilder("");

        String requestText = "";
        // childType 1, 2 and 3 pick request1, request2 and request3; any other value falls back to
        // request1.
        switch (item.childType) {
            case 1: {
                requestText = context.getString(R.string.request1);
                break;
            }
            case 2: {
                requestText = context.getString(R.string.request2);
                break;
            }
            case 3: {
                requestText = context.getString(R.string.request3);
                break;
            }
            default:
                requestText = context.getString(R.string.request1);
                break;
        }

        String dialogStatus0 = context.getString(R.string.dialog_status_6);
        String fromTime = MyFirebaseMessagingService.formatTimestamp(item.fromTime); // formatted from time
        String dialogStatus1 =  context.getString(R.string.dialog_status_7);
        String toTime = MyFirebaseMessagingService.formatTimestamp(item.toTime);
        String dialogStatus3 =  context.getString(R.string.dialog_status_3);;
        // percent is shown as a plain number, unlike the two times before it, which go through
        // formatTimestamp.
        String percent = String.valueOf(item.percent);
        String dialogStatus4 =  context.getString(R.string.dialog_status_4);


        // Build the final message
        alarm1Text.append(dialogStatus0).append(fromTime).append(dialogStatus1)
                .append(toTime).append(dialogStatus3)
                .append(percent).append(dialogStatus4).append(requestText);


        holder.titleView.setText(context.getString(R.string.message_caption_status_0));
        holder.bodyView.setText(alarm1Text.toString());


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * The title and body are both fixed resources; only the avatar depends on the record.
     */
    private void bindType11(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);

        holder.titleView.setText(context.getString(R.string.message_caption_status_4));
        holder.bodyView.setText(context.getString(R.string.dialog_status_9));


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * The reason picks both texts: alarm7Text becomes the title and alarm7BodyText the body.
     * Reason 5 uses dialog_status_5 as the title and dialog_status_24 alone as the body. Reasons 2
     * and 3 put newVersionName between dialog_status_13 and dialog_status_14. Reasons 1 and 4 put
     * the formatted fromTime and toTime around dialog_status_7, after dialog_status_6.
     */
    private void bindType15(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);

        StringBuilder alarm7Text = new StringBuilder("");
        StringBuilder alarm7BodyText = new StringBuilder("");

        // Reason 2 and 3 build the same text; 1 and 4 differ only in the title string and the
        // closing dialog_status_12 or dialog_status_15; any other value uses dialog_status_22 and
        // dialog_status_23.
        switch(item.reason) {
            case 1: {
                alarm7Text.append(context.getString(R.string.dialog_status_18));
                alarm7BodyText.append(context.getString(R.string.dialog_status_6));
                alarm7BodyText.append(MyFirebaseMessagingService.formatTimestamp(item.fromTime));
                alarm7BodyText.append(context.getString(R.string.dialog_status_7));
                alarm7BodyText.append(MyFirebaseMessagingService.formatTimestamp(item.toTime));
                alarm7BodyText.append(context.getString(R.string.dialog_status_12));
            }
            // Each break sits after its case's closing brace but still ends that case, so no
            // reason falls through into the next one.
            break;
            case 2: {
                alarm7Text.append(context.getString(R.string.dialog_status_17));
                alarm7BodyText.append(context.getString(R.string.dialog_status_13));
                alarm7BodyText.append(item.newVersionName);
                alarm7BodyText.append(context.getString(R.string.dialog_status_14));
            }
            break;
            case 3: {
                alarm7Text.append(context.getString(R.string.dialog_status_17));
                alarm7BodyText.append(context.getString(R.string.dialog_status_13));
                alarm7BodyText.append(item.newVersionName);
                alarm7BodyText.append(context.getString(R.string.dialog_status_14));
            }
            break;
            case 4: {
                alarm7Text.append(context.getString(R.string.dialog_status_16));
                alarm7BodyText.append(context.getString(R.string.dialog_status_6));
                alarm7BodyText.append(MyFirebaseMessagingService.formatTimestamp(item.fromTime));
                alarm7BodyText.append(context.getString(R.string.dialog_status_7));
                alarm7BodyText.append(MyFirebaseMessagingService.formatTimestamp(item.toTime));
                alarm7BodyText.append(context.getString(R.string.dialog_status_15));

            }
            break;
            case 5: {
                alarm7Text.append(context.getString(R.string.dialog_status_5));
                alarm7BodyText.append(context.getString(R.string.dialog_status_24));

            }
            break;

            default: {
                alarm7Text.append(context.getString(R.string.dialog_status_22));
                alarm7BodyText.append(context.getString(R.string.dialog_status_23));

            }
            break;

        }

        holder.titleView.setText(alarm7Text.toString());
        holder.bodyView.setText(alarm7BodyText.toString());

        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * The body reads dialog_status_8, the formatted withdrawDate, dialog_status_20, the reason
     * phrase, dialog_status_11_1, the amount, dialog_status_11_2 and the balance left. For
     * example, moneyAmount 50, moneyLeft 20 and currency USD produce "50 USD", then
     * dialog_status_11_2, then "20 USD.".
     */
    private void bindType14(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);

        StringBuilder aTimeDate = new StringBuilder("");
        StringBuilder strReceivedResult = new StringBuilder("");

        // Reason 1 and 2 choose dialog_status_10 and dialog_status_11; any other value uses
        // dialog_status_21.
        switch (item.reason) {
            case 1: {
                strReceivedResult.append(context.getString(R.string.dialog_status_10));
            }
            break;
            case 2: {
                strReceivedResult.append(context.getString(R.string.dialog_status_11));
            }
            break;

            default: {
                strReceivedResult.append(context.getString(R.string.dialog_status_21));

            }
            break;

        }

        // strReceivedResult is filled by the switch above first, so that it can be spliced into
        // the middle of this sentence.
        aTimeDate.append(context.getString(R.string.dialog_status_8));
        aTimeDate.append(MyFirebaseMessagingService.formatTimestamp(item.withdrawDate));
        aTimeDate.append(context.getString(R.string.dialog_status_20));
        aTimeDate.append(strReceivedResult);
        aTimeDate.append(context.getString(R.string.dialog_status_11_1));
        // item.currency follows both moneyAmount and moneyLeft.
        aTimeDate.append(item.moneyAmount).append(" ").append(item.currency);
        aTimeDate.append(context.getString(R.string.dialog_status_11_2));
        aTimeDate.append(item.moneyLeft).append(" ").append(item.currency).append(".");

        holder.titleView.setText(context.getString(R.string.message_caption_status_6));
        holder.bodyView.setText(aTimeDate.toString());


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * The body starts with senderName, then message_status_3_str1, requestId,
     * message_status_3_str2, the formatted sendTime and message_status_3_str3. The local variable
     * names are offset from the resources they hold; for example, message_status_3_str3 holds
     * R.string.message_status_3_str2.
     */
    private void bindType10(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);

        String senderName = item.senderName;

        String message_status_3_str1 = context.getString(R.string.message_status_3_str1);
        // requestId is an int, so concatenation prints it as plain digits: requestId 42 puts "42"
        // directly after message_status_3_str1, with no space added.
        int message_status_3_str2 = item.requestId;
        String message_status_3_str3 = context.getString(R.string.message_status_3_str2);
        String message_status_3_str4 = MyFirebaseMessagingService.formatTimestamp(item.sendTime);
        String message_status_3_str5 = context.getString(R.string.message_status_3_str3);


        holder.titleView.setText(context.getString(R.string.message_caption_status_3));
        holder.bodyView.setText(senderName
                + message_status_3_str1
                + message_status_3_str2
                + message_status_3_str3
                + message_status_3_str4
                + message_status_3_str5);


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * Same shape as bindType10, except the count is recordsToDiagnose and the sender name comes
     * last, followed by a period. For example, 3 puts "3" between message_status_2_str1 and
     * message_status_2_str2. The title is message_status_2, not a message_caption resource.
     */
    private void bindType9(ItemViewHolder holder, ECGRecord item) {
        holder.bodyView.setVisibility(View.VISIBLE);

        String message_status_2_str1 = context.getString(R.string.message_status_2_str1);
        int message_status_2_str2 = item.recordsToDiagnose;
        String message_status_2_str3 = context.getString(R.string.message_status_2_str2);
        String message_status_2_str4 = MyFirebaseMessagingService.formatTimestamp(item.sendTime);
        String message_status_2_str5 = context.getString(R.string.message_status_2_str3);
        String senderName = item.senderName;

        holder.titleView.setText(context.getString(R.string.message_status_2));
        holder.bodyView.setText(message_status_2_str1
                + message_status_2_str2
                + message_status_2_str3
                + message_status_2_str4
                + message_status_2_str5
                + senderName
                + ".");


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * Sets only the title: the full name followed by a suffix chosen by typeId. The body stays
     * hidden, as onBindViewHolder left it. Because the title starts with the full name, indexOf
     * finds it at 0 and the highlight covers exactly the name.
     */
    private void bindType6To8(ItemViewHolder holder,
                              ECGRecord item) {
        String titleText = item.getFullName();

        // onBindViewHolder calls this only for 6, 7 and 8, so one case always matches; any other
        // id would leave just the bare full name.
        switch (item.getTypeId()) {
            case 6: {
                titleText = titleText + context.getString(R.string.message_status_0);
            }
            break;
            case 7: {
                titleText = titleText + context.getString(R.string.message_status_1);
            }
            break;
            case 8: {
                titleText = titleText + context.getString(R.string.message_status_2_1);
            }
            break;

        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(titleText);

        String[] highlights = {item.getFullName()};


        for (String name : highlights) {
            int start = titleText.indexOf(name);
            int end = start + name.length();

            // Ensure valid ranges to prevent out-of-bounds errors
            if (start >= 0 && end <= titleText.length()) {
                TextHighlighter.highlightColor(context, spannable, start, end);
                TextHighlighter.highlightStyle(spannable, start, end);
            }
        }

        // Update the message textView
        holder.titleView.setText(spannable);


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * The title is the full name and a space, then the alarm_title_24 resource when additionalData
     * equals the fixed Vietnamese phrase (ignoring case), or otherwise additionalData itself. That
     * one phrase is shown as the app's resource string, while every other phrase is shown as
     * received. additionalData must be non-null for the equalsIgnoreCase call.
     */
    private void bindType5(ItemViewHolder holder, ECGRecord item) {
        String titleText = "";

        if (item.getAdditionalData().equalsIgnoreCase("đã gửi yêu cầu khám bệnh đến bạn"))
            titleText = item.getFullName() + " " + context.getString(R.string.alarm_title_24);
        else
            titleText = item.getFullName() + " " + item.getAdditionalData();

        SpannableStringBuilder spannable = new SpannableStringBuilder(titleText);

        String[] highlights = {item.getFullName()};

        for (String name : highlights) {
            int start = titleText.indexOf(name);
            int end = start + name.length();

            // Ensure valid ranges to prevent out-of-bounds errors
            if (start >= 0 && end <= titleText.length()) {
                TextHighlighter.highlightColor(context, spannable, start, end);
                TextHighlighter.highlightStyle(spannable, start, end);
            }
        }

        // Update the message textView
        holder.titleView.setText(spannable);


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * Sets only the title: statement_text1, the money amount formatted into base_ecg_caption,
     * statement_text3 and the full name. The formatted amount and the name each receive their own
     * colour and style spans.
     */
    private void bindType2(ItemViewHolder holder,
                           ECGRecord item) {
        // The caption is formatted twice, here and in highlights, with the same arguments, so the indexOf
        // below finds it.
        String titleText = context.getString(R.string.statement_text1) +
                String.format(context.getString(R.string.base_ecg_caption), item.getMoneyAmount())
                + context.getString(R.string.statement_text3)
                + item.getFullName();


        SpannableStringBuilder spannable = new SpannableStringBuilder(titleText);

        // String.format here uses the default locale, so any locale-sensitive formatting in the
        // caption follows the device setting rather than the saved app language.
        String[] highlights = {
                String.format(context.getString(R.string.base_ecg_caption), item.getMoneyAmount()),
                item.getFullName()
        };


        for (String name : highlights) {
            // Only the first match is styled, so if the full name text also appears earlier, in
            // statement_text1 or in the caption, the highlight lands on that earlier copy.
            int start = titleText.indexOf(name);
            int end = start + name.length();

            // Ensure valid ranges to prevent out-of-bounds errors
            if (start >= 0 && end <= titleText.length()) {
                TextHighlighter.highlightColor(context, spannable, start, end);
                TextHighlighter.highlightStyle(spannable, start, end);
            }
        }


        // Update the message textView
        holder.titleView.setText(spannable);


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    private void bindType1(ItemViewHolder holder,
                           ECGRecord item) {
        // The full name comes first, so its highlight below starts at index 0.
        String titleText = item.getFullName() + context.getString(R.string.alarm_title_25);


        SpannableStringBuilder spannable = new SpannableStringBuilder(titleText);

        String[] highlights = {
                item.getFullName(),
        };


        for (String name : highlights) {
            // When the name is missing from the title, indexOf returns -1, which fails the start
            // >= 0 check. An empty full name gives start and end both 0, so nothing visible is
            // styled.
            int start = titleText.indexOf(name);
            int end = start + name.length();

            // Ensure valid ranges to prevent out-of-bounds errors
            if (start >= 0 && end <= titleText.length()) {
                TextHighlighter.highlightColor(context, spannable, start, end);
                TextHighlighter.highlightStyle(spannable, start, end);
            }
        }


        // Update the message textView
        holder.titleView.setText(spannable);


        if (item.getImageUrl().equalsIgnoreCase("---")) {
            Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);
        } else {
            Picasso.get().load(item.getImageUrl()).into(holder.iconView);
        }
    }

    /**
     * Handles typeIds 3 and 4 and any id not listed. It ignores the record entirely and always
     * shows the default avatar. Its string comes from the title view's context rather than the
     * adapter's context field.
     */
    private void bindEmpty(ItemViewHolder holder) {
        holder.bodyView.setVisibility(View.GONE);

        holder.titleView.setText(holder.titleView.getContext().getString(R.string.no_notification));

        Picasso.get().load(R.drawable.default_pic_avatar).into(holder.iconView);

    }


    /**
     * The rows and, below them, the load-more footer (none when there are no rows). Reads records
     * without a null check, so the list passed to the constructor must be non-null.
     */
    @Override
    public int getItemCount()
    {
        // For example, 5 records give 6 positions: 0 to 4 for rows and 5 for the footer. No
        // records give 0, so no footer is shown.
        return records.isEmpty() ? 0 : records.size() + 1;
    }

    /**
     * There is no bounds check, so pos must be below records.size(); a footer position passed here
     * throws IndexOutOfBoundsException from ArrayList.get.
     */
    public ECGRecord getItem(int pos) {
        return records.get(pos);
    }

}
