/*
 * Shows a patient's profile screen and refreshes it from the server. newInstance puts the patient
 * and token into the arguments, and onCreate reads them back. onCreateView then finds every view,
 * calls bindData(false) to show what the passed-in patient already holds, and calls loadData. The
 * reply arrives in responseListener, which copies its fields into the same patient object, rebinds
 * with full set and turns off swipe-to-refresh; until then a swipe sends the request again.
 * bindData writes to the view fields, so it may only run after onCreateView has assigned them.
 */
package com.belberex.ecgo.ECGDrawing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ecg.core.api.ApiRequest;
import app.api.requests.JsonFields;
import app.api.requests.PatientInfoRequest;

import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.mainui.ResponseCallback;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PatientInfoFragment extends Fragment {
    PatientInfo patient;
    View rootView;
    /**
     * false means the next tap on the photo enlarges it to icon_size_300; true means the next tap
     * shrinks it to icon_size_120.
     */
    boolean photoExpanded = false;
    CircleImageView photo;
    FontTextView fullNameText;
    FontTextView birthdayText;
    FontTextView weightText;
    FontTextView heightText;
    FontTextView bloodGroupText;
    FontTextView genderText;
    FontTextView marriageText;
    FontTextView jobText;
    FontTextView addressText;
    FontTextView contraindicatingText;
    FontTextView medicalHistoryText;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Sent as the auth token of the patient info request, and kept under the requestKey argument.
     */
    String accessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system rebuilt with the empty constructor gets them back here.
        patient = (PatientInfo) getArguments().getSerializable("patient");
        accessToken = getArguments().getString("requestKey");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void bindData(boolean full) {
        // The L makes the product a long, because in int arithmetic any birthday above 2,147,483
        // seconds would overflow. The Date is built before the -1 check below, and that check then
        // skips it.
        Date dateOfBirth = new Date(patient.getBirthday() * 1000L);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        // -1 is the default for a birthday the server did not send.
        if (patient.getBirthday() == -1) birthdayText.setText("---");
        else birthdayText.setText(formatter.format(dateOfBirth));

        //here set gender status, male = 1 female = 0
        String genderStatus = "";
        // Any value of 1 or more reads as male; every other value, the -1 default included, takes
        // the else branch.
        if (patient.getGender() >= 1) {
            genderStatus = rootView.getContext().getString(R.string.text_male);
        } else {
            genderStatus = rootView.getContext().getString(R.string.text_female);
        }
        genderText.setText(genderStatus);

        //set height
        if (patient.getHeight() <= 0) {
            // Zero, negative values and the -1 default for a missing HEIGHT all show as ---.
            // Weight below works the same way.
            heightText.setText("---");
        } else {
            // Appending to an empty string gives the number's decimal text, so the String form of
            // setText is used.
            heightText.setText(patient.getHeight() + "");
        }

        //set weight
        if (patient.getWeight() <= 0) {
            weightText.setText("---");
        } else {
            weightText.setText(patient.getWeight() + "");
        }

        //set full name
        fullNameText.setText(patient.getFullName());

        //set blood group
        String[] bloodGroupStringArray = rootView.getContext().getResources().getStringArray(R.array.blood_group_array);
        // Only 0 up to length minus one can index the array; any other value, such as the -1
        // default, shows entry 0. Example: with four entries, 4 and -1 both show entry 0.
        if (patient.getBloodGroup() >= 0 && patient.getBloodGroup() < bloodGroupStringArray.length)
            bloodGroupText.setText(bloodGroupStringArray[patient.getBloodGroup()]);
        else bloodGroupText.setText(bloodGroupStringArray[0]);

        //set full text
        if (full) {
            // These fields, marriage and the photo are written only when full is true, which only
            // the reply path passes; the first call from onCreateView leaves them as laid out.
            jobText.setText(patient.getJob());
            medicalHistoryText.setText(patient.getMedicalHistory());
            contraindicatingText.setText(patient.getContraindicating());
            addressText.setText(patient.getAddress());

            //set marriage status
            if (patient.getMarriage() < 0) marriageText.setText("---");
            else marriageText.setText(getString( patient.getMarriage() >= 1 ? R.string.text_married : R.string.text_single));

            // Picasso loads the image off the UI thread and shows ic_avatar_default in photo until
            // the image arrives.
            Picasso.get().load(patient.getImageUrl())
                    .placeholder(R.drawable.ic_avatar_default)
                    .into(photo);
        }
    }

    /**
     * Leaves the screen through the host activity's back handling, as the system back key would.
     */
    public void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * Without a network, no request is sent and the spinner is cleared. This matters because a
     * swipe may already have started it. The request carries accessToken as its auth token.
     */
    protected void loadData() {
            if (DeviceSettings.isNetworkAvailable(getContext())) {
                // The reply comes back through responseListener, together with a request code that
                // the listener checks.
                ApiRequest apiRequest = new PatientInfoRequest(rootView.getContext(), responseListener, patient.getPatientId());
                apiRequest.setAuthToken(accessToken);
                apiRequest.start();
                showLoading(true);
            }else{
                showLoading(false);
            }
    }
    /**
     * Any reply clears the spinner, whether it failed or carries another request code; only a
     * successful reply with code 26 changes the patient.
     */
    ResponseCallback responseListener = new ResponseCallback() {
        @Override
        public void onResponse (boolean successful, int statusCode, JSONObject data, int requestCode){
            showLoading(false);
            // 26 is the patient info response
            if (requestCode == 26) {
                if (successful) {
                    patient.setAddress(JsonFields.optStringOrDefault(data, "ADDRESS"));
                    patient.setJob(JsonFields.optStringOrDefault(data, "JOB"));
                    patient.setImageUrl(JsonFields.optStringOrDefault(data, "LINKIMAGE"));
                    patient.setFullName(JsonFields.optStringOrDefault(data, "FULLNAME"));
                    patient.setContraindicating(JsonFields.optStringOrDefault(data, "CONTRAINDICATING"));
                    patient.setMedicalHistory(JsonFields.optStringOrDefault(data, "MEDICALHISTORY"));
                    // optInt returns -1 for a missing key or a value it cannot convert to int, and
                    // bindData treats -1 as no value: it shows ---, female, or blood group entry
                    // 0.
                    patient.setGender(data.optInt("GENDER", -1));
                    patient.setHeight(data.optInt("HEIGHT", -1));
                    patient.setBloodGroup(data.optInt("BLOODGROUP", -1));
                    patient.setBirthday(data.optInt("BIRTHDAY", -1));
                    patient.setMarriage(data.optInt("MARRIAGE", -1));
                    patient.setWeight(data.optInt("WEIGHT", -1));
                    // full is true here, so job, history, address, marriage and the photo are
                    // shown as well.
                    bindData(true);
                    // After one successful load the swipe gesture is switched off, so no further
                    // refresh can be started.
                    refreshLayout.setEnabled(false);
                }
            }
        }
    };
    /**
     * patient and accessToken are set as plain fields and kept in the fragment arguments, which
     * onCreate reads back.
     */
    public static PatientInfoFragment newInstance(PatientInfo patient, String accessToken) {
        PatientInfoFragment fragment = new PatientInfoFragment();
        fragment.patient = patient;
        fragment.accessToken = accessToken;
        Bundle args = new Bundle();
        args.putSerializable("patient", patient);
        args.putString("requestKey", accessToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_patient_info, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Each swipe calls loadData. showLoading turns off the spinner the gesture starts, either
        // when there is no network or when a reply arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.Blue_A700),
                getResources().getColor(R.color.Pink_A820),
                getResources().getColor(R.color.Yellow_700),
                getResources().getColor(R.color.Green_700));

        ImageView backBtn = rootView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        photo = rootView.findViewById(R.id.patient_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same LayoutParams object is changed and set back, so the view lays itself
                // out again at the new size.
                ViewGroup.LayoutParams param = photo.getLayoutParams();
                if (photoExpanded) {
                    photoExpanded = false;
                    param.width = getResources().getDimensionPixelSize(R.dimen.icon_size_120);
                    param.height = getResources().getDimensionPixelSize(R.dimen.icon_size_120);
                } else {
                    photoExpanded = true;
                    param.width = getResources().getDimensionPixelSize(R.dimen.icon_size_300);
                    param.height = getResources().getDimensionPixelSize(R.dimen.icon_size_300);
                }
                photo.setLayoutParams(param);
            }
        });
        // All text views must be assigned here before bindData below writes to them.
        fullNameText = rootView.findViewById(R.id.patient_fullname);
        birthdayText = rootView.findViewById(R.id.patient_birthday);
        weightText = rootView.findViewById(R.id.patient_weight);
        heightText = rootView.findViewById(R.id.patient_height);
        bloodGroupText = rootView.findViewById(R.id.patient_blood_group);
        genderText = rootView.findViewById(R.id.patient_gender);
        marriageText = rootView.findViewById(R.id.patient_marriage);
        jobText = rootView.findViewById(R.id.patient_job);
        addressText = rootView.findViewById(R.id.patient_address);
        contraindicatingText = rootView.findViewById(R.id.patient_contraindicating);
        medicalHistoryText = rootView.findViewById(R.id.patient_medical_history);

        // Shows what the passed-in patient already holds, then fetches the rest.
        bindData(false);
        loadData();

        return rootView;
    }

    /**
     * Posted to the layout's queue, so it runs on the UI thread. setRefreshing is only called when
     * loading differs from what refreshLayout.isRefreshing() returns.
     */
    private void showLoading(final boolean loading) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (loading != refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(loading);
                }
            }
        });
    }
}
