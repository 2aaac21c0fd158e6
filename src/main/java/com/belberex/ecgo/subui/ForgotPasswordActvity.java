package com.belberex.ecgo.subui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.api.requests.GenerateOtpRequest;
import app.api.requests.ResetPasswordDialog;

import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.mainui.BaseActivity;
import com.belberex.ecgo.mainui.ResponseCallback;
import com.belberex.ecgo.subui.account.ForgotEmailFragment;
import com.belberex.ecgo.subui.account.VerificationCodeFragment;

import org.json.JSONObject;

/**
 * Password reset in two steps. The e-mail request (tag 36) returns a token and opens the code
 * screen, which shows it and hands back the code as typed. resetPassword then sends that code with
 * the new password (tag 37), and success closes the screen. Failures of either step are ignored
 * here.
 */
public class ForgotPasswordActvity extends BaseActivity {

    private String email;
    private String token;
    private String newPassword;


    ResponseCallback listener = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int errorCode, JSONObject object, int responseTag) {


            // 36: code sent for the e-mail, 37: password changed
            if (responseTag == 36) {
                if (success) {

                    // optString yields "" when "ojb" is missing. The token is stored before the
                    // fragment is built because the fragment receives it.
                    setToken(object.optString("ojb"));

                    VerificationCodeFragment verificationCodeFragment = VerificationCodeFragment.newInstance(null, email, token);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.forgot_password_fragment, verificationCodeFragment);
                    ft.addToBackStack(null);
                    ft.commit();


                }
            } else if (responseTag == 37) {
                if (success) {


                    closeScreen();
                }
            }


        }
    };

    private void closeScreen() {

        finish();
    }

    /**
     * The e-mail is stored only when a request is actually sent, so resetPassword uses the address
     * from the last request that was sent.
     */
    public void sendVerificationEmail(String email) {
        if (DeviceSettings.isNetworkAvailable(this)) {

            this.email = email;
            GenerateOtpRequest generateOtpRequest = new GenerateOtpRequest(this, listener, this.email);
            generateOtpRequest.start();
            generateOtpRequest.show();
        } else {
            Toast.makeText(this, getText(R.string.toast_connect_to_internet), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // A recreated activity gets its forms back from the saved state.
        if (savedInstanceState == null) {
            ForgotEmailFragment forgotEmailFragment = ForgotEmailFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.forgot_password_fragment, forgotEmailFragment);
            ft.commit();
        }

    }

    /**
     * Uses the e-mail stored by the first step and the code set by the code screen. If called
     * before those steps, both are still null.
     */
    public void resetPassword(String password) {
        if (DeviceSettings.isNetworkAvailable(this)) {

            newPassword = password;
            ResetPasswordDialog resetPasswordDialog = new ResetPasswordDialog(this, listener, newPassword, token, email);

            resetPasswordDialog.start();
            resetPasswordDialog.show();


        } else {
            Toast.makeText(this, getText(R.string.toast_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }


    public void setToken(String token) {
        this.token = token;
    }

}
