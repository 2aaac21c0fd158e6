/*
 * Login screen. attemptLogin validates the email and password and, when online, hands the email
 * and a salted SHA-1 hex digest of the password to a LoginDialog. When that dialog reports error
 * 0, loginSource 2 and a stored record for the email, the Firebase instance id token is fetched
 * and registered through RegisterDeviceDialog, and a successful code-31 response opens the main
 * screen. The language buttons store the choice and relaunch the screen. A keyboard-aware root
 * layout swaps the logo and sign-up parts for the language buttons while typing. pendingUsername
 * and pendingLoginType carry state across these asynchronous steps.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import app.data.HealthRecord;
import app.data.UserInfoStore;
import app.api.requests.LoginDialog;
import app.api.requests.RegisterDeviceDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.belberex.ecgo.R;
import com.belberex.ecgo.AppIntroSlider.AppPreferences;
import com.belberex.ecgo.AppIntroSlider.AppUpdateInformerActivity;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.subui.CreateAccountActivity;
import com.belberex.ecgo.subui.ForgotPasswordActvity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Private preferences file ecgodrapp, opened in onCreate; setLanguage writes the chosen
     * language into it under AppPreferences.languageKey in addition to calling
     * AppPreferences.setUserLanguage.
     */
    SharedPreferences prefs;

    LinearLayout vietnameseButton, englishButton, russianButton;

    FontTextView englishLabel, russianLabel, vietnameseLabel;


    private LinearLayoutWithKeyboardListener rootLayout;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView forgotPasswordView;
    private RelativeLayout createAccountLayout;

    /**
     * Set only by the soft-keyboard callbacks; attemptLogin reads it to decide whether to hide the
     * keyboard before validating.
     */
    boolean keyboardVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        prefs = getSharedPreferences("ecgodrapp", Context.MODE_PRIVATE);

        rootLayout = findViewById(R.id.root_view);
        usernameLayout = rootLayout.findViewById(R.id.input_field_username);
        passwordLayout = rootLayout.findViewById(R.id.input_field_password);
        usernameInput = rootLayout.findViewById(R.id.username_input_label);
        passwordInput = rootLayout.findViewById(R.id.password_input_label);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is the id delivered for the Enter key, so both the Done action and
                // Enter submit the form; returning true consumes the event.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        AppCompatButton loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        createAccountLayout = rootLayout.findViewById(R.id.create_acc_button_container);
        createAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateAccount();
            }
        });

        englishLabel = rootLayout.findViewById(R.id.english_label);
        russianLabel = rootLayout.findViewById(R.id.russian_label);
        vietnameseLabel = rootLayout.findViewById(R.id.vietnamese_label);

        englishButton = rootLayout.findViewById(R.id.english_button);
        russianButton = rootLayout.findViewById(R.id.russian_button);
        vietnameseButton = rootLayout.findViewById(R.id.vietnamese_button);
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLanguage("en");
            }
        });
        russianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLanguage("ru");
            }
        });
        vietnameseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLanguage("vi");
            }
        });

        forgotPasswordView = rootLayout.findViewById(R.id.forgot_password_label);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgotPassword();
            }
        });

        // The layout may deliver these callbacks on several measure passes in a row, so each one
        // sets every view to a fixed state rather than toggling, and repeats are harmless. The
        // language buttons are shown only while the keyboard is up, the reverse of the logo,
        // slogan, sign-up and forgot-password views.
        rootLayout.setOnSoftKeyboardListener(new LinearLayoutWithKeyboardListener.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown() {
                TextView forgotPWLabel = rootLayout.findViewById(R.id.forgot_password_label);
                forgotPWLabel.setVisibility(View.GONE);

                TextView appSloganLabel = rootLayout.findViewById(R.id.app_slogan);
                appSloganLabel.setVisibility(View.GONE);

                LinearLayout appLogoView = rootLayout.findViewById(R.id.app_logo);
                appLogoView.setVisibility(View.GONE);

                LinearLayout signUpContainer = rootLayout.findViewById(R.id.sign_up_container);
                signUpContainer.setVisibility(View.GONE);

                LinearLayout languageContainer = rootLayout.findViewById(R.id.language_button_container);
                languageContainer.setVisibility(View.VISIBLE);

                keyboardVisible = true;
            }

            @Override
            public void onKeyboardHidden() {
                TextView forgotPWLabel = rootLayout.findViewById(R.id.forgot_password_label);
                forgotPWLabel.setVisibility(View.VISIBLE);

                LinearLayout appLogoView = rootLayout.findViewById(R.id.app_logo);
                appLogoView.setVisibility(View.VISIBLE);

                TextView appSloganLabel = rootLayout.findViewById(R.id.app_slogan);
                appSloganLabel.setVisibility(View.VISIBLE);

                LinearLayout signUpContainer = rootLayout.findViewById(R.id.sign_up_container);
                signUpContainer.setVisibility(View.VISIBLE);

                LinearLayout languageContainer = rootLayout.findViewById(R.id.language_button_container);
                languageContainer.setVisibility(View.GONE);

                keyboardVisible = false;
            }
        });

        Intent i = getIntent();
        if (i != null) {
            i.getIntExtra("fromWhichScreen", 2);
        }
        // Must run after the language buttons and labels are bound above, since it styles them.
        refreshLanguageSelection();

        // Built once here and reused: loginDialogListener shows it while the instance id token is
        // fetched and the completion callback dismisses it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(rootLayout.getContext());
        alertDialog.setTitle(getString(R.string.action_login));
        alertDialog.setMessage(getString(R.string.please_wait));
        progressDialog = alertDialog.create();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    AlertDialog progressDialog;

    /**
     * Maps the stored language to button index 1 for en, 2 for ru or 3 for vi, compared
     * case-insensitively with the literal first, so a null or unknown value matches nothing and
     * leaves the layout's default styling.
     */
    public void refreshLanguageSelection() {
        String currentUserLanguage = AppPreferences.getUserLanguage(rootLayout.getContext());
        if ("en".equalsIgnoreCase(currentUserLanguage)) {
            updateLanguageButtons(1);
        }
        else if ("ru".equalsIgnoreCase(currentUserLanguage)) {
            updateLanguageButtons(2);
        }
        else if ("vi".equalsIgnoreCase(currentUserLanguage)) {
            updateLanguageButtons(3);
        }
    }

    /**
     * Persists the language in two places, then relaunches this screen so onCreate runs again,
     * rebuilds the views and highlights the new choice through refreshLanguageSelection.
     */
    private void setLanguage(String language) {
        prefs.edit().putString(AppPreferences.languageKey, language).apply();
        AppPreferences.setUserLanguage(language, rootLayout.getContext());
        restartActivity();
    }

    /**
     * The selected button gets the blue shape with white text and the other two the white shape
     * with grey text. It returns quietly if any view is missing, and an index outside 1 to 3
     * changes nothing.
     */
    private void updateLanguageButtons(int button) {
        if (englishButton == null || russianButton == null || vietnameseButton == null ||
            englishLabel == null || russianLabel == null || vietnameseLabel == null) {
            return;
        }
        else {
            switch (button) {
                case 1:
                    englishButton.setBackgroundResource(R.drawable.blue_button_shape);
                    englishLabel.setTextColor(getResources().getColor(R.color.white));

                    russianButton.setBackgroundResource(R.drawable.white_button_shape);
                    russianLabel.setTextColor(getResources().getColor(R.color.grey_4c));

                    vietnameseButton.setBackgroundResource(R.drawable.white_button_shape);
                    vietnameseLabel.setTextColor(getResources().getColor(R.color.grey_4c));
                    break;

                case 2:
                    englishButton.setBackgroundResource(R.drawable.white_button_shape);
                    englishLabel.setTextColor(getResources().getColor(R.color.grey_4c));

                    russianButton.setBackgroundResource(R.drawable.blue_button_shape);
                    russianLabel.setTextColor(getResources().getColor(R.color.white));

                    vietnameseButton.setBackgroundResource(R.drawable.white_button_shape);
                    vietnameseLabel.setTextColor(getResources().getColor(R.color.grey_4c));
                    break;

                case 3:
                    englishButton.setBackgroundResource(R.drawable.white_button_shape);
                    englishLabel.setTextColor(getResources().getColor(R.color.grey_4c));

                    russianButton.setBackgroundResource(R.drawable.white_button_shape);
                    russianLabel.setTextColor(getResources().getColor(R.color.grey_4c));

                    vietnameseButton.setBackgroundResource(R.drawable.blue_button_shape);
                    vietnameseLabel.setTextColor(getResources().getColor(R.color.white));
                    break;
            }
        }
    }

    public void openCreateAccount() {
        final Intent i = new Intent(this, CreateAccountActivity.class);
        startActivity(i);
    }

    public void openForgotPassword() {
        final Intent i = new Intent(this, ForgotPasswordActvity.class);
        startActivity(i);
    }

    /**
     * No-op action that gives the snackbars an OK button; tapping an action dismisses a Snackbar
     * on its own.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {}
    };

    /**
     * Whitespace-only input counts as filled, so "  " passes this check and is then judged by the
     * email check.
     */
    private boolean isUsernameEmpty()
    {
        if (usernameInput.getText()==null ||
                usernameInput.getText().toString()==null ||
                usernameInput.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    private boolean isPasswordEmpty()
    {
        if (passwordInput.getText()==null ||
                passwordInput.getText().toString()==null ||
                passwordInput.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * The keyboard is hidden first, but only when the layout reported it visible. Then: both
     * fields empty shows a snackbar; one empty marks that field's layout and clears the other's
     * error. Otherwise the email format, the password rule and network availability are checked in
     * turn, and the login dialog starts only when all pass. Each field error clears the other
     * field's error, so at most one is shown.
     */
    public void attemptLogin()
    {
        boolean isUsernameEmpty = isUsernameEmpty();
        boolean isPasswordEmpty = isPasswordEmpty();

        if (keyboardVisible && rootLayout != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
            }
        }

        if (isUsernameEmpty && isPasswordEmpty)
        {
            String msg = getResources().getString(R.string.empty_input_error);
            Snackbar snackbarMsg = Snackbar.make(rootLayout, msg, Snackbar.LENGTH_SHORT);
            snackbarMsg.setAction(getString(R.string.base_ok_button),emptyClickListener);
            snackbarMsg.show();
        }
        else if (isUsernameEmpty && !isPasswordEmpty)
        {
            String msg = getResources().getString(R.string.username_input_error);
            usernameLayout.setError(msg);
            passwordLayout.setError(null);
        }
        else if (!isUsernameEmpty && isPasswordEmpty)
        {
            String msg = getResources().getString(R.string.password_input_error);
            passwordLayout.setError(msg);
            usernameLayout.setError(null);
        }
        else
        {
            boolean isValidUsername = InputUtils.isValidEmail(usernameInput.getText().toString());
            if (!isValidUsername) // if username is invalid
            {
                String msg = getResources().getString(R.string.username_not_exists);
                usernameLayout.setError(msg);
                passwordLayout.setError(null);
            }
            else
            {
                boolean isPasswordValid = isPasswordValid(passwordInput.getText().toString());
                if (!isPasswordValid)
                {
                    String msg = getResources().getString(R.string.password_is_wrong);
                    passwordLayout.setError(msg);
                    usernameLayout.setError(null);
                }
                else
                {
                    boolean isNetworkAvailable = DeviceSettings.isNetworkAvailable(this);
                    if (isNetworkAvailable)
                    {
                        String domain = "anUPagad1";
                        String username =  usernameInput.getText().toString().trim().toUpperCase();
                        String salt = username+domain;
                        String password = passwordInput.getText().toString()+salt;

                        // mã hoá sha1 password trước khi truyền lên cho api
                        String digestedPassword = sha1Hex(password);

                        // Có kết nối internet, thì bắt đầu xác thực
                        loginDialog = new LoginDialog(this, usernameInput.getText().toString(), digestedPassword, loginDialogListener);
                        loginDialog.show();
                        // The outcome arrives later through loginDialogListener, not as a return
                        // value here.
                        loginDialog.startTokenRequest();
                    }
                    else
                    {
                        String message = getResources().getString(R.string.no_internet_error);
                        Snackbar snackMsg = Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT);
                        snackMsg.setAction(getString(R.string.base_ok_button),emptyClickListener);
                        snackMsg.show();
                    }
                }
            }
        }
    }

    /**
     * Filled by loginDialogListener and read only when the code-31 registration response arrives,
     * which passes them to onLoginResult.
     */
    int pendingLoginType = 0;
    String pendingUsername = null;

    /**
     * Only type 2 proceeds. If the news has not been viewed, AppUpdateInformerActivity opens with
     * the flag asking it to continue to MultiDrawerActivity; otherwise MultiDrawerActivity opens
     * directly. This screen then finishes, so Back does not return to it. Any other type leaves
     * the user here.
     */
    protected void onLoginResult(String username, int type) {
        if (type == 2) {
            boolean isNewsViewed = new AppPreferences(this).isNewsViewed();
            if (!isNewsViewed) {
                Intent i = new Intent(rootLayout.getContext(), AppUpdateInformerActivity.class);
                i.putExtra("isToStartNewMultiDrawerActivity", true); /** Intent to MultiDrawerActivity **/
                startActivity(i);
            }
            else {
                Intent i = new Intent(rootLayout.getContext(), MultiDrawerActivity.class);
                startActivity(i);
            }
            finish();
        }
    }

    /**
     * Starting the new instance before finishing this one replaces the screen, so the user never
     * sees a gap or returns to the old language via Back.
     */
    private void restartActivity() {
        final Intent i = new Intent(this,LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The registration request reports here; other request codes are ignored, and a failed
     * registration shows a toast and keeps the user on the login screen.
     */
    ResponseCallback loginResponseListener = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int id, JSONObject result, int requestCode) {

            // Login GCM ID Response for Unique Login
            if (requestCode == 31) {
                if (rootLayout != null) {
                    if (success)
                        onLoginResult(pendingUsername, pendingLoginType);
                    else
                        Toast.makeText(rootLayout.getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    private LoginDialog loginDialog;
    /**
     * Runs when the login dialog finishes. The stored record for the email is read first; the flow
     * continues only with error 0, loginSource 2 and a record, otherwise nothing happens. The
     * token request is asynchronous, so the username and source are parked in the pending fields
     * for the later response.
     */
    private ActionCallback loginDialogListener = new ActionCallback() {

        @Override
        public void onAction(String username, int error, int loginSource) {
            if (rootLayout != null)
            {
                // get the stored user record for the username email
                UserInfoStore store = new UserInfoStore(rootLayout.getContext());
                // The store is opened before each lookup and closed right after, both here and in
                // the completion callback.
                store.open();
                HealthRecord healthRecord = store.findByEmail(username);
                store.close();

                if (error == 0 && loginSource == 2
                    && rootLayout != null && healthRecord != null)
                {
                    pendingUsername = username;
                    pendingLoginType = loginSource;

                    progressDialog.show();

                    // update instance id and send to server
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {

                            progressDialog.dismiss();

                            // A failed task or a missing result ends the flow with a toast; the
                            // pending fields are simply overwritten by the next successful login.
                            if (!task.isSuccessful() || task.getResult() == null) {
                                Toast.makeText(rootLayout.getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // The record is looked up again by pendingUsername inside the
                                // callback instead of reusing the one read before the token
                                // request.
                                UserInfoStore store = new UserInfoStore(rootLayout.getContext());
                                store.open();
                                HealthRecord healthRecord = store.findByEmail(pendingUsername);
                                store.close();

                                Log.e("MIMI", task.getResult().getToken());
                                // register gcm id for unique login
                                RegisterDeviceDialog dialog = new RegisterDeviceDialog(rootLayout.getContext(),
                                        loginResponseListener, healthRecord.getServerId(),
                                        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                                        task.getResult().getToken());
                                // The registration carries the record's server id, the device
                                // ANDROID_ID and the new token, authorised by the record's access
                                // token; its response goes to loginResponseListener.
                                dialog.setAuthToken(healthRecord.getAccessToken());
                                dialog.start();
                                dialog.show();
                            }
                        }
                    });

                }
            }
        }
    };

    public static String toHexString(byte[] hash)
    {
        // two lowercase hex digits per byte, high nibble first
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < hash.length; i++)
        {
            // The do-while runs twice per byte: first with the high nibble, then with the low
            // nibble set at the end of the first pass. For byte 0xAF, which is -81, >>> shifts the
            // sign-extended int, but & 0xf keeps 0xa, giving 'a'; the low nibble 0xf gives 'f', so
            // the output is "af".
            int halfByte = (hash[i] >>> 4) & 0xf;
            int twoHalfs = 0;
            do
            {
                if (halfByte >= 0 && halfByte <= 9)
                    buffer.append((char) ('0' + halfByte));
                else
                    buffer.append((char) ('a' + (halfByte - 10)));
                halfByte = hash[i] & 0xf;
            } while (twoHalfs++ < 1);
        }
        return buffer.toString();
    }

    /**
     * Encodes the text as UTF-8, hashes it with SHA-1 and returns 40 lowercase hex characters,
     * since the 20 digest bytes give two characters each. If the charset or the algorithm is
     * unavailable it returns an empty string instead of throwing.
     */
    public static String sha1Hex(String s)
    {
        try
        {
            MessageDigest digest=MessageDigest.getInstance("SHA-1");
            byte[] data = s.getBytes("UTF-8");
            digest.update(data, 0, data.length);
            byte[] result = digest.digest();
            return toHexString(result);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return "";
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }

    }

    public boolean isPasswordValid(String password) {
        // no password rule is checked on the client
        return true;
    }

}
