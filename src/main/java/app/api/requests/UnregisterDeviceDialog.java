/*
 * Removes the device's notification registration by sending only its device id, reporting outcomes
 * with code 32 and the user id; after an error the dialog dismisses itself once the base showError
 * returns.
 */
package app.api.requests;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.belberex.ecgo.mainui.ResponseCallback;

public class UnregisterDeviceDialog extends ApiRequestDialog {

    int userId;
    private String udid;


    public UnregisterDeviceDialog(Context context, ResponseCallback listener, int userId, String udid) {
        super(context, listener, "https://service.example:8888/api/notification/UnRegisterDevice");
        this.userId = userId;
        this.udid = udid;
        // The body is built here from the fields set just above; nothing in this class changes
        // them later, so rebuilding gives the same body.
        buildRequestBody();

    }

    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, userId, getResponse(), 32);
        super.showError(title, message);
        this.dismiss();
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, userId, getResponse(), 32);
        super.onSuccess();
    }


    @Override
    public void buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UDID", udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = jsonObject.toString();
    }


}
