/*
 * Registers the device for notifications: the body carries the user id, device id and register
 * token with fixed app, topic and OS values, and both outcomes reach the listener with code 31 and
 * the user id.
 */
package app.api.requests;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

public class RegisterDeviceDialog extends ApiRequestDialog {

    int userId;
    private String udid;
    private String registerToken;

    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, userId, getResponse(), 31);
        super.showError(title, message);
        // Set after the base showError, so this register-failed text, joined to the message with a
        // colon, is the last message set and replaces any set there.
        setMessage(getContext().getString(R.string.register_token_failed) + ":" + message);

    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, userId, getResponse(), 31);
        super.onSuccess();
    }

    public RegisterDeviceDialog(Context context, ResponseCallback listener, int userId, String udid, String registerToken) {
        super(context, listener, "https://service.example:8888//api/notification/RegisterDevice");
        setTitle(getContext().getString(R.string.app_name));
        setMessage(getContext().getString(R.string.register_token_message));
        this.userId = userId;
        this.udid = udid;

        this.registerToken = registerToken;
    }

    @Override
    public void buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("USERID", userId);
            jsonObject.put("APPID", "YOUR_APP_ID");
            jsonObject.put("REGISTERTOKEN", registerToken);
            jsonObject.put("TOPIC", "ANDROID_DOCTOR_TOPICS");
            jsonObject.put("TYPEOS", "Android");
            jsonObject.put("UDID", udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned even after a JSONException, so the body then holds only the keys put before the
        // failure.
        requestBody = jsonObject.toString();
    }


}
