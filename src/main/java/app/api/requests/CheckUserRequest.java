/*
 * Sends the user name to CheckUser and shows the sending_request text while the call runs.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Asks whether an account with this user name exists (existUser 0 or 1). Outcomes are reported
 * under code 40 with user id 0.
 */
public class CheckUserRequest extends ApiRequestDialog {
    String userName;

    public CheckUserRequest(Context context, ResponseCallback listener, String userName) {
        super(context, listener, "https://service.example:8888/Api/account/CheckUser", 40);
        setMessage(getContext().getString(R.string.sending_request));
        this.userName = userName;
    }

    @Override
    public void buildRequestBody() {
        // userName is read when start builds the body, so it can be changed before sending.
        requestBody = jsonBody("USERNAME", userName);
    }
}
