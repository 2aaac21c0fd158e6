/*
 * Lets the signed-in user change their password. onCreate wires the back and submit buttons and
 * loads the active user record, which supplies both the email shown on screen and the access token
 * for the request. attemptChangePassword validates the three fields and sends a
 * ChangePasswordRequest. changeListener closes the screen with the email as the result only once
 * the server reports success.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import app.data.HealthRecord;
import app.data.UserInfoStore;
import app.api.requests.ChangePasswordRequest;
import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.utils.InputUtils;

public class ChangePasswordActivity extends BaseActivity {

    Context context;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    EditText currentPasswordInput;
    TextView submitButton;
    /**
     * Loaded once in onCreate; when no user is stored it stays null, and submitting then validates
     * the fields but sends nothing.
     */
    HealthRecord account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pw);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        context = this;
        newPasswordInput = findViewById(R.id.new_pw_input_label);
        confirmPasswordInput = findViewById(R.id.confirm_pw_input_label);
        currentPasswordInput = findViewById(R.id.current_pw_input_label);
        submitButton = findViewById(R.id.change_pw_button_label);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptChangePassword();
            }
        });

        account = UserInfoStore.loadActiveUser(this);
        if (account != null) {
            // Without an active user, userEmail keeps its empty default, so the label below shows
            // only the prefix text.
            userEmail = account.getEmail();
        }
        TextView accountInfo = findViewById(R.id.account_email_info_label);
        accountInfo.setText(String.format("%s%s", getString(R.string.account_info), userEmail));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached only from changeListener after a successful change; the caller receives the account
     * email under unique_login_email.
     */
    protected void returnResult() {
        Intent i = new Intent();
        i.putExtra("unique_login_email", userEmail);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Field initialisers run at construction, before onCreate, so this is never null when the
     * label is built.
     */
    String userEmail = "";

    /**
     * Checks run in order and stop at the first failure, focusing the field at fault: empty new,
     * empty confirm, mismatch, then new equal to current. With current "abc", new "abc" and
     * confirm "abc", the match check passes but the last check rejects it. The current password
     * may be empty; only the server judges it.
     */
    void attemptChangePassword() {

        String current = currentPasswordInput.getEditableText().toString();
        String newPassword = newPasswordInput.getEditableText().toString();
        String confirmPassword = confirmPasswordInput.getEditableText().toString();

        if (TextUtils.isEmpty(newPassword)) {
            newPasswordInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordInput.requestFocus();
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            confirmPasswordInput.setError(getResources().getString(R.string.confirm_password_error_message), null);
            confirmPasswordInput.requestFocus();
            return;
        }
        if (current.equals(newPassword)) {
            newPasswordInput.setError(getResources().getString(R.string.password_make_diff_message), null);
            newPasswordInput.requestFocus();
            return;
        }

        // The keyboard is hidden only after every check passes, so it stays up while the user
        // corrects a field.
        InputUtils.hideKeyboard(context, confirmPasswordInput);

        if (account != null) {
            // Only changeListener reacts to the outcome; on failure the screen stays open with the
            // inputs intact.
            ChangePasswordRequest request = new ChangePasswordRequest(context, changeListener, current, newPassword);
            request.setAuthToken(account.getAccessToken());
            request.show();
            request.start();
        }
    }

    /**
     * Failures and responses with any other request code are ignored, leaving the user on this
     * screen.
     */
    ResponseCallback changeListener = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int id, JSONObject result, int requestCode) {
            // 38 identifies the change password response
            if (requestCode == 38 && success) {
                returnResult();
            }
        }
    };
}
