/*
 * Registration screen: its fields are filled through the public setters, then submitAccount sends
 * a RegisterRequest only when the device is online and terms are accepted. The callback reacts
 * only to a successful tag-24 response, replacing the current form with DoctorAccountFragment on
 * the back stack. Fields not set before submitAccount go out with their defaults: null strings and
 * 0 numbers, except the password, which goes out as an empty string.
 */
package com.belberex.ecgo.subui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.api.requests.RegisterRequest;

import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.mainui.BaseActivity;
import com.belberex.ecgo.mainui.ResponseCallback;
import com.belberex.ecgo.subui.account.CountryFragment;
import com.belberex.ecgo.subui.account.DoctorAccountFragment;

import org.json.JSONObject;

public class CreateAccountActivity extends BaseActivity {

    String firstName;
    String password;
    String phone;
    String referralCode;
    int languageId;
    long birthDate;
    String email;
    int accountType;

    /**
     * Starts false, so submitAccount shows the terms toast until setTermsAccepted(true) is called.
     */
    boolean termsAccepted = false;

    /**
     * Only the password gets a null fallback; the other strings go to RegisterRequest as stored,
     * null included.
     */
    private String getPassword() {
        if (password == null) {
            return "";
        }
        return password;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Failures and any other tag are ignored, so a rejected registration leaves the form in place
     * with no message from here.
     */
    ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int errorCode, JSONObject object, int responseTag) {
            // 24 is the tag of the registration response
            if (responseTag == 24) {
                if (success) {
                    showVerificationFragment();
                }
            }
        }
    };

    /**
     * replace plus addToBackStack lets Back restore the previous form.
     */
    private void showVerificationFragment() {
        DoctorAccountFragment doctorAccountFragment = DoctorAccountFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.account_form_fragment, doctorAccountFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_type);
        // CountryFragment is the first form. It is not put on the back stack. A recreated
        // activity gets its forms back from the saved state.
        if (savedInstanceState == null) {
            CountryFragment countryFragment = CountryFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.account_form_fragment, countryFragment);
            ft.commit();
        }

    }

    public void submitAccount() {

        // When offline, submitAccount returns without any message, unlike the terms check below.
        if (DeviceSettings.isNetworkAvailable(this)) {

            if (termsAccepted) {

                // termsAccepted is true on this path, so the request always carries true.
                RegisterRequest request = new RegisterRequest(this, callback, email, accountType, languageId, firstName, getPassword(), phone, referralCode, termsAccepted, birthDate);
                request.start();
                request.show();


            } else {
                Toast.makeText(this, R.string.toast_you_need_to_accept_terms, Toast.LENGTH_SHORT).show();
            }

        }else{
            return;
        }
    }

    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

}
