/*
 * Fetches one record through the URL query with an empty body, since buildRequestBody keeps the
 * base default; failures put the receive_ecg_failed text first.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Fetches one ECG record; the query ("?id=N") follows GetItem with no separator. Outcomes are
 * reported under code 9 with user id 0.
 */
public class ItemRequest extends ApiRequestDialog {
    @Override
    public void showError(String title, String message) {
        // Replaces the server-only message the base set just before.
        setMessage(getContext().getString(R.string.receive_ecg_failed) + message);
        super.showError(title, message);
    }

    public ItemRequest(Context context, ResponseCallback listener, String query) {
        // Example: the query "?id=7" gives .../ecg/GetItem?id=7; the caller supplies the "?".
        super(context, listener, "https://service.example:8888/Api/ecg/GetItem" + query, 9);
        setMessage(getContext().getString(R.string.receiving_ecg_data));
    }
}
