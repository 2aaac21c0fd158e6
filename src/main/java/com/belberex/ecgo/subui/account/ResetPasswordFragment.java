/*
 * New-password form of the forgot-password flow. submit checks, in order, that the password is
 * filled, that the confirmation is filled, and that the two match exactly. The first failure moves
 * focus to the field at fault, and only a mismatch also shows an error. When every check passes,
 * submit hides the keyboard and, if the host is ForgotPasswordActvity, hands the password to its
 * resetPassword.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.ForgotPasswordActvity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

public class ResetPasswordFragment extends Fragment {

    /**
     * Root container of the form, used as the view when hiding the keyboard.
     */
    View container;
    FontEditText passwordField;
    FontEditText confirmField;
    FontTextView submitButton;
    View backButton;

    public static ResetPasswordFragment newInstance(){
        ResetPasswordFragment instance = new ResetPasswordFragment();
        return instance;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both errors are cleared so that no error popup stays on screen while the fragment is
        // paused.
        passwordField.setError(null);
        confirmField.setError(null);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forgot_password_reset, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void goBack(){
        // Hiding the keyboard first stops it from staying open over the previous screen.
        InputUtils.hideKeyboard(getContext(), container);
        getActivity().onBackPressed();
    }

    public void submit(){
        // Passwords are not trimmed, so spaces count toward both emptiness and the match.
        String password = passwordField.getEditableText().toString();
        String confirm = confirmField.getEditableText().toString();
        if(TextUtils.isEmpty(password)){
            passwordField.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(confirm)){
            confirmField.requestFocus();
            return;
        }
        // The comparison is exact and case-sensitive: "abc" and "Abc" are a mismatch.
        if(!password.equals(confirm)){
            confirmField.setError(getResources().getString(R.string.password_does_not_match), null);
            confirmField.requestFocus();
            return;
        }
        InputUtils.hideKeyboard(getContext(), container);
        // Under any other host, a valid form only hides the keyboard.
        if( getActivity() instanceof ForgotPasswordActvity){
            ((ForgotPasswordActvity) getActivity()).resetPassword(password);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * Save root view
         */
        container = view.findViewById(R.id.forgot_password_reset_container);
        /*
         * Grab password fields
         */
        passwordField = (FontEditText) view.findViewById(R.id.forgot_password_reset_password_field);
        confirmField = (FontEditText) view.findViewById(R.id.forgot_password_reset_confirm_pw_field);
        /*
         * Setup submit button
         */
        submitButton = (FontTextView) view.findViewById(R.id.forgot_password_reset_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        /*
         * Setup back button
         */
        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }
}
