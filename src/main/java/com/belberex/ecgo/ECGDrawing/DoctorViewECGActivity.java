/*
 * Shows one ECG record to a doctor and links to related screens. onCreate reads the ECG id, sender
 * id, avatar URL and compose flag from the intent. It then waits for the first pre-draw, when the
 * container has been measured, to build the ECGDrawingView and add it. The buttons open patient
 * info, record details, a popup action menu, the next lead group and, when allowed, the report
 * composer fed with the view's record JSON. A successful composer result for request 64 is passed
 * on to this screen's caller, and the screen closes. Most actions read fields of the drawing view,
 * so they depend on it having been created.
 */
package com.belberex.ecgo.ECGDrawing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DoctorViewECGActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Stays null until the first pre-draw creates it, and is set back to null in onDestroy.
     */
    ECGDrawingView ecgView = null;
    LinearLayout ecgContainer;
    FloatingActionButton pageButton;
    FloatingActionButton composeButton;
    boolean showComposeButton;
    String avatarUrl = "";
    int mainEcgId;
    /**
     * Passed to the patient info screen as "patID".
     */
    int senderServerId;

    /**
     * The patient fields come from the drawing view's analysis data, and the token from its active
     * user. FragmentTypeExtra 1 selects the branch of DoctorPatientRecordInfoActivity that shows
     * the patient fragment.
     */
    private void openPatientRecord() {
        Intent profileIntent = new Intent(this, DoctorPatientRecordInfoActivity.class);
        profileIntent.putExtra("FragmentTypeExtra", 1);
        profileIntent.putExtra("AccTokenExtra", this.ecgView.activeUser.getAccessToken());
        profileIntent.putExtra("patName", this.ecgView.analysisData.getPatientName());
        profileIntent.putExtra("patID", senderServerId);
        profileIntent.putExtra("patBirthday", this.ecgView.analysisData.getBirthday());
        profileIntent.putExtra("patGender", this.ecgView.analysisData.getGender());
        profileIntent.putExtra("patHeight", this.ecgView.analysisData.getHeight());
        profileIntent.putExtra("patWeight", this.ecgView.analysisData.getWeight());
        profileIntent.putExtra("patBlood", this.ecgView.analysisData.getBloodGroup());
        startActivity(profileIntent);
    }

    private void openEcgDetail() {
        // Until the record has arrived there are no details to show.
        if (this.ecgView == null || this.ecgView.ecgInfo == null) {
            return;
        }
        Intent detail = new Intent(this, ECGRecDetailedInfoDoctorView.class);

        // The server result id is passed as text with a leading "#".
        detail.putExtra("ECGFileServerID", "#" + this.ecgView.ecgInfo.record.getResultId());
        detail.putExtra("ECGAutoReport", this.ecgView.ecgInfo.getAutoReport());

        String ecgSymptoms = this.ecgView.ecgInfo.record.getSymptoms();
        // An empty text or the literal "null", in any case, means no symptoms were recorded.
        // Otherwise the first letter is capitalised.
        detail.putExtra("ECGNoteSymptoms", (ecgSymptoms.isEmpty() || "null".equalsIgnoreCase(ecgSymptoms)) ? getString(R.string.err_no_symptom_recorded) : ecgSymptoms.substring(0, 1).toUpperCase() + ecgSymptoms.substring(1) );

        detail.putExtra("ECGNumbChannel", this.ecgView.ecgInfo.record.getChannelCount());

        detail.putExtra("ECGMoreNote", "---");

        detail.putExtra("ECGAvrgBpm", Integer.toString(this.ecgView.ecgInfo.heartRate.getAverage()));
        // The range text joins the title string, the low bpm, the "to" string and the high bpm.
        detail.putExtra("ECGLowToHighBpm", getString(R.string.ecg_bpm_hightolow_title) + this.ecgView.ecgInfo.record.getLowBpm() + getString(R.string.ecg_bpm_hightolow_to) + this.ecgView.ecgInfo.record.getHighBpm());
        detail.putExtra("ECGDuration", "" + this.ecgView.ecgInfo.record.getDuration());

        Calendar cal = Calendar.getInstance(); // creates calendar
        // The record's create date is stored in seconds.
        cal.setTimeInMillis(this.ecgView.ecgInfo.record.getCreateDate() * 1000L);

        // Both formats use the configured locale. The extra reads the time, two spaces, then the
        // date in day/month/year order.
        SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH:mm:ss", this.getResources().getConfiguration().locale);
        SimpleDateFormat dateFormatDate = new SimpleDateFormat("dd/MM/yyyy", this.getResources().getConfiguration().locale);

        detail.putExtra("ECGDateTaken", dateFormatHour.format(cal.getTime()) + "  " + dateFormatDate.format(cal.getTime()));

        startActivity(detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 64 is the request code used when the composer is started from the compose button.
        if (requestCode == 64) {
            if (resultCode == Activity.RESULT_OK) {
                final Intent result = new Intent();
                // The composer's sent id is passed on, and it defaults to 1 if the extra is
                // missing. Results other than RESULT_OK keep this screen open.
                result.putExtra("sent_ecg_id", data.getIntExtra("sent_ecg_id", 1));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the drawing view and its container when the activity is
        // destroyed.
        ecgView = null;
        ecgContainer = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // Missing extras give a null avatar URL, ids of 0 and a visible compose button.
        this.avatarUrl = intent.getStringExtra("user_avatar_extra");
        this.mainEcgId = intent.getIntExtra("user_main_ecg_extra", 0);
        this.senderServerId = intent.getIntExtra("sender_server_id_extra", 0);
        this.showComposeButton = intent.getBooleanExtra("is_show_compose_btn", true);

        setContentView(R.layout.doctor_view_ecg_activity);
        // The title is the resource text followed directly by the ECG id. For example, id 42 adds
        // "42" at the end.
        final String headerTitle = getResources().getText(R.string.user_main_patient_rec_tab_ecg_title).toString() + Integer.toString(this.mainEcgId);

        TextView title = findViewById(R.id.doctorEcgTitle);
        title.setText(headerTitle);

        findViewById(R.id.doctorBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.doctorViewEcgOptionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(DoctorViewECGActivity.this, v);
                popup.setOnMenuItemClickListener(DoctorViewECGActivity.this);
                popup.inflate(R.menu.actionmenu);
                popup.show();
            }
        });

        findViewById(R.id.doctorShowPatientInfoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPatientRecord();
            }
        });

        findViewById(R.id.doctorShowRecInfoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEcgDetail();
            }
        });

        this.ecgContainer = findViewById(R.id.doctorEcgDrawContainer);

        // The drawing view needs the container's measured size, which is known only at pre-draw.
        // Removing the listener first makes sure the view is built and added only once.
        // pageButton is set later in onCreate, before any draw runs.
        this.ecgContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ecgContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                ecgView = new ECGDrawingView(DoctorViewECGActivity.this, null, "", ecgContainer.getMeasuredHeight(), ecgContainer.getMeasuredWidth(), mainEcgId, pageButton);
                ecgContainer.addView(ecgView);
                return true;
            }
        });

        this.composeButton = findViewById(R.id.doctorComposeButton);

        // When the flag is false, the button is hidden and gets no listener.
        if(this.showComposeButton){
            composeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the record has arrived do nothing: there is no record to answer.
                    if (ecgView != null && ecgView.recordJson != null) {
                        Intent intent = new Intent(ecgView.getContext(), DoctorReportComposerActivity.class);
                        intent.putExtra("user_avatar_extra_compose", avatarUrl);
                        intent.putExtra("json_compose_extra_info", ecgView.recordJson.toString());
                        startActivityForResult(intent, 64);
                    }
                }
            });
        }else{
            this.composeButton.hide();
        }

        this.pageButton = findViewById(R.id.doctorResetViewBtn);
        this.pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the drawing view exists are ignored.
                if (ecgView != null) {
                    ecgView.showNextLeadGroup();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each menu item calls one drawing-view method, as listed by the cases below. The three
     * analysis items pass a mode and a query string to startAnalysis.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ActionRecenterView: {
                this.ecgView.toggleEvents();
                break;
            }
            case R.id.ActionPauseView: {
                this.ecgView.toggleSignalSource();
                break;
            }
            case R.id.ActionResumeView: {
                this.ecgView.toggleDirection();
                break;
            }
            case R.id.ActionStop: {
                this.ecgView.showRawData();
                break;
            }
            case R.id.ActionInfo: {
                this.ecgView.showInfoDialog(this.ecgView.getChannelType());
                break;
            }
            case R.id.ActionGetCurrentEcgAnalysis:
                // The current analysis is looked up by file id. For example, file id 5 gives
                // "?id=5".
                this.ecgView.startAnalysis(ECGDrawingView.AnalysisMode.Current, "?id=" + this.ecgView.fileId);
                break;

            case R.id.ActionGetPrevEcgAnalysis:
                // The previous and next lookups both use the user id and the record id. For
                // example, 7 and 9 give "?userId=7&idCharView=9", and only the mode tells them
                // apart.
                this.ecgView.startAnalysis(ECGDrawingView.AnalysisMode.Prev, "?userId=" + this.ecgView.userId + "&idCharView=" + this.ecgView.recordId);
                break;

            case R.id.ActionGetNextEcgAnalysis:
                this.ecgView.startAnalysis(ECGDrawingView.AnalysisMode.Next, "?userId=" + this.ecgView.userId + "&idCharView=" + this.ecgView.recordId);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
