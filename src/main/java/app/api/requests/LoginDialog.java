/*
 * Signs a user in behind a progress dialog in two network steps, each on an AsyncTask: a password
 * grant posts form credentials to the token endpoint, and the returned tokens are kept in fields
 * and sent as a bearer token to fetch the account profile; startSession skips the first step with
 * tokens the caller already holds. Background methods record response codes and messages in fields
 * that onPostExecute reads on the main thread, and report exceptions through a main-looper
 * handler. A profile whose ISDOCTOR is 2 is written to the local user store, with any avatar saved
 * as a file, and the result goes to the listener.
 */
package app.api.requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.HealthRecord;
import app.data.UserInfoStore;
import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ActionCallback;

public class LoginDialog extends ProgressDialog {
    private final String username;
    private final String password;
    Context context;
    /**
     * Both response codes start at -1 in the constructor, so a request that throws before reading
     * a status leaves -1, which the onPostExecute checks treat like any non-200 code.
     */
    private int tokenResponseCode;
    private int userInfoResponseCode;
    private String accessToken;
    private String tokenType;
    private int expiresIn;
    private String refreshToken;

    /**
     * Only startSession changes it (to 1); handleUserInfo uses it to pick toasts and passes it to
     * the listener.
     */
    private int loginMode = 0; // 1: login with stored tokens, 0: login with password
    ActionCallback listener;
    /**
     * Filled by the background requests with the HTTP reason phrase and code, for example
     * "Unauthorized:401", and shown as the dialog title when that step fails; stays empty on
     * status 200.
     */
    private String userInfoMessage = "";
    private String tokenMessage = "";


