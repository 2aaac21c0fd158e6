/*
 * Shows a patient's details for a doctor, using the extras of the launching intent. Fragment type
 * 1 builds a PatientInfo from the extras and adds a PatientInfoFragment, with the access token, to
 * the container. Type 2 shows nothing, and any other type closes the screen.
 */
package com.belberex.ecgo.ECGDrawing;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.BaseActivity;

public class DoctorPatientRecordInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle b = getIntent().getExtras();

        setContentView(R.layout.doctor_view_info_common);
        // A missing type key reads as 0, which falls to the default branch and finishes the
        // activity.
        final int type = b.getInt("FragmentTypeExtra", 0);
        final String accessToken = b.getString("AccTokenExtra");
        switch (type) {
            case 1:
                PatientInfo pt = new PatientInfo();
                pt.setFullName(b.getString("patName"));
                // These keys match the ones DoctorViewECGActivity puts when it opens this screen.
                // Bundle.getInt gives 0 for any key that is absent.
                pt.setPatientId(b.getInt("patID"));
                pt.setBirthday(b.getInt("patBirthday"));
                pt.setGender(b.getInt("patGender"));
                pt.setHeight(b.getInt("patHeight"));
                pt.setWeight(b.getInt("patWeight"));
                pt.setBloodGroup(b.getInt("patBlood"));

                // A rebuilt screen gets its fragment back from the saved state.
                if (savedInstanceState != null) break;
                PatientInfoFragment fragment = PatientInfoFragment.newInstance(pt, accessToken);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.doctorInfoFragmentContainer, fragment);
                transaction.commit();
                break;
            case 2:
                // No fragment is shown for this type.
                break;
            default:
                // This branch covers type 0, meaning no type was sent, as well as every unknown
                // type.
                finish();
        }
    }
}
