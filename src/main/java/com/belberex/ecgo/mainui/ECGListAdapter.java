/*
 * Binds a list of SessionData records to RecyclerView rows, with a load-more footer supplied by
 * LoadMoreAdapter. Every real position reports view type 1, so onCreateViewHolder builds an
 * ItemViewHolder for rows and leaves any other type to the superclass. The adapter keeps its own
 * records list: addItems appends to it and reset clears it, and each then calls a full
 * notifyDataSetChanged. Binding fills in the address, name, age with a gender label, avatar, time
 * and status, and writes the computed age back into the record.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.ECGDrawing.DrawingCallback;
import com.belberex.ecgo.R;
import com.belberex.ecgo.common.LoadMoreAdapter;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ECGListAdapter extends LoadMoreAdapter<ECGListAdapter.ItemViewHolder>
{
    /**
     * The list given to the constructor is kept, not copied. The fragment passes in a fresh list
     * and fills it through addItems, so reset empties this list without touching the fragment's
     * own items.
     */
    private List<SessionData> records;
    Context context;
    DrawingCallback clickListener;
    String[] genderLabels;

    public ECGListAdapter(List<SessionData> items, Context con, DrawingCallback listener, OnLoadMoreListener onLoadMoreListener){
        super(con, listener, onLoadMoreListener);
        this.records = items;
        this.context = con;
        // The label array is read once here. onBindViewHolder indexes it with each record's
        // getGender, so it needs an entry for every gender value the data carries.
        this.genderLabels = this.context.getResources().getStringArray(R.array.pregnant_status);
        this.clickListener = listener;
    }

    /**
     * Nothing happens if either list is null. New items go after any existing rows, and the whole
     * list is redrawn rather than only an inserted range.
     */
    public void addItems(List<SessionData> items){
        if(records != null && items != null) {
            records.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getRealItemViewType returns only type 1, so any other type passed in is created by the
        // superclass.
        if(viewType == 1){
            View v = LayoutInflater.from(context).inflate(R.layout.item_completed_request, parent, false);
            return new ItemViewHolder(v);
        }else{
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void reset(){
        if(records != null) {
            records.clear();
            notifyDataSetChanged();
        }
    }

    /** The rows and, below them, the load-more footer (none when there are no rows). */
    @Override
    public int getItemCount() {
        return records.isEmpty() ? 0 : records.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            // Only rows reach this branch, so position indexes records directly; the extra
            // position counted by getItemCount lies past the last record.
            final SessionData record = records.get(position);
            itemHolder.titleView.setText(record.getAddress());


            String avatar = record.getAvatarUrl();
            ImageView viewAvatar = itemHolder.avatarView;
            // Either the marker "---" or an empty string, in any letter case, loads the bundled
            // default image. Any other value is fetched by Picasso, with that image shown as the
            // placeholder while it loads.
            if(avatar.equalsIgnoreCase("---") || avatar.equalsIgnoreCase(""))
            {
                Picasso.get().load(R.drawable.default_user_image_circle).into(viewAvatar);
            }
            else
            {
                RequestCreator picasso = Picasso.get().load(avatar);
                picasso.placeholder(R.drawable.default_user_image_circle);
                picasso.into(viewAvatar);
            }

            itemHolder.nameView.setText(record.getSenderName());

            // birthday is stored in seconds; age is shown as at least 1
            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);
            Calendar cal = Calendar.getInstance();
            // getBirthday is widened to long before the multiplication by 1000, so seconds values
            // above 2147483 do not overflow int arithmetic.
            cal.setTimeInMillis((long)record.getBirthday() * 1000);
            // This is the difference in years only. For example, a birth year 30 years back gives
            // 30, which becomes 29 below while the birthday is still ahead; a birth in the current
            // year gives 0.
            int age = currentYear - cal.get(Calendar.YEAR);
            // one year less while this year's birthday is still to come
            if (now.get(Calendar.MONTH) < cal.get(Calendar.MONTH) || now.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH)) age--;
            age = age > 0 ? age : 1;
            // The age is written back into the record because filterItems matches digit queries
            // against getAge.
            record.setAge(age);
            // getGender must be a valid index into genderLabels, or this throws.
            itemHolder.ageView.setText(genderLabels[record.getGender()] + ", "+age);

            // The listener captures this row's record and hands back its ecgId, senderId and
            // avatarUrl.
            itemHolder.openEcgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onDrawingEvent(record.getEcgId(), record.getSenderId(), record.getAvatarUrl());
                }
            });

            itemHolder.bindIds(record.getEcgId(), record.getId());
            itemHolder.bindTime(record.getTimeAnswer());
            itemHolder.bindAvatar(record.getAvatarUrl());

            itemHolder.bindStatus(record.getColor(), record.getResult());
        }

        // The superclass binding runs for every holder, rows included, after the row's own fields
        // have been set.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected int getRealItemViewType(int position) {
        return 1;
    }
    
    /**
     * Holds the views of one row. They are looked up once in the constructor and reused when the
     * row is recycled for another record.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        FontTextView titleView;
        FontTextView ageView;
        FontTextView nameView;
        ImageView avatarView;
        ImageView openEcgButton;
        ImageView statusIcon;
        FontTextView timeView;
        FontTextView statusText;

        /**
         * Status 0 gives the normal text color and icon, and 1 or 2 give the primary color and the
         * attention icon. Any other value only sets the text, so a recycled row keeps the color
         * and icon of the record it showed before.
         */
        void bindStatus(int status, String statusCode){
            statusText.setText(statusCode);

            if(status == 0){
                statusText.setTextColor(context.getResources().getColor(R.color.color_text_normal));
                statusIcon.setImageResource(R.drawable.ic_status_normal);
            }else if(status == 1 || status == 2){
                statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                statusIcon.setImageResource(R.drawable.ic_status_attention);
            }
        }
        
        public void bindIds(int ecgId, int id){
            
        }
        
        /**
         * Time is in seconds. The year and DAY_OF_YEAR are compared: today shows HH:mm, and the
         * day before (the last of the old year on a 1 January) shows the prefix string plus HH:mm.
         */
        void bindTime(int time){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis((long)time * 1000);
            String timeStr = "";
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(System.currentTimeMillis());
            // This is a clone, so taking a day off it for the yesterday check leaves current at
            // the present time.
            Calendar yesterday = (Calendar) current.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if(current.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && current.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)){
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);

                timeStr = sdf1.format(cal.getTime());
            }else if(yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)){
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
                timeStr = context.getString(R.string.yesterday_prefix) + sdf1.format(cal.getTime());
            }else{
                // Any other day, including a time in the future, shows the full date.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd", context.getResources().getConfiguration().locale);
                timeStr = sdf1.format(cal.getTime());
            }

            timeView.setText(timeStr);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.id_tag);

            ageView = itemView.findViewById(R.id.bottom_line_txt);

            nameView = itemView.findViewById(R.id.top_line_txt);

            avatarView = itemView.findViewById(R.id.drawing_detail_avatar_image);

            openEcgButton = itemView.findViewById(R.id.drawing_ecg_viewer);

            statusIcon = itemView.findViewById(R.id.gender_icon);

            timeView = itemView.findViewById(R.id.time_view);

            statusText = itemView.findViewById(R.id.status_view);
        }

        public void bindAvatar(String avatar) {
            
        }
    }
}
