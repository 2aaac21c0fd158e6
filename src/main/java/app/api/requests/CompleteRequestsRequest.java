/*
 * Sends a page number to GetCompleteRequest; no loading message is set, so the dialog shows none.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Fetches one page of the doctor's answered requests. Outcomes are reported under code 5 with user
 * id 0.
 */
public class CompleteRequestsRequest extends ApiRequestDialog {
    int page;

    public CompleteRequestsRequest(Context context, ResponseCallback listener, int page) {
        super(context, listener, "https://service.example:8888/Api/request/GetCompleteRequest", 5);
        this.page = page;
    }

    @Override
    public void buildRequestBody() {
        // Sent as a JSON number, for example {"PAGE":3}.
        requestBody = jsonBody("PAGE", page);
    }
}
