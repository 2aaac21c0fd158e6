/*
 * Lets a doctor write a report answering a patient's ECG record and send it. onCreate reads an
 * avatar URL and the record's JSON from the intent, and applyReportJson copies the JSON fields
 * into reportData. bindReportViews then fills the patient summary from reportData, including age,
 * BMI, smoking and activity, and marks the active server user as viewed. The symptom and note
 * spinners overwrite the two text fields with preset strings. The send button asks for
 * confirmation and hands the result id, the joined text and the priority to SendResultDialog;
 * sentListener returns the request id to the caller. applyReportJson must run before
 * bindReportViews, and context must be set before either spinner listener or bindReportViews runs.
 */
package com.belberex.ecgo.ECGDrawing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.api.requests.SendResultDialog;
import app.data.RecordWaveData;
import app.data.UserInfoStore;

import com.belberex.ecgo.R;
import com.belberex.ecgo.common.EndlessScrollListener;
import com.belberex.ecgo.common.NoDefaultSpinner;
import com.belberex.ecgo.mainui.BaseActivity;
import com.belberex.ecgo.mainui.ResponseCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorReportComposerActivity extends BaseActivity {

    /**
     * The record JSON parsed from the "json_compose_extra_info" extra. It is kept only as a
     * reference after applyReportJson has copied it.
     */
    JSONObject reportJson;
    String avatarUrl;
    /**
     * If the extras are missing or the JSON fails to parse, bindReportViews shows this object's
     * default values.
     */
    RecordWaveData reportData = new RecordWaveData();
    Context context;
    EditText symptomText, noteText;
    NoDefaultSpinner symptomSpinner, noteSpinner;
    Spinner priositySpinner;
    /**
     * Each flag makes its spinner listener ignore the first onItemSelected callback. Only later
     * selections overwrite the matching text field.
     */
    boolean symptomSelectionReady = false, noteSelectionReady = false;
    /**
     * When true, the next tap on the toggle button shows the info wrapper. When false, the next
     * tap hides it. Each tap flips the flag.
     */
    boolean infoExpanded = true;

    /**
     * Opens the user store, reads the active access token and closes the store again. It runs on
     * each call, so each send uses the token stored at that moment.
     */
    private String getToken() {
        UserInfoStore store = new UserInfoStore(this);
        store.open();
        String accToken = store.getActiveAccessToken();
        store.close();
        return accToken;
    }

    /**
     * True only when both fields are empty. A null Editable counts as empty, but whitespace does
     * not. For example, an empty symptom field with a note of " " returns false, so the send
     * dialog opens.
     */
    private boolean isInputEmpty() {
        return (this.symptomText.getText() == null
                || this.symptomText.getText().toString() == null
                || this.symptomText.getText().toString().isEmpty())
                && (this.noteText.getText() == null
                    || this.noteText.getText().toString() == null
                    || this.noteText.getText().toString().isEmpty());
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Accept finishes the activity without
     * calling setResult, so the caller gets the default cancelled result.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.key_title_cancel_send_report_doctorp));
        builder.setMessage(getString(R.string.key_message_cancel_send_report_doctorp));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ecg_btn_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.ecg_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Only request 12 with success closes the screen; a failure or any other request leaves the
     * typed text in place. The returned id is read from getRequestId(), which applyReportJson
     * fills from "REQUESTID".
     */
    ResponseCallback sentListener = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int statusCode, JSONObject result, int requestCode) {
            if (requestCode == 12 && success) {
                Intent i = new Intent();
                i.putExtra("sent_ecg_id", DoctorReportComposerActivity.this.reportData.getRequestId());
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    };

    /**
     * Shown only after isInputEmpty has returned false. Cancel closes this dialog and leaves the
     * typed text in place.
     */
    private void showSendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.key_title_send_report_doctorp));
        builder.setMessage(getString(R.string.key_message_send_report_doctorp));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ecg_btn_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The send uses the result id, while sentListener sends the request id back to the
                // caller.
                int ecgId = reportData.getResultId();
                // The position follows the order of stateList in onCreate: 0 is normal, 1 is less
                // normal and 2 is serious.
                int priority = priositySpinner.getSelectedItemPosition();
                // The two fields are joined with a newline, so a symptom "Chest pain" and an empty
                // note give "Chest pain\n".
                String conclusion = symptomText.getText().toString() + "\n" + noteText.getText().toString();

                SendResultDialog sendDialog = new SendResultDialog(DoctorReportComposerActivity.this.context, sentListener, ecgId, conclusion, priority );
                sendDialog.setAuthToken(getToken());
                sendDialog.start();
                dialog.dismiss();
                sendDialog.show();
            }
        });
        builder.setNegativeButton(getString(R.string.ecg_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Explains why nothing was sent when both fields are empty. Its only button closes the dialog.
     */
    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.key_title_send_report_doctorp_1));
        builder.setMessage(getString(R.string.key_message_send_report_doctorp_1));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ecg_btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the store just to call markViewed on the active server user, then closes it. It runs
     * at the end of every bindReportViews call.
     */
    private void markAsViewed(){
        UserInfoStore store = new UserInfoStore(this);
        store.open();
        store.getActiveServerUser().markViewed();
        store.close();
    }

    /**
     * A first back press only arms this flag and shows a toast. A second press within 1500 ms runs
     * the normal back handling, which closes the screen without a result.
     */
    private boolean backPressedOnce = false;
    @Override
    public void onBackPressed()
    {
        if (this.backPressedOnce)
        {
            super.onBackPressed();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, getString(R.string.main_click_twice_back_to_quit), Toast.LENGTH_SHORT).show();

        // The Handler is built on the main thread here, so the reset runs there too and does not
        // race with onBackPressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                backPressedOnce = false;
            }
        }, 1500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_view_report_compose);

        final Bundle intentExtra = getIntent().getExtras();

        // With no extras, the avatar URL stays null and reportData keeps its default values.
        if (intentExtra != null){
            try {
                this.avatarUrl = intentExtra.getString("user_avatar_extra_compose");
                this.reportJson = new JSONObject(intentExtra.getString("json_compose_extra_info"));
                applyReportJson(this.reportJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.ecgBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        // bindReportViews and both spinner listeners call context.getString, so this must be set
        // before bindReportViews runs below.
        this.context = this;
        symptomText = findViewById(R.id.symptomText);
        this.noteText = findViewById(R.id.noteText);

        // The list order sets the spinner positions that showSendDialog sends as the priority.
        ArrayList<LabeledValue> stateList = new ArrayList<LabeledValue>();
        stateList.add(new LabeledValue(getResources().getString(R.string.key_send_report_doctorp_priosity_normal), R.drawable.ic_circle_p_3));
        stateList.add(new LabeledValue(getResources().getString(R.string.key_send_report_doctorp_priosity_less_normal), R.drawable.ic_circle_p_2));
        stateList.add(new LabeledValue(getResources().getString(R.string.key_send_report_doctorp_priosity_serious), R.drawable.ic_circle_p_1));

        priositySpinner = findViewById(R.id.priosity_spinner);

        final ECGItemAdapter stateAdapter = new ECGItemAdapter(this, R.layout.simple_spinner_item_ecg, R.id.main_spinner_item_ecg, stateList);

        priositySpinner.setAdapter(stateAdapter);
        // Starts at position 0, which is normal priority.
        priositySpinner.setSelection(0);

        // Runs after applyReportJson and after context is set, since it reads both.
        bindReportViews();

        symptomSpinner = findViewById(R.id.symptomSpinner);
        noteSpinner = findViewById(R.id.noteSpinner);

        symptomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(symptomSelectionReady == false){
                    symptomSelectionReady = true;
                    return;
                }

                // A position outside 0 to 5 leaves the value empty, which clears the field.
                String value = "";
                switch (i){
                    case 0:
                        value = context.getString(R.string.key_composer_symptom_1);
                        break;
                    case 1:
                        value = context.getString(R.string.key_composer_symptom_2);
                        break;
                    case 2:
                        value = context.getString(R.string.key_composer_symptom_3);
                        break;
                    case 3:
                        value = context.getString(R.string.key_composer_symptom_4);
                        break;
                    case 4:
                        value = context.getString(R.string.key_composer_symptom_5);
                        break;
                    case 5:
                        value = context.getString(R.string.key_composer_symptom_6);
                        break;
                }
                // Replaces the field's text instead of appending to it, so anything typed there
                // before is lost.
                symptomText.setText(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        findViewById(R.id.sendResultButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The send confirmation appears only if at least one of the two fields has text.
                if(isInputEmpty()){
                    showInfoDialog();
                }else{
                    showSendDialog();
                }
            }
        });

        noteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(noteSelectionReady == false){
                    noteSelectionReady = true;
                    return;
                }

                // Positions 0 to 3 pick a preset note, and any other position clears the field.
                String value = "";
                switch (i){
                    case 0:
                        value = context.getString(R.string.key_composer_note_1);
                        break;
                    case 1:
                        value = context.getString(R.string.key_composer_note_2);
                        break;
                    case 2:
                        value = context.getString(R.string.key_composer_note_3);
                        break;
                    case 3:
                        value = context.getString(R.string.key_composer_note_4);
                        break;
                }
                noteText.setText(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Fills the patient summary from reportData, wires the toggle that shows or hides the extra
     * info, and marks the active user as viewed. It reads context, so it must run after context is
     * set.
     */
    public void bindReportViews(){

        Calendar cal = Calendar.getInstance();

        // Both timestamps are in seconds and are scaled to milliseconds. Age is the whole years
        // from the birthday to the record's date. Zero or a negative result is shown as 1.
        cal.setTimeInMillis(this.reportData.getCreateDate() * 1000L);
        int yearCurrent = cal.get(Calendar.YEAR);
        int monthCurrent = cal.get(Calendar.MONTH);
        int dayCurrent = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTimeInMillis(this.reportData.getBirthday() * 1000L);
        int ageBirthday = cal.get(Calendar.YEAR);

        // Example: the years differ by 31, the record is in month index 2 and the birthday in
        // month index 4, so age becomes 30. With the defaults from applyReportJson, both times are
        // 1 second after the epoch, so age is 0 and is shown as 1.
        int age = (yearCurrent - ageBirthday);
        // one year less when that year's birthday had not yet come
        if (monthCurrent < cal.get(Calendar.MONTH) || monthCurrent == cal.get(Calendar.MONTH) && dayCurrent < cal.get(Calendar.DAY_OF_MONTH)) age--;

        if(age <= 0){
            age = 1;
        }

        ImageView profile = findViewById(R.id.composer_profile_picture);
        // The placeholder image is shown until the avatar at avatarUrl has loaded into the view.
        RequestCreator user_avatar = Picasso.get().load(this.avatarUrl);
        user_avatar.placeholder(R.drawable.image_loading_image);
        user_avatar.into(profile);

        TextView nameText = findViewById(R.id.composer_name);
        nameText.setText(this.reportData.getPatientName());

        TextView ageText = findViewById(R.id.composer_age);
        ageText.setText("" + age);

        TextView phoneText = findViewById(R.id.composer_comment);
        phoneText.setText(this.reportData.getPhone());

        TextView ecgCount = findViewById(R.id.composer_ecg_count);
        ecgCount.setText(this.reportData.getGender() > 0 ? context.getString(R.string.rec_sync_to_cloud) : context.getString(R.string.rec_not_yet_sync_to_cloud));

        TextView heightText = findViewById(R.id.composer_height);
        // Zero or a negative value is shown as "---". The default of 1 from applyReportJson is
        // shown as "1".
        if (this.reportData.getHeight() <= 0) {
            heightText.setText("---");
        } else {
            heightText.setText("" + this.reportData.getHeight());
        }

        TextView weightText = findViewById(R.id.composer_weight);
        if (this.reportData.getWeight() <= 0) {
            weightText.setText("---");
        } else {
            weightText.setText("" + this.reportData.getWeight());
        }

        TextView bmiText = findViewById(R.id.composer_bmi);
        //Calculate BMI
        if (this.reportData != null && this.reportData.getWeight() > 0 && this.reportData.getHeight() > 0) {
            float weight = this.reportData.getWeight();
            float height = this.reportData.getHeight();
            float bmi = (weight * 10000 / (height * height));
            if (bmi < 15) {
                bmiText.setText(bmi + " - " + context.getResources().getString(R.string.main_user_very_servere_thin));
            } else if (bmi < 16) {
                bmiText.setText(bmi + " - " + context.getResources().getString(R.string.main_user_servere_thin));
            } else if (bmi < 18.5) {
                bmiText.setText(bmi + " - " + context.getResources().getString(R.string.main_user_thin));
            } else if (bmi < 25) {
                bmiText.setText(bmi + " - " + context.getResources().getString(R.string.main_user_normal));
            } else if (bmi < 30) {
                bmiText.setText(bmi + " - " + context.getResources().getString(R.string.main_user_pre_obese));
            } else if (bmi < 35) {
                bmiText.setText(bmi + " - " + context.getResources().getString(R.string.main_user_obese_1));
            } else if (bmi < 40) {
                bmiText.setText(bmi + " - " + context.getResources().getString(R.string.main_user_obese_2));
            } else {
                bmiText.setText(bmi + " - " + context.getResources().getString(R.string.main_user_obese_3));
            }

        }


        TextView genderText = findViewById(R.id.composer_gender);
        // Any non-zero gender, including the default of 1, is shown as male. Only 0 is shown as
        // female.
        if (this.reportData.getGender() != 0) {
            genderText.setText(context.getString(R.string.userinfo_gender_male));
        } else {
            genderText.setText(context.getString(R.string.userinfo_gender_female));
        }

        TextView smokeText = findViewById(R.id.composer_smoke_status);
        String[] spinner_smoke_options = this.context.getResources().getStringArray(R.array.user_smoke_array);
        // A value outside the array's bounds falls back to the first entry. The default of 1 picks
        // the second entry.
        if (this.reportData.getSmoke() >= 0 && this.reportData.getSmoke() < spinner_smoke_options.length) {
            smokeText.setText(spinner_smoke_options[this.reportData.getSmoke()]);
        } else {
            smokeText.setText(spinner_smoke_options[0]);
        }

        TextView activityText = findViewById(R.id.composer_activity_status);
        String[] spinner_acticity_levels_options = getResources().getStringArray(R.array.user_lifestyle_array);
        if (this.reportData.getActivityLevel() >= 0 && this.reportData.getActivityLevel() < spinner_acticity_levels_options.length) {
            activityText.setText(spinner_acticity_levels_options[this.reportData.getActivityLevel()]);
        } else {
            activityText.setText(spinner_acticity_levels_options[0]);
        }

        // Each call to bindReportViews resets the toggle, so the next tap always shows the
        // wrapper.
        infoExpanded = true;
        final LinearLayout infoWrapper = findViewById(R.id.composer_info_wrapper);
        final ImageView toggleButton = findViewById(R.id.composer_info_more_btn);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showing, the view is made visible before its enter animation starts. When
                // hiding, the exit animation is started and the view is set to GONE at once.
                if(infoExpanded){
                    toggleButton.setImageResource(R.drawable.ic_expand_less_black_12dp);
                    infoWrapper.setVisibility(View.VISIBLE);
                    EndlessScrollListener.playEnterAnimation(context, infoWrapper);
                }else{
                    toggleButton.setImageResource(R.drawable.ic_expand_more_black_12dp);
                    EndlessScrollListener.playExitAnimation(context, infoWrapper);
                    infoWrapper.setVisibility(View.GONE);
                }
                infoExpanded = !infoExpanded;
            }
        });

        markAsViewed();
    }

    /**
     * Missing numeric keys default to 1 and missing names to "demo_user".
     */
    public void applyReportJson(JSONObject data) {
        reportData.setId(data.optInt("ID", 1));
        reportData.setHeartRateHigh(data.optInt("NHIPTIMCAO", 1));
        reportData.setHeartRateAverage(data.optInt("NHIPTIMTB", 1));
        reportData.setHeartRateLow(data.optInt("NHIPTIMTHAP", 1));

        // The record type is always set to 2, whatever the JSON holds.
        reportData.setRecordType(2);

        reportData.setTimeCount(data.optInt("TIME_COUNT", 1));
        // CREATE_DATE and BIRTHDAY are read as seconds; bindReportViews scales them to
        // milliseconds.
        reportData.setCreateDate(data.optInt("CREATE_DATE", 1));
        reportData.setSymptoms(data.optString("TRIEUCHUNG", "demo_user"));
        reportData.setUpdateDate(data.optInt("UPDATE_DATE", 1));
        reportData.setWeight(data.optInt("WEIGHT", 1));
        reportData.setHeight(data.optInt("HEIGHT" , 1));

        reportData.setActivityLevel(data.optInt("ACTIVITYLEVEL", 1));
        reportData.setSmoke(data.optInt("SMOKE", 1));
        reportData.setAutoAnalysis(data.optInt("AUTOANALYSIS", 1));
        reportData.setDoctorId(data.optInt("USERID_DOCTOR", 1));
        reportData.setStatusRequest(data.optInt("STATUS_REQUEST", 1));
        reportData.setColor(data.optInt("COLOR", 1));
        // Unlike the other fields, a missing phone defaults to an empty string.
        reportData.setPhone(data.optString("PHONE", ""));

        reportData.setBirthday(data.optInt("BIRTHDAY", 1));
        reportData.setBloodGroup(data.optInt("BLOODGROUP", 1));
        reportData.setGender(data.optInt("GENDER", 1));
        reportData.setPatientName(data.optString("FULLNAME", "demo_user"));
        // This is the id that sentListener returns to the caller as "sent_ecg_id".
        reportData.setRequestId(data.optInt("REQUESTID", 1));
        reportData.setUserId(data.optInt("USERID", 1));
    }
}
