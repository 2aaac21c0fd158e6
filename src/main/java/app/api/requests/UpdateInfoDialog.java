/*
 * Updates only the account's full name, sending the caller's access token and reporting outcomes
 * to the listener with code 41, with a toast on success and an update-failed prefix on failure.
 */
package app.api.requests;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

public class UpdateInfoDialog extends ApiRequestDialog {


    String fullName = "";

    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, 0, getResponse(), 41);
        setMessage(getContext().getString(R.string.update_info_failed) + message);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, 0, getResponse(), 41);
        Toast.makeText(getContext(), getContext().getString(R.string.update_info_success), Toast.LENGTH_SHORT).show();
        super.onSuccess();
    }

    public UpdateInfoDialog(Context context, ResponseCallback listener, String fullName, String accessToken) {
        super(context, listener, "https://service.example:8888/api/User/UpdateInfo");
        setMessage(getContext().getString(R.string.updating_user_info));
        this.fullName = fullName;
        // authToken is inherited; it is set after the super constructor returns, so it replaces
        // any value set there.
        this.authToken = accessToken;

    }

    @Override
    public void buildRequestBody() {
       JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("FULLNAME",fullName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Assigned outside the try, so a failed put still yields a body, in that case the empty
        // object "{}".
        requestBody = jsonObject.toString();

    }



}
