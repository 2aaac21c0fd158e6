/*
 * Sends a password reset made of the new password, user name and one-time code as JSON, reporting
 * both outcomes to the listener with code 37; success also shows a toast and failure prefixes the
 * message.
 */
package app.api.requests;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

public class ResetPasswordDialog extends ApiRequestDialog {

    String otpCode;
    String newPassword;
    String userName;

    public ResetPasswordDialog(Context context, ResponseCallback listener, String newPassword, String otpCode, String userName) {
        super(context, listener, "https://service.example:8888//api/user/ResetPass");
        this.otpCode = otpCode;
        this.newPassword = newPassword;
        this.userName = userName;
        setTitle(context.getString(R.string.app_name));
        setMessage(context.getString(R.string.sending_request));

    }

    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, 0, getResponse(), 37);
        // The failure text is set before calling the base showError, unlike RegisterDeviceDialog,
        // which sets it afterwards.
        setMessage(getContext().getString(R.string.change_password_failed) + message);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, 0, getResponse(), 37);
        Toast.makeText(getContext(), getContext().getString(R.string.change_password_success), Toast.LENGTH_SHORT).show();
        super.onSuccess();
    }

    @Override
    public void buildRequestBody() {
        // With no new password the base class builds the body; a JSONException only prints a trace
        // and leaves requestBody unchanged, because the assignment sits inside the try.
        if (newPassword != null) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("NewPassword", newPassword);
                jsonObject.put("userName", userName);
                jsonObject.put("OTPCODE", otpCode);
                requestBody = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else super.buildRequestBody();
    }


}
