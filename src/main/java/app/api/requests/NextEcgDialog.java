/*
 * Fetches the ECG record after a given id, appending the id straight onto the path (id "42" gives
 * .../GetNext42), and reports each outcome to the listener with code 10 before the base handling;
 * failures get a receive-failed prefix.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

public class NextEcgDialog extends ApiRequestDialog {


    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, 0, getResponse(), 10);
        setMessage(getContext().getString(R.string.receive_ecg_failed) + message);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, 0, getResponse(), 10);
        super.onSuccess();

    }

    public NextEcgDialog(Context context, ResponseCallback listener, String id) {
        super(context, listener, "https://service.example:8888/Api/ecg/GetNext" + id);
        setMessage(getContext().getString(R.string.receiving_ecg_data));

    }
}
