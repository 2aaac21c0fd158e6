/*
 * Shows one notification whose title, text, receive time and image URL arrive as intent extras.
 * Each text view is filled only when its extra is present and neither empty nor "---", and is
 * otherwise hidden. The image is loaded with Picasso only when the URL passes the same test.
 */
package com.belberex.ecgo.mainui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberex.ecgo.R;
import com.squareup.picasso.Picasso;

public class NotificationDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitynoti_detail);
        Intent i = getIntent();
        // Missing string extras come back null and so hide their view below.
        String title = i.getStringExtra("extra_noti_title");
        String detail = i.getStringExtra("extra_noti_text");
        String time = i.getStringExtra("extra_noti_time_received");
        String urlImage = i.getStringExtra("extra_noti_url_image");
        int typeNoti = i.getIntExtra("extra_noti_type_noti", 0);


        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationDetailActivity.this.finish();
            }
        });

        ImageView imageView = findViewById(R.id.image_noti);

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvTime = findViewById(R.id.tvTime);
        TextView tvDetail = findViewById(R.id.tvDetail);


        // "---" counts as a missing value, compared case-insensitively; GONE removes the view from
        // the layout so no empty gap is left.
        if (title != null && !title.equalsIgnoreCase("") && !title.equalsIgnoreCase("---"))
            tvTitle.setText(title);
        else
            tvTitle.setVisibility(View.GONE);

        if (time != null && !time.equalsIgnoreCase("") && !time.equalsIgnoreCase("---"))
            tvTime.setText(time);
        else
            tvTime.setVisibility(View.GONE);

        if (detail != null && !detail.equalsIgnoreCase("") && !detail.equalsIgnoreCase("---"))
            tvDetail.setText(detail);
        else
            tvDetail.setVisibility(View.GONE);


        // The image view is made visible only in this branch, so with no usable URL it keeps the
        // visibility the layout gives it; Picasso loads the picture asynchronously.
        if (urlImage != null && !urlImage.equalsIgnoreCase("") && !urlImage.equalsIgnoreCase("---")) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(urlImage).into(imageView);
        }
    }
}
