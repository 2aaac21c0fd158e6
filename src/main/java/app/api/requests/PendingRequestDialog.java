/*
 * Fetches pending requests from a fixed endpoint with the base request body, reporting success or
 * failure to the listener with code 4 and id 0 before calling the base handler.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.mainui.ResponseCallback;

public class PendingRequestDialog extends ApiRequestDialog {


    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, 0, getResponse(), 4);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, 0, getResponse(), 4);
        super.onSuccess();

    }

    public PendingRequestDialog(Context context, ResponseCallback listener) {
        super(context, listener, "https://service.example:8888/Api/request/GetPendingRequest");
    }


}
