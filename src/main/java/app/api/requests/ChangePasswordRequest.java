/*
 * Sends the old and new password to ChangePassword; on failure the message begins with the
 * change_password_failed text, followed by the server's message.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Changes the signed-in account's password. Outcomes are reported under code 38 with user id 0.
 */
public class ChangePasswordRequest extends ApiRequestDialog {
    String oldPassword;
    String newPassword;

    @Override
    public void showError(String title, String message) {
        // Replaces the message the base set just before, and is set before super so the listener
        // is told after.
        setMessage(getContext().getString(R.string.change_password_failed) + message);
        super.showError(title, message);
    }

    public ChangePasswordRequest(Context context, ResponseCallback listener, String oldPassword, String newPassword) {
        super(context, listener, "https://service.example:8888/Api/user/ChangePassword", 38);
        // Shown while the call runs, because the base sets no message of its own.
        setMessage(getContext().getString(R.string.sending_request));
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void buildRequestBody() {
        // Both fields are read at send time.
        requestBody = jsonBody("OldPassword", oldPassword, "NewPassword", newPassword);
    }
}