    public LoginDialog(Context context, String username, String password, ActionCallback listener) {
        super(context);
        tokenResponseCode = -1;
        userInfoResponseCode = -1;
        this.context = context;
        this.username = username;
        this.password = password;
        setCanceledOnTouchOutside(false);
        setTitle(getContext().getString(R.string.app_name));
        setMessage(getContext().getString(R.string.connecting));
        this.listener = listener;
        // Bound to the main looper so the post methods, called from doInBackground threads, run
        // showStatus on the UI thread; arg1 picks the text, and type 999 falls to the default
        // branch of showStatus so the given title and message are shown.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    case 71:
                        showStatus(getContext().getString(R.string.connection_timeout), "Please try again", 999);
                        break;
                    case 72:
                        showStatus("Connection failed!", "Server side error. Please try again", 999);
                        break;
                    case 73:
                        showStatus("Internal Error", "Please try again", 999);
                        break;
                }
            }
        };
    }

    private Handler handler;

    /**
     * The three post methods differ only in the arg1 code: 72 for a server error, 71 for a
     * timeout, 73 for a failing stream close.
     */
    synchronized public void postServerError() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 72;
            msg.sendToTarget();
        }
    }

    synchronized public void postTimeoutError() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 71;
            msg.sendToTarget();
        }
    }

    synchronized public void postInternalError() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 73;
            msg.sendToTarget();
        }
    }

    /**
     * Starts the password login; the request runs on a background thread and
     * TokenTask.onPostExecute continues on the main thread.
     */
    public void startTokenRequest() {
        new TokenTask().execute("https://service.example:8080/oauth/token");
    }

    /**
     * Posts with the stored access token as bearer, sets userInfoResponseCode, and on 200 reads
     * the normal stream, otherwise records userInfoMessage and reads the error stream. Any
     * exception posts an error to the handler and leaves the result as an empty string, which
     * UserInfoTask cannot parse as JSON and so reports as a user-info failure.
     */
    private String sendAuthorizedRequest(String url) {
        InputStream is = null;
        String response = "";
        try {
            HttpConnection connection = new HttpConnection();
            connection.openConnection(url, 1, accessToken);
            // Opening and closing the output stream with nothing written sends the POST with an
            // empty body.
            OutputStream os = connection.getConnection().getOutputStream();
            os.flush();
            os.close();
            userInfoResponseCode = connection.getConnection().getResponseCode();
            if (userInfoResponseCode == 200) {
                is = connection.getConnection().getInputStream();

            } else {
                userInfoMessage = connection.getConnection().getResponseMessage() + ":" +
                        userInfoResponseCode;
                is = connection.getConnection().getErrorStream();
            }
            response = HttpConnection.readStream(is);

        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it must be caught before the general
            // Exception clause or timeouts would be reported as server errors.
            postTimeoutError();
        } catch (Exception e) {
            postServerError();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    postInternalError();
                }
            }
        }
        return response;
    }


    /**
     * Same flow as sendAuthorizedRequest, but with no extra headers, a form-encoded password grant
     * as the body, and the results kept in tokenResponseCode and tokenMessage.
     */
    private String sendPasswordRequest(String url)
    {
        InputStream is = null;
        String response = "";
        try {
            HttpConnection connection = new HttpConnection();
            connection.openConnection(url, 0, "");
            OutputStream os = connection.getConnection().getOutputStream();
            // Username and password are URL-encoded as UTF-8 so characters like & and = cannot
            // split fields; a password "a&b" is sent as "a%26b".
            String body = "grant_type=password&username=" + URLEncoder.encode(username, "UTF-8") +
                    "&password=" + URLEncoder.encode(password, "UTF-8") +
                    "&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";



            os.flush();
            os.write(body.getBytes());
            os.close();
            tokenResponseCode = connection.getConnection().getResponseCode();
            if(tokenResponseCode == 200){
                is = connection.getConnection().getInputStream();
            }
            else {
                tokenMessage = connection.getConnection().getResponseMessage() + ":" +
                tokenResponseCode;
                is = connection.getConnection().getErrorStream();
            }
            response = HttpConnection.readStream(is);
        }
        catch (SocketTimeoutException e) {
            postTimeoutError();
        } catch (Exception e) {
            postServerError();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    postInternalError();
                }
            }
        }
        return response;
    }

    /**
     * Resumes a session from tokens the caller already holds: the token request is skipped and
     * loginMode is set to 1 before the user info task starts, so handleUserInfo reports in token
     * mode.
     */
    public void startSession(String accessToken, String refreshToken, String tokenType, int expiresIn) {
        setMessage(getContext().getString(R.string.retrieving_user_info));
        storeTokens(accessToken, refreshToken, tokenType, expiresIn);
        loginMode = 1;
        new UserInfoTask().execute("https://service.example:8888/Api/account/GetInfor");

    }

    /**
     * Runs on the main thread from UserInfoTask.onPostExecute. An ISDOCTOR other than 2 dismisses
     * the dialog with a toast chosen by the value and does not call the listener; 2 stores or
     * updates the account and ends by calling the listener unless an IOException escapes first.
     */
    private void handleUserInfo(JSONObject userInfoObject) {
        setMessage(getContext().getString(R.string.receiving_data));
        FileOutputStream avatarFile = null;
        String fileName = "";
        int hasAvatar  = 0;
        try {
            // optInt gives 0 for an absent or non-numeric field, so a profile without ISDOCTOR
            // takes the doctor_not_in_role branch.
            int isDoctor = userInfoObject.optInt("ISDOCTOR");
            if (isDoctor != 2) {
                dismiss();
                if (isDoctor == 1) {
                    Toast.makeText(getContext(), getContext().getString(R.string.not_doctor), Toast.LENGTH_SHORT).show();
                } else if (isDoctor == 0) {
                    Toast.makeText(getContext(), getContext().getString(R.string.doctor_not_in_role), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.request_refused), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The store is opened before the field reads and closed near the end of the
                // success path, after the record has been written and re-read.
                UserInfoStore userInfoStore = new UserInfoStore(getContext());
                userInfoStore.open();
                userInfoStore.deactivateAll();
                int adminUserId = userInfoObject.optInt("ADMIN_USER_ID");
                int birthday = userInfoObject.optInt("BIRTHDAY");
                int createDate = userInfoObject.optInt("CREATE_DATE");
                String fullName = JsonFields.optStringOrDefault(userInfoObject, "FULLNAME");
                int gender = userInfoObject.optInt("GENDER");
                int hospitalId = userInfoObject.optInt("ID_BENHVIEN");
                int specialtyId = userInfoObject.optInt("ID_CHUYENKHOA");
                int isActived = userInfoObject.optInt("ISACTIVED");
                int isDeleted = userInfoObject.optInt("ISDELETE");
                String phone = JsonFields.optStringOrDefault(userInfoObject, "PHONE");
                int updateDate = userInfoObject.optInt("UPDATE_DATE");
                String userName = JsonFields.optStringOrDefault(userInfoObject, "USERNAME");
                int activityLevel = userInfoObject.optInt("ACTIVITYLEVEL");
                int bloodGroup = userInfoObject.optInt("BLOODGROUP");
                int height = userInfoObject.optInt("HEIGHT");
                int weight = userInfoObject.optInt("WEIGHT");
                int smoke = userInfoObject.optInt("SMOKE");
                long currBalance = userInfoObject.optLong("CURR_BALANCE");
                long price = userInfoObject.optLong("PRICE");
                String accountCode = JsonFields.optStringOrDefault(userInfoObject, "ACCOUNTCODE");
                String job = JsonFields.optStringOrDefault(userInfoObject, "JOB");
                String address = JsonFields.optStringOrDefault(userInfoObject, "ADDRESS");
                int marriage  = userInfoObject.optInt("MARRIAGE");





                String avatarData = JsonFields.optStringOrDefault(userInfoObject, "LINKIMAGE");

                // With no image data ("" or the "---" of a missing field), hasAvatar stays 0 and
                // fileName stays "", and an existing record is updated with those values.
                if (avatarData != null && !"".equalsIgnoreCase(avatarData) && !"---".equals(avatarData)) {
                    hasAvatar = 1;
                    // the image data follows a 22-character data URI prefix
                    byte[] data = Base64.decode(avatarData.substring(22), Base64.DEFAULT);
                    File directory = new File(getContext().getFilesDir(), "AVATAR");

                    // A random UUID with its dashes removed gives a 32-character hex name, so
                    // every login with an image writes a new file instead of replacing the last
                    // one.
                    fileName = UUID.randomUUID().toString().replace("-", "") + ".png";
                    if (!directory.exists())
                        directory.mkdirs();
                    File file = new File(directory, fileName);

                    avatarFile = new FileOutputStream(file);

                    avatarFile.write(data);
                    avatarFile.flush();
                    avatarFile.close();
                }

                // Looked up by the name typed at login; the update below also needs the server
                // USERNAME to equal it ignoring case, and otherwise leaves the stored record
                // unchanged.
                HealthRecord userInfo = userInfoStore.findByEmail(username);

                // Only an account the server reports as active and not deleted is written.
                // Otherwise only a toast is shown, but the listener is still called (with user type 0).
                if (isActived > 0 && isDeleted == 0) {
                    if (userInfo == null) {
                        userInfoStore.insertUser(adminUserId, fullName, userName,
                                accessToken, 1, hasAvatar, fileName, birthday, gender, height,
                                weight, smoke, bloodGroup, activityLevel,  0, 0, phone,
                                isDoctor, hospitalId, specialtyId, createDate, updateDate, 0, 0,  0,
                                refreshToken, expiresIn, tokenType, 1,currBalance, price,accountCode, job, address,
                                marriage);
                    }
                    else {
                        if (userName.equalsIgnoreCase(username)) {
                            userInfo.setServerId(adminUserId);
                            userInfo.setAccCreateDate(createDate);
                            userInfo.setFullName(fullName);
                            userInfo.setDoctorHospital(hospitalId);
                            userInfo.setDoctorSpeciality(specialtyId);
                            userInfo.setDoctorType(isDoctor);
                            userInfo.setAccessToken(accessToken);
                            userInfo.setRefreshToken(refreshToken);
                            userInfo.setTokenType(tokenType);
                            userInfo.setTokenExpiresIn(expiresIn);
                            userInfo.setAccUpdateDate(updateDate);
                            userInfo.setActive(true);
                            userInfo.setDeletedFlag(false);
                            userInfo.setPhoneNumber(phone);
                            userInfo.setHeightCm(height);
                            userInfo.setWeightKg(weight);
                            // GENDER 0 means not male and any other value male, matching
                            // UpdateUserInfoDialog, which sends 1 for male.
                            userInfo.setMale(gender == 0 ? false : true);
                            userInfo.setSmoking(smoke > 0);
                            userInfo.setBirthday(birthday);
                            userInfo.setActivityLevel(activityLevel);
                            userInfo.setAvatarId(fileName);
                            userInfo.setAvatarAvailable(hasAvatar > 0);
                            userInfo.setBloodType(bloodGroup);
                            userInfo.setUploadFlag(false);
                            userInfo.setUserInfoLocalStatus(0);
                            userInfo.setCurrMoney(currBalance);
                            userInfo.setCurrPrice(price);
                            userInfo.setAccountCode(accountCode);
                            userInfo.setUserJob(job);
                            userInfo.setLivingCity(address);
                            userInfo.setUserMarriage(marriage);

                            userInfoStore.saveUser(userInfo);
                        }
                    }

                    // In password mode the record is re-read by the server USERNAME and its stored
                    // type picks the toast; token mode shows no success toast. In token mode
                    // userInfo keeps the earlier lookup, so a row inserted just now leaves it null
                    // and the listener gets type 0.
                    if (loginMode == 0) {

                        userInfo = userInfoStore.findByEmail(userName);
                        if (userInfo != null && userInfo.getDoctorType() == 2) {
                            Toast.makeText(getContext(), getContext().getString(R.string.log_in_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.request_refused), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (loginMode == 0) {
                    Toast.makeText(getContext(), getContext().getString(R.string.account_not_active), Toast.LENGTH_SHORT).show();
                } else if (loginMode == 1) {
                    Toast.makeText(getContext(), getContext().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                }
                userInfoStore.close();
                dismiss();
                // The listener receives the login name, the mode (0 password, 1 stored tokens) and
                // the stored user type; 0 when the account is not active or no stored row matches.
                listener.onAction(username, loginMode, userInfo == null || isActived <= 0 || isDeleted != 0 ? 0 : userInfo.getDoctorType());
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is an IOException and is caught first; both handlers show the
            // same toasts and close the avatar stream, but neither dismisses the dialog nor calls
            // the listener.
            if (loginMode == 0) {
                Toast.makeText(getContext(), getContext().getString(R.string.system_error), Toast.LENGTH_SHORT).show();
            } else if (loginMode == 1) {
                Toast.makeText(getContext(), getContext().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
            }
            try {
                if (avatarFile != null) avatarFile.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();

        } catch (IOException e) {
            if (loginMode == 0) {
                Toast.makeText(getContext(), getContext().getString(R.string.system_error), Toast.LENGTH_SHORT).show();
            } else if (loginMode == 1) {
                Toast.makeText(getContext(), getContext().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
            }
            try {
                if (avatarFile != null) avatarFile.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        }
    }

    /**
     * Keeps the tokens in fields: sendAuthorizedRequest sends accessToken as the bearer, and
     * handleUserInfo writes all four into the user record.
     */
    private void storeTokens(String accessToken, String refreshToken, String tokenType, int expires) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expires;
        this.refreshToken = refreshToken;

    }

    /**
     * Reads the four token fields with the throwing getters, so a response missing any of them
     * only prints a stack trace and the user info task is never started.
     */
    private void parseTokenResponse(JSONObject jObj) {
        setMessage(getContext().getString(R.string.retrieving_user_info));
        try {
            String accessToken = jObj.getString("access_token");
            String refreshToken = jObj.getString("refresh_token");
            String tokenType = jObj.getString("token_type");
            int expiresIn = jObj.getInt("expires_in");
            storeTokens(accessToken, refreshToken, tokenType, expiresIn);
            // AsyncTask.execute must be called on the main thread; this runs from
            // TokenTask.onPostExecute, which meets that.
            new UserInfoTask().execute("https://service.example:8888/Api/account/GetInfor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // type 0: token request failed, 1: user info request failed, otherwise the given title and message
    private void showStatus(String title, String message, int type) {
        // Turns the progress dialog into a closable message with the spinner stopped.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setIndeterminate(false);
        switch (type) {
            case 0:
                setMessage(getContext().getString(R.string.access_token_null));
                setTitle(context.getString(R.string.an_error_occurred));
                break;
            case 1:
                setMessage(getContext().getString(R.string.cannot_get_user_info));
                setTitle(context.getString(R.string.an_error_occurred));
                break;
            default:
                setMessage(message);
                setTitle(title);
                break;
        }
    }

    private class UserInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            // urls comes from the execute() call: urls[0] is the url.
            return sendAuthorizedRequest(urls[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jObj = new JSONObject(result);
                String message = jObj.getString("mess");
                int resultCode = jObj.getInt("result");
                // Success needs both HTTP 200 and a "result" of 1 in the body; for example HTTP
                // 200 with result 0 shows the user-info error with the raw body and "mess". A body
                // without "mess" throws and is handled as unparsable.
                if (userInfoResponseCode == 200 && 1==resultCode) {
                    JSONObject userInfoObject = jObj.getJSONObject("obj");
                    handleUserInfo(userInfoObject);
                } else
                    showStatus(userInfoMessage, result + "\n" + message, 1);

            } catch (JSONException e) {
                showStatus(userInfoMessage, result, 1);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the password grant; on HTTP 200 the body is parsed for tokens, otherwise the token
     * error is shown with the raw body.
     */
    private class TokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            // urls comes from the execute() call: urls[0] is the url.
            return sendPasswordRequest(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jObj = new JSONObject(result);

                if (tokenResponseCode == 200) {
                    parseTokenResponse(jObj);
                } else
                    showStatus(tokenMessage, result, 0);
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparsable body, including the empty string returned after a request
                // exception, shows this generic message.
                showStatus("Connection failed!", "Internal Server Error. Please try again", 999);
            }
        }
    }
}
