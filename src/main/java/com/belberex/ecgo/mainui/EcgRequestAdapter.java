/*
 * Binds a list of SessionData records to rows of the item_pending_request layout. Each row shows
 * the address as its title, a gender label with an age derived from the birthday, the sender name,
 * an avatar loaded through Picasso, and the send time formatted against today. The adapter keeps
 * the list it was given and changes it in place through addItems, clearItems and removeById. Each
 * of these calls notifyDataSetChanged, so every visible row is rebound. A tap on a row passes that
 * record's ECG id, sender id and avatar URL to the DrawingCallback given to the constructor.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.ECGDrawing.DrawingCallback;
import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class EcgRequestAdapter extends RecyclerView.Adapter<EcgRequestAdapter.EcgRequestViewHolder> {
    /**
     * Read by bindTime for the configuration locale and the yesterday string.
     */
    Context context;
    /**
     * This is the same list object the constructor received, not a copy. getItemCount reads its
     * size with no null check, so it must not be null once the RecyclerView asks for a count.
     */
    private List<SessionData> items;
    DrawingCallback listener;
    /**
     * Loaded once from the pregnant_status string array; onBindViewHolder indexes it with each
     * record's gender.
     */
    String[] genderLabels;
    /**
     * Holds the views of one row, looked up once when the row is created, so rebinding a recycled
     * row reuses them.
     */
    class EcgRequestViewHolder extends RecyclerView.ViewHolder {
        FontTextView titleText;
        FontTextView genderAgeText;
        FontTextView nameText;
        FontTextView timeText;
        ImageView avatar;
        LinearLayout itemContainer;

        EcgRequestViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_session_title_text);
            genderAgeText = itemView.findViewById(R.id.item_session_age_gen_text);
            nameText = itemView.findViewById(R.id.item_session_name_text);
            avatar = itemView.findViewById(R.id.item_session_image);
            ImageView placeHolder = itemView.findViewById(R.id.item_session_state_image);
            timeText = itemView.findViewById(R.id.item_session_time_text);
            itemContainer = itemView.findViewById(R.id.item_session_container);
        }

        void bindPlaceholder(int ecgId,int id,int senderId){

        }

        public void bindEmpty(String avatarUrl) {

        }

        /**
         * time is in seconds. The 1000L keeps the product in long, since in int arithmetic
         * 1,700,000,000 × 1000 would overflow. The year and day of the year are compared: today
         * gives HH:mm, the day before (across a month's or year's end too) gives the yesterday
         * text plus HH:mm, and anything else gives yyyy/MM/dd.
         */
        void bindTime(int time) {
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTimeInMillis(time * 1000L);
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(System.currentTimeMillis());
            // A clone, so moving it back one day leaves currentTime on today. Adding -1 to
            // DAY_OF_YEAR rolls the month and year back as needed, so the first day of a year
            // yields the last day of the year before.
            Calendar yesterday = (Calendar) currentTime.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            String text = "";
            // Both year and day of year must match, because the same day number comes round every
            // year.
            if (currentTime.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR) && currentTime.get(Calendar.DAY_OF_YEAR) == timeCal.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
                text = dataFormat.format(timeCal.getTime());
            } else if (yesterday.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == timeCal.get(Calendar.DAY_OF_YEAR)) {
                SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm", context.getResources().getConfiguration().locale);
                text = context.getString(R.string.yesterday) + dataFormat.format(timeCal.getTime());
            } else {
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy/MM/dd", context.getResources().getConfiguration().locale);
                text = dataFormat.format(timeCal.getTime());
            }
            timeText.setText(text);
        }
    }
    /**
     * Keeps the given list by reference, so changes made here are seen by any other holder of that
     * list, and the other way round.
     */
    public EcgRequestAdapter(List<SessionData> items, Context context, DrawingCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        genderLabels = 	context.getResources().getStringArray(R.array.pregnant_status);
    }
    public void setLastUpdate(long time) {
        long now = time;
        now /= 1000;
    }
    /**
     * Removes every item whose id equals id. That holds the ID parsed from the response.
     */
    public void removeById(int id) {
        // Removing through the iterator keeps the loop valid; calling items.remove inside a
        // for-each loop would throw ConcurrentModificationException. Every matching item goes, so
        // duplicates are all removed.
        Iterator<SessionData> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == id) {
                iterator.remove();
            }
        }
        // Called even when nothing matched, which rebinds every row unchanged.
        notifyDataSetChanged();
    }
    public void clearItems() {
        // A null list is left alone and no change is signalled.
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }
    @Override
    public void onBindViewHolder(EcgRequestViewHolder holder, int position) {
        // Age is the number of whole years since the birthday, given in seconds; zero or less
        // shows as 1.
        final SessionData session = items.get(position);
        holder.titleText.setText(session.getAddress());
        Calendar currentCal = Calendar.getInstance();
        int currentYear = currentCal.get(Calendar.YEAR);
        Calendar birthCal = Calendar.getInstance();
        // The birthday is in seconds; 1000L turns it into milliseconds using long arithmetic.
        birthCal.setTimeInMillis(session.getBirthday() * 1000L);
        int year = birthCal.get(Calendar.YEAR);
        // Example: a birth year three years back gives 3 here. If the birthday's month comes later
        // in the year than the current month, the next step lowers it to 2.
        int age = currentYear - year;
        // one year less while this year's birthday is still to come
        if (currentCal.get(Calendar.MONTH) < birthCal.get(Calendar.MONTH) || currentCal.get(Calendar.MONTH) == birthCal.get(Calendar.MONTH) && currentCal.get(Calendar.DAY_OF_MONTH) < birthCal.get(Calendar.DAY_OF_MONTH)) age--;
        if(age <= 0){
            age = 1;
        }
        // Stored on the record so that EcgRequestFragment.filter can match digits against it. The
        // fragment's items hold these same objects, so only rows already bound carry the age set
        // here.
        session.setAge(age);
        // The gender value indexes genderLabels, so it must lie within that array.
        holder.genderAgeText.setText(genderLabels[session.getGender()] + ", "+age);
        // A fresh listener on each bind captures this position's session, so a recycled holder
        // reports the record it now shows.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDrawingEvent(session.getEcgId(), session.getSenderId(), session.getAvatarUrl());
            }
        });

        ImageView avatar = holder.avatar;
        // An avatar URL of "---" or empty loads the default image without a
        // network request.
        if (session.getAvatarUrl().equalsIgnoreCase("---")
                || session.getAvatarUrl().equalsIgnoreCase("")) {
            Picasso.get().load(R.drawable.default_user_image_circle).into(avatar);
        } else {
            // The placeholder is shown while the image downloads, so a recycled row does not keep
            // showing the earlier record's avatar.
            RequestCreator builder = Picasso.get().load(session.getAvatarUrl());
            builder.placeholder(R.drawable.default_user_image_circle);
            builder.into(avatar);
        }
        holder.nameText.setText(session.getSenderName());
        holder.bindPlaceholder(session.getEcgId(), session.getId(),session.getSenderId());
        holder.bindTime(session.getTimeSend());
        holder.bindEmpty(session.getAvatarUrl());
    }
    @Override
    public EcgRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params come from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_request,parent,false);
        return new EcgRequestViewHolder(view);
    }
    /**
     * Appends to the existing list rather than replacing it, adding the given records by
     * reference. If either list is null, nothing is added and no change is signalled.
     */
    public void addItems(List<SessionData> items) {
        if (this.items != null && items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
