/*
 * First-name step of account creation. onViewCreated binds the name field and the back and next
 * buttons, and next calls submit. submit ignores an empty or whitespace-only name; otherwise it
 * stores the name with setFirstName on the host CreateAccountActivity and replaces the form with
 * BirthdayFragment on the back stack. Back defers to the activity's back handling.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.CreateAccountActivity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;

public class NameEntryFragment extends Fragment {
    FontEditText nameField;
    View nextButton;
    View backButton;

    public static NameEntryFragment newInstance(){
        NameEntryFragment instance = new NameEntryFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_registration_name, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void goBack(){
        // Delegating to the activity pops the back stack, returning to the previous step of the
        // form.
        getActivity().onBackPressed();
    }

    public void submit(){
        String value = nameField.getEditableText().toString().trim();
        // Whitespace-only input counts as empty because of the trim above, and gives no message.
        if( !TextUtils.isEmpty(value)) {
            if(getActivity() instanceof CreateAccountActivity){
                // The keyboard is hidden before the form is swapped out, so it does not stay over
                // the next step.
                InputUtils.hideKeyboard(getContext(), getView());
                BirthdayFragment next = BirthdayFragment.newInstance();
                CreateAccountActivity create = (CreateAccountActivity) getActivity();
                create.setFirstName(nameField.getText().toString());
                FragmentTransaction trans = create.getSupportFragmentManager().beginTransaction();
                trans.replace(R.id.account_form_fragment, next);
                // With the transaction on the back stack, Back from the birthday step returns
                // here.
                trans.addToBackStack(null);
                trans.commit();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*
         * Setup name entry
         */
        nameField = (FontEditText) view.findViewById(R.id.create_account_name);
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
        /*
         * Setup next button
         */
        nextButton = view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }
}
