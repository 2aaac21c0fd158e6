/*
 * Sends a conclusion for an ECG result as JSON with a color code and the result id, reporting both
 * outcomes to the listener with code 12, with a toast on success and a send-failed prefix on
 * failure.
 */
package app.api.requests;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

public class SendResultDialog extends ApiRequestDialog {

    String conclusion ;
    int  colorCode = 0;
    int resultId ;

    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, 0, getResponse(), 12);
        setMessage(getContext().getString(R.string.send_result_failed) + message);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, 0, getResponse(), 12);
        Toast.makeText(getContext(), getContext().getString(R.string.send_result_success), Toast.LENGTH_SHORT).show();
        super.onSuccess();

    }

    public SendResultDialog(Context context, ResponseCallback listener, int resultId, String conclusion, int  colorCode) {
        super(context, listener, "https://service.example:8888/Api/ecg/SendResult");
        setMessage(getContext().getString(R.string.sending_result));
        this.colorCode = colorCode;
        this.conclusion = conclusion;
        this.resultId = resultId;
    }

    @Override
    public void buildRequestBody() {

       // For example, result 5 with conclusion "Normal" and color 1 gives an object with KETLUAN
       // "Normal", COLOR 1 and ID 5; requestBody is assigned even if a put fails, keeping the keys
       // added before it.
       JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("KETLUAN",conclusion);
            jsonObject.put("COLOR",colorCode);
            jsonObject.put("ID",resultId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = jsonObject.toString();

    }



}
