/*
 * Uploads the profile from a stored health record as JSON, optionally with its avatar image, using
 * the record's own access token, and reports outcomes with code 1, a toast on success and an
 * update-failed prefix on failure.
 */
package app.api.requests;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.HealthRecord;
import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

public class UpdateUserInfoDialog extends ApiRequestDialog {
    boolean withAvatar = false;
    HealthRecord userRecord;

    @Override
    public void showError(String title, String message) {
        listener.onResponse(false, 0, getResponse(), 1);
        setMessage(getContext().getString(R.string.update_info_failed) + message);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true, 0, getResponse(), 1);
        Toast.makeText(getContext(), getContext().getString(R.string.update_info_success), Toast.LENGTH_SHORT).show();
        super.onSuccess();
    }

    /**
     * The record must be non-null, since its access token is read here; its other fields are read
     * when buildRequestBody runs, not in the constructor.
     */
    public UpdateUserInfoDialog(Context context, ResponseCallback listener, HealthRecord healthRecord, boolean withAvatar) {
        super(context, listener, "https://service.example:8888/Api/user/UpdateUserInfo");
        setMessage(getContext().getString(R.string.updating_user_info));
        this.userRecord = healthRecord;
        this.withAvatar = withAvatar;
        this.authToken = healthRecord.getAccessToken();

    }

    @Override
    public void buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ACTIVITYLEVEL", userRecord.getActivityLevel());
            // The AVATAR key is present only when withAvatar is set; its value is the image for
            // the stored avatar id, Base64-encoded by AvatarUploadTask.
            if (withAvatar) {
                jsonObject.put("AVATAR", AvatarUploadTask.encodeAvatarBase64(getContext(), userRecord.getAvatarId()));
            }
            jsonObject.put("BIRTHDAY", userRecord.getBirthday());
            jsonObject.put("BLOODGROUP", userRecord.getBloodType());
            jsonObject.put("FULLNAME", userRecord.getFullName());
            // Booleans go out as 1 or 0; GENDER 1 for male matches LoginDialog, which reads any
            // nonzero GENDER as male, so a male record round-trips unchanged.
            jsonObject.put("GENDER", userRecord.isMale() ? 1 : 0);
            jsonObject.put("HEIGHT", userRecord.getHeightCm());
            jsonObject.put("WEIGHT", userRecord.getWeightKg());
            jsonObject.put("PHONE", userRecord.getPhoneNumber());
            jsonObject.put("SMOKE", userRecord.isSmoking() ? 1 : 0);
            jsonObject.put("UPDATE_DATE", userRecord.getAccUpdateDate());
            jsonObject.put("JOB", userRecord.getUserJob());
            jsonObject.put("ADDRESS", userRecord.getLivingCity());
            jsonObject.put("MARRIAGE", userRecord.getUserMarriage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = jsonObject.toString();

    }


}
