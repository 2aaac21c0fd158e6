/*
 * Sends a patient's id to GetPatientInfo, without a loading message.
 */
package app.api.requests;

import android.content.Context;

import com.belberex.ecgo.mainui.ResponseCallback;

/**
 * Fetches a patient's profile. Outcomes are reported under code 26 with user id 0.
 */
public class PatientInfoRequest extends ApiRequestDialog {
    int patientId;

    public PatientInfoRequest(Context context, ResponseCallback listener, int patientId) {
        super(context, listener, "https://service.example:8888/Api/user/GetPatientInfo", 26);
        this.patientId = patientId;
    }

    @Override
    public void buildRequestBody() {
        // The id goes as a JSON number, for example {"USERID":12}.
        requestBody = jsonBody("USERID", patientId);
    }
}
