package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Fetches a patient's profile. Outcomes are reported under code 26 with user id 0.
 */
public class PatientInfoRequest extends ApiRequestDialog {
    int patientId;

    @Override
    public void showError(String title, String message) {
        logger.onResponse(false, 0, getResponse(), 26);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        logger.onResponse(true, 0, getResponse(), 26);
        super.onSuccess();
    }

    public PatientInfoRequest(Context context, ResponseCallback listener, int patientId) {
        super(context, listener, "https://service.example:8888/Api/user/GetPatientInfo");
        this.patientId = patientId;
    }

    @Override
    public void buildRequestBody() {
        requestBody = jsonBody("USERID", patientId);
    }
}
