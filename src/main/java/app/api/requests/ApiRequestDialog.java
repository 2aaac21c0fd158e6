/*
 * Sends one API call behind a progress dialog and turns the answer into success or error. start
 * builds the body on the UI thread, RequestTask writes it and reads the status and text in the
 * background, then onPostExecute, back on the UI thread, stores the parsed answer in response
 * before it calls onSuccess or showError. Subclasses fill requestBody in buildRequestBody and may
 * override showError. Set the token before start, because the background step reads authToken.
 */
package app.api.requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.ecg.core.api.ApiRequest;
import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Progress dialog that POSTs requestBody as JSON with the bearer token (connection type 2) and
 * reads the server's {"result", "mess", "obj"} answer. Success is HTTP 200 with result 1 and calls
 * onSuccess; anything else calls showError. Subclasses report to listener from those two, or give
 * their code to the constructor and the base reports under it. The request works whether or not
 * the dialog is shown.
 */
public class ApiRequestDialog extends ProgressDialog implements ApiRequest {
    /**
     * The base calls it only when code is 0 or more; with the three-argument constructor, a
     * subclass reports to it itself.
     */
    protected ResponseCallback listener;
    protected String requestBody = "";
    protected String authToken = "";
    private final String url;
    private JSONObject response = new JSONObject();
    /**
     * -1 means no report code: the base never calls listener, and onSuccess only dismisses.
     */
    private int code = -1;

    public ApiRequestDialog(Context context, ResponseCallback listener, String url) {
        super(context);
        this.listener = listener;
        this.url = url;
        // Keeps the dialog up while the call runs; showError later lets a touch outside close it.
        setCanceledOnTouchOutside(false);
    }

    /** Reports every outcome to the listener under this code, with id 0. */
    public ApiRequestDialog(Context context, ResponseCallback listener, String url, int code) {
        this(context, listener, url);
        this.code = code;
    }

    @Override
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /** The default body is empty; subclasses that send fields build them here, at send time. */
    public void buildRequestBody() {
        requestBody = "";
    }

    /** The whole answer: lists stay under their key, records come flat at the top. */
    public JSONObject getResponse() {
        // Replaced by each finished call whose text parses as JSON; a non-JSON answer keeps the
        // previous object, which starts empty.
        return response;
    }

    @Override
    public void start() {
        // The body is built here, before the task starts, so fields changed after construction
        // still go out; each call makes a fresh task, so start can run again.
        buildRequestBody();
        new RequestTask().execute();
    }

    public void onSuccess() {
        // The listener hears of success before the dialog closes.
        if (code >= 0) listener.onResponse(true, 0, response, code);
        dismiss();
    }

    /** Leaves the dialog open with the title; the server's message is set before, and a subclass may set its own. */
    public void showError(String title, String message) {
        // The listener is told first, while response holds the newly parsed answer or, on non-JSON
        // text, the earlier one.
        if (code >= 0) listener.onResponse(false, 0, response, code);
        // From here on a back press or a touch outside closes the error.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setIndeterminate(false);
        setTitle(title);
    }

    /** Builds a JSON body from key, value pairs. */
    protected static String jsonBody(Object... keysAndValues) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // Arguments must come in pairs with String keys: an odd count throws
                // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException,
                // and neither is caught here. With org.json a null value leaves its key out.
                // Example: jsonBody("PAGE", 2) gives {"PAGE":2}.
                jsonObject.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // After a JSONException, such as one for a NaN number, the pairs already put still go
            // out.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private class RequestTask extends AsyncTask<Void, Void, String> {
        /**
         * These stay as set when the call fails before a response code arrives, and onPostExecute
         * builds the title from them.
         */
        private int status = -1;
        private String statusLine = "Connection failed!";

        @Override
        protected String doInBackground(Void... voids) {
            InputStream is = null;
            try {
                HttpConnection connection = new HttpConnection();
                connection.openConnection(url, 2, authToken);
                OutputStream os = connection.getConnection().getOutputStream();
                os.write(requestBody.getBytes("UTF-8"));
                os.close();
                status = connection.getConnection().getResponseCode();
                // Example: a 404 gives "Not Found:404", which becomes the error title.
                statusLine = connection.getConnection().getResponseMessage() + ":" + status;
                is = status == 200 ? connection.getConnection().getInputStream()
                        : connection.getConnection().getErrorStream();
                // The error stream can be null when the server sent no body; the empty string then
                // fails to parse and takes the raw-text branch.
                return is == null ? "" : HttpConnection.readStream(is);
            } catch (Exception e) {
                // Any failure becomes the text shown to the user; a null message becomes "null".
                return String.valueOf(e.getMessage());
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A refusal comes with HTTP 200, so its status line "OK:200" would tell of no error.
            String title = status == 200 ? getContext().getString(R.string.an_error_occurred) : statusLine;
            try {
                // Non-JSON text, including an empty answer or an exception message, throws and
                // goes to the catch.
                JSONObject json = new JSONObject(result);
                response = json;
                // Both checks are needed: a 500 with result 1 is still an error, and a missing
                // result reads as 0. Example: 200 with {"result":0,"mess":"Bad"} shows "Bad" under
                // the an_error_occurred title.
                if (status == 200 && json.optInt("result") == 1) {
                    onSuccess();
                } else {
                    // the server's message, unless the subclass's showError sets its own
                    String message = json.optString("mess", result);
                    setMessage(message);
                    showError(title, message);
                }
            } catch (JSONException e) {
                setMessage(result);
                showError(title, result);
            }
        }
    }
}
