/*
 * Sends the email to GenerateOTP and shows the sending_request text while the call runs.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Asks the server to mail a password reset code; the answer holds the reset token under "ojb".
 * Outcomes are reported under code 36 with user id 0.
 */
public class GenerateOtpRequest extends ApiRequestDialog {
    String email;

    public GenerateOtpRequest(Context context, ResponseCallback listener, String email) {
        super(context, listener, "https://service.example:8888/Api/account/GenerateOTP", 36);
        setMessage(getContext().getString(R.string.sending_request));
        this.email = email;
    }

    @Override
    public void buildRequestBody() {
        // The email goes under the USERNAME key, the key RegisterRequest also uses for it.
        requestBody = jsonBody("USERNAME", email);
    }
}
