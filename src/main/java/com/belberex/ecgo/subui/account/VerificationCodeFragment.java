/*
 * Collects the code for the forgotten-password flow. A phone number and an email arrive through
 * the arguments Bundle, and an optional code is set straight on the instance. The view shows
 * either OTP wording for a phone or the email address, then highlights key words in three texts. A
 * non-empty code is handed to ForgotPasswordActvity as the token before ResetPasswordFragment is
 * pushed.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.ForgotPasswordActvity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.utils.TextHighlighter;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

public class VerificationCodeFragment extends Fragment {


  /**
   * phoneNumber and userEmail are filled in onCreate from the arguments. prefilledCode is set by
   * newInstance before the fragment is attached.
   */
  String userEmail, phoneNumber, prefilledCode;


  FontTextView headerText, messageText, subtitleText, nextButton;

  private void setPrefilledCode(String code) {
    this.prefilledCode = code;
  }

  FontEditText codeField;

  /**
   * Colours the first occurrence of the code phrase in the English, Vietnamese or Russian title.
   */
  private void highlightCodeWords() {
    String str = headerText.getText().toString();
    SpannableStringBuilder builder = new SpannableStringBuilder(str);

    String[] words = new String[]{"The Code", "Mã xác nhận", "Код"};

    for (String word : words) {
      int startIndex = str.indexOf(word);
      int endIndex = startIndex + word.length();

      if (startIndex >= 0 && endIndex <= str.length()) {
        TextHighlighter.highlightColor(getContext(), builder, startIndex, endIndex);
      }
    }
    headerText.setText(builder);
  }

  /**
   * Looks only for userEmail, and styles it with highlightStyle instead of a colour.
   */
  private void highlightPhoneOrEmail() {
    String str = messageText.getText().toString();
    SpannableStringBuilder builder = new SpannableStringBuilder(str);

    String[] words = new String[]{userEmail};

    for (String word : words) {
      int startIndex = str.indexOf(word);
      int endIndex = startIndex + word.length();

      if (startIndex >= 0 && endIndex <= str.length()) {
        TextHighlighter.highlightStyle(builder, startIndex, endIndex);
      }
    }
    messageText.setText(builder);
  }

  /**
   * Colours the code, wait-time and delivery-channel phrases in any of the three languages.
   * Phrases for the channel not in use are absent and skipped.
   */
  private void highlightSendMethod() {
    String str = subtitleText.getText().toString();
    SpannableStringBuilder builder = new SpannableStringBuilder(str);

    String[] words = new String[]{"The Code", "Mã xác nhận", "Код", "a few moments", "несколько минут",
                                  "một vài phút", "электронной почте", "по SMS", "email của bạn",
                                  "qua SMS", "by Email", "by SMS"};

    for (String word : words) {
      int startIndex = str.indexOf(word);
      int endIndex = startIndex + word.length();

      if (startIndex >= 0 && endIndex <= str.length()) {
        TextHighlighter.highlightColor(getContext(), builder, startIndex, endIndex);
      }
    }
    subtitleText.setText(builder);
  }

  /**
   * Phone and email go into the Bundle under "phone_number" and "user_email", which onCreate reads
   * back. The code is kept on the instance through setPrefilledCode.
   */
  public static VerificationCodeFragment newInstance(String phone, String email, String code) {
    final VerificationCodeFragment fragment = new VerificationCodeFragment();
    final Bundle args = new Bundle();
    args.putString("phone_number", phone);
    args.putString("user_email", email);
    fragment.setArguments(args);
    fragment.setPrefilledCode(code);

    return fragment;
  }

  public VerificationCodeFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      phoneNumber = getArguments().getString("phone_number");
      userEmail = getArguments().getString("user_email");
    }
  }

  /**
   * The keyboard is hidden first so it does not stay open over the previous screen after the pop.
   */
  public void goBack() {
    InputUtils.hideKeyboard(getContext(), codeField);
    getActivity().onBackPressed();
  }

  /**
   * An empty code returns silently with no message. Any non-empty code goes ahead. The token is
   * set only when the host is ForgotPasswordActvity, but ResetPasswordFragment is pushed into
   * forgot_password_fragment in every case.
   */
  public void verifyCode() {
    String code = codeField.getEditableText().toString();

    if (TextUtils.isEmpty(code)) {
      return;
    }
    InputUtils.hideKeyboard(getContext(), codeField);
    // The code as typed is what the reset sends; the server checks it.
    if (getActivity() instanceof ForgotPasswordActvity) {
      ((ForgotPasswordActvity) getActivity()).setToken(code);
    }
    Fragment fragment = ResetPasswordFragment.newInstance();
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.forgot_password_fragment, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_verification, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    headerText = (FontTextView) view.findViewById(R.id.title);
    messageText = (FontTextView) view.findViewById(R.id.phone);
    subtitleText = (FontTextView) view.findViewById(R.id.message);
    codeField = (FontEditText) view.findViewById(R.id.code);
    nextButton = (FontTextView) view.findViewById(R.id.done_btn);
    // The field is filled only when newInstance received a non-null code; otherwise the user types
    // it.
    if (prefilledCode != null) {
      codeField.setText(prefilledCode);
    }

    View goBack = view.findViewById(R.id.back_btn);
    goBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goBack();
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        verifyCode();
      }
    });

    // An empty or null phone number means the email path, which keeps the layout's own title and
    // subtitle and shows the email instead.
    if (!TextUtils.isEmpty(phoneNumber)) {
      headerText.setText(getResources().getString(R.string.otp_verification));
      messageText.setText(phoneNumber);
      subtitleText.setText(getResources().getString(R.string.send_otp_message));
    } else {
      messageText.setText(userEmail);
    }



    // The highlights run after the texts are chosen above, so they search the final strings.
    highlightCodeWords();
    highlightPhoneOrEmail();
    highlightSendMethod();
  }
}
