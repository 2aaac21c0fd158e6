/*
 * Shows the doctor-account information text with its key phrase coloured in whichever of three
 * languages the text uses. Both the back and the next button finish the host activity, so this
 * screen ends the flow instead of returning to an earlier step.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.utils.TextHighlighter;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

public class DoctorAccountFragment extends Fragment {

  FontTextView infoText;
  View backButton, nextButton;

  public static DoctorAccountFragment newInstance(){
    return new DoctorAccountFragment();
  }

  public DoctorAccountFragment() {
    // Required empty public constructor
  }

  /**
   * Colours only the first occurrence of each phrase, found with indexOf. Phrases missing from the
   * current language's text return -1 and are skipped. For example, in "Use your ECGo doctor
   * account" the English phrase spans 9 to 28, since 9 + 19 = 28.
   */
  private void highlightDoctorTerms() {
    String str = infoText.getText().toString();
    SpannableStringBuilder builder = new SpannableStringBuilder(str);

    String[] requirements = new String[]{"ECGo doctor account",
                                         "tài khoản ECGo bác sỹ",
                                         "учетную запись Врач ECGo"};

    for (String requirement : requirements) {
      int startIndex = str.indexOf(requirement);
      int endIndex = startIndex + requirement.length();

      if (startIndex >= 0 && endIndex <= str.length()) {
        TextHighlighter.highlightColor(getContext(), builder, startIndex, endIndex);
      }
    }
    // The builder replaces the plain text, so the colour spans show only after this call.
    infoText.setText(builder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_doctor_info, container, false);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Finishes the whole activity rather than popping a fragment, the same as closeScreen.
   */
  public void goBack() {
    getActivity().finish();
  }

  public void closeScreen() {
    getActivity().finish();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    infoText = (FontTextView) view.findViewById(R.id.info_text);
    backButton = view.findViewById(R.id.back_btn);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goBack();
      }
    });
    nextButton = view.findViewById(R.id.next_btn);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        closeScreen();
      }
    });

    // This must run after infoText is bound above, since it reads the text the layout supplies.
    highlightDoctorTerms();
  }
}
