package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Fetches one page of the signed-in account's notifications. Outcomes are reported under code 25 with user id 0.
 */
public class NotificationsRequest extends ApiRequestDialog {
    int page;

    @Override
    public void showError(String title, String message) {
        logger.onResponse(false, 0, getResponse(), 25);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        logger.onResponse(true, 0, getResponse(), 25);
        super.onSuccess();
    }

    public NotificationsRequest(Context context, ResponseCallback listener, int page) {
        super(context, listener, "https://service.example:8888/Api/notification/GetNotifications");
        this.page = page;
    }

    @Override
    public void buildRequestBody() {
        requestBody = jsonBody("PAGE", page);
    }
}
