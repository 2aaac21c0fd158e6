/*
 * Phone step of account creation that asks the server whether the number is free. submit hides the
 * keyboard and validates the text with InputUtils. Under CreateAccountActivity with a network, it
 * starts a CheckUserRequest whose answer arrives at responseListener; without a network, a
 * snackbar says so. A response of type 40 with existUser 0 stores the number through setEmail and
 * moves to NameEntryFragment on the back stack; any other result of that type shows a toast.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.mainui.ResponseCallback;
import com.belberex.ecgo.subui.CreateAccountActivity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;

import app.api.requests.CheckUserRequest;

import org.json.JSONObject;

public class PhoneEntryFragment extends Fragment {
    FontEditText phoneField;

    /**
     * Lets the snackbar show an OK action; since the listener does nothing, tapping the action
     * only dismisses the bar.
     */
    private View.OnClickListener noOpListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    ResponseCallback responseListener = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int code, JSONObject response, int type) {
            // Only the user-existence check is handled here, and only while the form is still
            // attached; after Back the answer is dropped.
            if(type == 40 && getActivity() != null){
                // A failed call or a missing body is reported as the generic invalid-request toast
                // via code 2.
                if(success && response != null){
                    // existUser defaults to 2 when the key is absent, which also ends in the
                    // generic message.
                    int existUser = response.optInt("existUser", 2);
                    if(existUser == 0){
                        // The number is read again from the field at response time and stored
                        // through setEmail.
                        String phoneNumber = phoneField.getEditableText().toString().trim();
                        CreateAccountActivity create = (CreateAccountActivity) getActivity();
                        create.setEmail(phoneNumber);
                        // With the back stack entry, Back from the name step returns to this form.
                        NameEntryFragment next = NameEntryFragment.newInstance();
                        FragmentTransaction trans = create.getSupportFragmentManager().beginTransaction();
                        trans.replace(R.id.account_form_fragment, next);
                        trans.addToBackStack(null);
                        trans.commit();
                    }
                    else {
                        showError(existUser);
                    }
                }
                else{
                    showError(2);
                }
            }
        }
    };

    /**
     * Code 1 means the number is already registered; every other code, including 2, shows the
     * invalid-request message.
     */
    private void showError(int errorCode){
        if(errorCode == 1)
            Toast.makeText(getContext(), getString(R.string.status_phone_registered), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getContext(), R.string.status_invalid_request, Toast.LENGTH_SHORT).show();
    }

    public static PhoneEntryFragment newInstance(){
        PhoneEntryFragment instance = new PhoneEntryFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void goBack(){
        getActivity().onBackPressed();
    }

    public void submit(){
        // The keyboard is hidden before validation, so it also closes when the input is rejected.
        InputUtils.hideKeyboard(getActivity());
        String value = phoneField.getEditableText().toString().trim();
        // Invalid input stops here with a toast, and no request is made.
        if(!InputUtils.isValidInput(value)){
            Toast.makeText(getContext(), getString(R.string.error_invalid_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        if(getActivity() instanceof CreateAccountActivity){
            if(DeviceSettings.isNetworkAvailable(getContext())) {
                CheckUserRequest request = new CheckUserRequest(getContext(), responseListener, value);
                // The request is started and then shown; its result is delivered to
                // responseListener, which acts only on type 40.
                request.start();
                request.show();
            }
            else if(getView() != null){
                // Snackbar.make needs a view, hence the getView check above.
                Snackbar
                        .make(getView(), R.string.no_internet_connection, Snackbar.LENGTH_SHORT)
                        .setAction(getString(R.string.ok_snackbar), noOpListener)
                        .show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_registration_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * Save phone field
         */
        phoneField = (FontEditText) view.findViewById(R.id.account_signup_phone);
        /*
         * Setup back button
         */
        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        /*
         * Setup submit button
         */
        view.findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }
}
