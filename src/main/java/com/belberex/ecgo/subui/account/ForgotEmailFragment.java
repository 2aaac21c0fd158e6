/*
 * Shows the forgot-password email form. The user types an address, and submit checks it with
 * InputUtils; when the host is ForgotPasswordActvity, submit asks that activity to send the
 * verification email. After the views are bound, the message text is rewritten with fixed
 * keywords, in several languages, highlighted through TextHighlighter. Errors on the email field
 * are cleared on pause, and back hides the keyboard before delegating to the activity.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.ForgotPasswordActvity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.utils.TextHighlighter;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

public class ForgotEmailFragment extends Fragment {

    FontEditText emailField;
    FontTextView messageView;
    FontTextView submitButton;
    View backButton;

    private void bindViews(View view){
        emailField = (FontEditText) view.findViewById(R.id.forgot_password_email_field);
        submitButton = (FontTextView) view.findViewById(R.id.forgot_password_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        messageView = (FontTextView) view.findViewById(R.id.forgot_password_message_1);

        /*
         * Setup back button
         */
        backButton = view.findViewById(R.id.back_from_forgot_password_email);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

    }

    public static ForgotEmailFragment newInstance(){
        ForgotEmailFragment instance = new ForgotEmailFragment();
        return instance;
    }

    /**
     * Builds a spannable copy of the message and colours the first occurrence of each keyword
     * found. Keywords absent from the current language's text are skipped.
     */
    private void highlightKeywords(){
        String text = messageView.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        String[] keywords = {"Your email", "Your Cellphone Number", "Your Account ECGo",
                "Email", "Số điện thoại di động",
                "Tài khoản", "адрес электронной почты", "номер мобильного телефона",
                "учетную запись" };

        for(int i = 0; i < keywords.length; i++) {
            // indexOf is case-sensitive and returns -1 when the keyword is missing, which the
            // check below turns into a skip.
            int keywordStartIndex = text.indexOf(keywords[i]);
            int keywordEndIndex = keywordStartIndex + keywords[i].length();
            if(keywordStartIndex < 0 || keywordEndIndex > text.length())
                continue;

            TextHighlighter.highlightColor(getContext(), spannableStringBuilder,
                    keywordStartIndex, keywordEndIndex);

        }
        // Replacing the text with the spannable is what makes the highlights visible; until this
        // line the spans exist only on the copy.
        messageView.setText(spannableStringBuilder);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the error here stops the error popup from staying on screen while the fragment
        // is paused.
        emailField.setError(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forgot_password_email, container, false);
    }

    public void goBack(){
        InputUtils.hideKeyboard(getContext(), emailField);
        getActivity().onBackPressed();
    }

    public void submit(){
        // Trimming means surrounding spaces are neither validated nor sent.
        String emailString = emailField.getEditableText().toString().trim();
        boolean valid = true;

        // An empty or invalid address shows the error on the field, and nothing is sent.
        if(TextUtils.isEmpty(emailString) || !InputUtils.isValidInput(emailString)){
            emailField.setError(getResources().getString(R.string.error_invalid_email), null);
            valid = false;
        }

        if(valid) {
            // The keyboard is hidden only for a valid address, so after an error the user can keep
            // typing.
            InputUtils.hideKeyboard(getContext(), emailField);

            if(getActivity() instanceof ForgotPasswordActvity) {
                ((ForgotPasswordActvity) getActivity()).sendVerificationEmail(emailString);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Highlighting needs messageView, so it must run after bindViews.
        highlightKeywords();
    }
}
