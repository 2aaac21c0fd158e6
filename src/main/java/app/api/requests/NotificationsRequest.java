/*
 * Sends a page number to GetNotifications, without a loading message.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Fetches one page of the signed-in account's notifications. Outcomes are reported under code 25
 * with user id 0.
 */
public class NotificationsRequest extends ApiRequestDialog {
    int page;

    public NotificationsRequest(Context context, ResponseCallback listener, int page) {
        super(context, listener, "https://service.example:8888/Api/notification/GetNotifications", 25);
        this.page = page;
    }

    @Override
    public void buildRequestBody() {
        // page is read when start builds the body, so it can be changed before sending.
        requestBody = jsonBody("PAGE", page);
    }
}
