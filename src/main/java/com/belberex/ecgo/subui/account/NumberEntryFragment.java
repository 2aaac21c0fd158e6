/*
 * Numeric entry step of account creation that leads to TermsFragment. submit ignores empty input,
 * and only under CreateAccountActivity does it run isValidNumber, which shows a toast for each
 * kind of failure. A number that passes hides the keyboard and replaces the form with
 * TermsFragment on the back stack. Back defers to the activity.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.CreateAccountActivity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;

public class NumberEntryFragment extends Fragment {
    FontEditText numberField;
    View nextButton;
    View backButton;

    public static NumberEntryFragment newInstance(){
        NumberEntryFragment instance = new NumberEntryFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_registration_cmnd, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void goBack(){
        getActivity().onBackPressed();
    }

    /**
     * Accepts a whole number from 0 to 100000000 inclusive and reports the first failure as a
     * toast. "-5" gives the nonnegative message and "100000001" the limit message. "12a", or a
     * value beyond the long range, gives the not-integer message.
     */
    private boolean isValidNumber(String value){
        // Both empty and null are rejected. The empty literal's equalsIgnoreCase returns false for
        // null, so the null test after it is still reached.
        if(("").equalsIgnoreCase(value) || value == null)
        {
            Toast.makeText(getContext(),getResources().getString(R.string.data_not_empty),Toast.LENGTH_SHORT).show();
            return false;
        }
        try
        {
            long number = Long.parseLong(value);
            if(number < 0){
                Toast.makeText(getContext(),getResources().getString(R.string.data_nonnegative),Toast.LENGTH_SHORT).show();
                return false;
            }
            if(number > 100000000){
                Toast.makeText(getContext(),getResources().getString(R.string.data_less_100m),Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        catch (NumberFormatException ex){
            Toast.makeText(getContext(),getResources().getString(R.string.data_is_not_integer),Toast.LENGTH_SHORT).show();
            return false;
        }
        catch (Exception ex){
            Toast.makeText(getContext(),getResources().getString(R.string.data_is_not_integer),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void submit(){
        String number = numberField.getEditableText().toString().trim();
        // An empty field is ignored silently, before any toast can be shown.
        if(TextUtils.isEmpty(number))
            return;
        // Validation runs only under CreateAccountActivity; under any other host the tap has no
        // effect.
        if(getActivity() instanceof CreateAccountActivity){
            if(!isValidNumber(numberField.getText().toString()))
                return;
            InputUtils.hideKeyboard(getContext(), numberField);
            TermsFragment next = TermsFragment.newInstance();
            CreateAccountActivity create = (CreateAccountActivity) getActivity();
            FragmentTransaction trans = create.getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.account_form_fragment, next);
            // Back from the terms step returns to this form through the back stack.
            trans.addToBackStack(null);
            trans.commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberField = (FontEditText) view.findViewById(R.id.create_account_cmnd);
        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        nextButton = view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }
}
