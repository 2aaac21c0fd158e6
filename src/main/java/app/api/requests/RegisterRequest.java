/*
 * Takes the sign-up fields in the constructor and sends them as one JSON body to Register, with
 * the sending_request text shown meanwhile.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Creates an account. Outcomes are reported under code 24 with user id 0.
 */
public class RegisterRequest extends ApiRequestDialog {
    String email;
    int accountType;
    int languageId;
    String fullName;
    String password;
    String phone;
    String referralCode;
    /**
     * Sent as JSON true or false.
     */
    boolean termsAccepted;
    /**
     * Sent unchanged as a JSON number.
     */
    long birthday;

    public RegisterRequest(Context context, ResponseCallback listener, String email, int accountType, int languageId,
                           String fullName, String password, String phone, String referralCode,
                           boolean termsAccepted, long birthday) {
        super(context, listener, "https://service.example:8888/Api/account/Register", 24);
        setMessage(getContext().getString(R.string.sending_request));
        this.email = email;
        this.accountType = accountType;
        this.languageId = languageId;
        this.fullName = fullName;
        this.password = password;
        this.phone = phone;
        this.referralCode = referralCode;
        this.termsAccepted = termsAccepted;
        this.birthday = birthday;
    }

    @Override
    public void buildRequestBody() {
        // Nine pairs, read at send time. Strings go as JSON strings, the ints and the long as
        // numbers, and the boolean as true or false. With org.json a null string, such as an
        // absent referralCode, leaves its key out of the body.
        requestBody = jsonBody("USERNAME", email, "ACCOUNTTYPE", accountType, "LANGUAGEID", languageId,
                "FULLNAME", fullName, "PASSWORD", password, "PHONE", phone, "REFERRALCODE", referralCode,
                "TERMSACCEPTED", termsAccepted, "BIRTHDAY", birthday);
    }
}
