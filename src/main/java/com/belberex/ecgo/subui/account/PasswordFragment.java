/*
 * Runs the password step of account creation. The screen highlights the password rule phrases in
 * its hint text and checks the two fields on next. A password that passes is handed to
 * CreateAccountActivity before RoleSelectFragment is pushed onto the back stack.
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
import com.belberex.ecgo.subui.CreateAccountActivity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.utils.TextHighlighter;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

public class PasswordFragment extends Fragment {

  View backButton, nextButton;
  /**
   * Kept from onCreateView so submit can pass it to InputUtils.hideKeyboard.
   */
  View rootView;
  FontTextView strengthText;
  FontEditText passwordField, confirmField;

  /**
   * Colours the first occurrence of each rule phrase in the English, Vietnamese or Russian hint
   * text. Phrases that are absent are skipped.
   */
  private void highlightRequirements() {
    String str = strengthText.getText().toString();
    SpannableStringBuilder builder = new SpannableStringBuilder(str);

    String[] requirements = new String[]{"A strong password",
                                         "at least 6 characters",
                                         "Mật khẩu mạnh",
                                         "Сильным паролем",
                                         "не менее 6 символов",
                                         "từ 6 ký tự trở lên"};

    for (String requirement : requirements) {
      int startIndex = str.indexOf(requirement);
      int endIndex = startIndex + requirement.length();

      if (startIndex >= 0 && endIndex <= str.length()) {
        TextHighlighter.highlightColor(getContext(), builder, startIndex, endIndex);
      }
    }
    strengthText.setText(builder);
  }

  public static PasswordFragment newInstance() {
    return new PasswordFragment();
  }

  public PasswordFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_password, container, false);
    return rootView;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public void goBack() {
    getActivity().onBackPressed();
  }

  /**
   * The checks run in this order and stop at the first failure: empty password, empty
   * confirmation, mismatch, then length. Because the match check comes first, "abc" with "abd"
   * reports a mismatch, while "abc" with "abc" reports the length error. Nothing is trimmed, so
   * spaces count toward the six characters.
   */
  public void submit() {
    String password = passwordField.getEditableText().toString();
    String confirmPassword = confirmField.getEditableText().toString();

    if (TextUtils.isEmpty(password)) {
      passwordField.requestFocus();
      return;
    }

    if (TextUtils.isEmpty(confirmPassword)) {
      confirmField.requestFocus();
      return;
    }

    if (!password.equals(confirmPassword)) {
      confirmField.setError(getResources().getString(R.string.err_msg_password_match), null);
      confirmField.requestFocus();
      return;
    }

    if(password.length() < 6) {
      passwordField.setError(getResources().getString(R.string.err_msg_password_length), null);
      passwordField.requestFocus();
      return;
    }

    // The keyboard is hidden before the screen is replaced. It is hidden on every valid submit,
    // even when the host is not CreateAccountActivity.
    InputUtils.hideKeyboard(getContext(), rootView);

    // The password is stored on the activity and the next step is pushed only when the host is
    // CreateAccountActivity.
    if (getActivity() instanceof CreateAccountActivity) {
      Fragment fragment = RoleSelectFragment.newInstance();
      CreateAccountActivity activity = (CreateAccountActivity)getActivity();
      activity.setPassword(password);
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.account_form_fragment, fragment);
      transaction.addToBackStack(null);
      transaction.commit();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    passwordField = (FontEditText) view.findViewById(R.id.password_field);
    confirmField = (FontEditText) view.findViewById(R.id.confirm_field);
    strengthText = (FontTextView) view.findViewById(R.id.strength);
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
        submit();
      }
    });

    // This runs last so strengthText is already bound.
    highlightRequirements();
  }
}
