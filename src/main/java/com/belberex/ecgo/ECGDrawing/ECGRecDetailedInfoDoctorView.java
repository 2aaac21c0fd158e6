/*
 * Shows a health record's details to a doctor, filling every text field from the intent's extras.
 * It adds a title layout to the toolbar whose back button closes the activity and whose next
 * button is hidden. Without extras the layout is shown with none of its fields filled.
 */
package com.belberex.ecgo.ECGDrawing;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.BaseActivity;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

public class ECGRecDetailedInfoDoctorView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecg_rec_detailed_info_doctor_view);
		final Bundle bundle = getIntent().getExtras();
		// Without extras even the toolbar title layout and back button are skipped.
		if(bundle != null) {
			Toolbar myToolbar = findViewById(R.id.toolbar_main);
			// The toolbar becomes the action bar only if an action bar already exists, because
			// getSupportActionBar is checked before setSupportActionBar.
			if(myToolbar != null && getSupportActionBar() != null){
				setSupportActionBar(myToolbar);
				getSupportActionBar().setTitle( "" );
			}
			// Inflated with no parent. If the toolbar is missing, it is never attached, but its
			// buttons are still looked up and wired.
			View v = getLayoutInflater().inflate(R.layout.toolbar_fragment_title, null);
			if(myToolbar != null){
				myToolbar.addView(v);
			}
			// main Back button below
			ImageView mainBackButton = v.findViewById(R.id.back_button);
			mainBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			ImageView nextFragmentButton = v.findViewById(R.id.next_button);
			// INVISIBLE rather than GONE keeps the button's space in the title layout.
			nextFragmentButton.setVisibility(View.INVISIBLE);
			// Write data to layout
			FontTextView recordIdText = findViewById(R.id.CreateDateDoctorPatientView);
			// A missing ECGFileServerID extra appends the text "null" to the label.
			recordIdText.setText(getString(R.string.healthrecord) + bundle.getString("ECGFileServerID"));
			// Write data to layout
			FontTextView autoReportText = findViewById(R.id.AutoReportDoctorPatientView);
			String autoReport = bundle.getString("ECGAutoReport");
			// A null report is passed on to setText unchanged rather than being upper-cased.
			if (autoReport != null) {
				autoReportText.setText(autoReport.toUpperCase());
			}else{
				autoReportText.setText(autoReport);
			}
			autoReportText.setGravity(Gravity.CENTER);
			// Write data to layout
			FontTextView averageBpmText = findViewById(R.id.AVBpmDoctorPatientView);
			averageBpmText.setText(bundle.getString("ECGAvrgBpm"));
			// Write data to layout
			FontTextView durationText = findViewById(R.id.DurationDoctorPatientView);
			durationText.setText(bundle.getString("ECGDuration"));
			// Write data to layout
			FontTextView bpmRangeText = findViewById(R.id.LowBpmDoctorPatientView);
			bpmRangeText.setText(bundle.getString("ECGLowToHighBpm"));
			// Write data to layout
			FontTextView symptomsText = findViewById(R.id.SubstancesDoctorPatientView);
			symptomsText.setText(bundle.getString("ECGNoteSymptoms"));
			// Write data to layout
			FontTextView moreNoteText = findViewById(R.id.AdditionalDoctorPatientView);
			moreNoteText.setText(bundle.getString("ECGMoreNote"));
			// Write data to layout
			FontTextView dateTakenText = findViewById(R.id.CreateDateShortDoctorPatientView);
			dateTakenText.setText(bundle.getString("ECGDateTaken"));
			// Write data to layout
			FontTextView channelCountText = findViewById(R.id.NrChannelDoctorPatientView);
			// A missing ECGNumbChannel extra reads as 0, for example "0" followed by the channel
			// label.
			channelCountText.setText(Integer.toString(bundle.getInt("ECGNumbChannel")) + getString(R.string.ECG_Channel));

		}
	}
}
