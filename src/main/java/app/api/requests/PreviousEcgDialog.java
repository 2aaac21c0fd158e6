/*
 * Fetches the ECG record before a given id, appending it directly to the path (id "42" gives
 * .../GetPrevious42), and reports to the listener with code 11 before the base handling; failures
 * get the receive-failed prefix.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

public class PreviousEcgDialog extends ApiRequestDialog {

    public PreviousEcgDialog(Context context, ResponseCallback listener, String id) {
        super(context, listener, "https://service.example:8888/Api/ecg/GetPrevious" + id);
        setMessage(getContext().getString(R.string.receiving_ecg_data));
    }


    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, 0, getResponse(), 11);
        setMessage(getContext().getString(R.string.receive_ecg_failed) + message);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, 0, getResponse(), 11);
        super.onSuccess();
    }
}
