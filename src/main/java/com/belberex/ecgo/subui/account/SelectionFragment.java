/*
 * Runs the language choice in account creation. Three option views each set selectedOption and
 * swap the circle icons. The next button always passes the current value to
 * CreateAccountActivity.setLanguageId and pushes PasswordFragment.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.CreateAccountActivity;

public class SelectionFragment extends Fragment {

    View optionOneView, optionTwoView, optionThreeView, backButton, nextButton;
    ImageView iconOne, iconTwo, iconThree;
    /**
     * The values written are 1 for option_1, 0 for option_2 and 2 for option_3. The default 0
     * equals option_2's value, so pressing next without tapping anything sends 0.
     */
    int selectedOption = 0;

    public static SelectionFragment newInstance(){
        return new SelectionFragment();
    }

    public SelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_selection, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * There is no check that an option was tapped. Inside CreateAccountActivity, proceed always
     * stores the current value and advances.
     */
    public void proceed() {
        if (getActivity() instanceof CreateAccountActivity) {
            Fragment fragment = PasswordFragment.newInstance();
            CreateAccountActivity activity = (CreateAccountActivity)getActivity();
            activity.setLanguageId(selectedOption);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.account_form_fragment, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * The click wrappers only forward to the select methods, which also set the icons.
     */
    public void onOptionOneClick(){
        selectOptionOne();
    }

    public void onOptionTwoClick(){
        selectOptionTwo();
    }

    public void onOptionThreeClick(){
        selectOptionThree();
    }

    /**
     * Every select method sets all three icons, so exactly one circle is checked after any tap.
     */
    public void selectOptionOne(){
        selectedOption = 1;
        iconOne.setImageResource(R.drawable.ic_unchecked_circle);
        iconTwo.setImageResource(R.drawable.ic_checked_circle);
        iconThree.setImageResource(R.drawable.ic_unchecked_circle);
    }

    public void selectOptionTwo(){
        selectedOption = 0;
        iconOne.setImageResource(R.drawable.ic_checked_circle);
        iconTwo.setImageResource(R.drawable.ic_unchecked_circle);
        iconThree.setImageResource(R.drawable.ic_unchecked_circle);
    }

    public void selectOptionThree(){
        selectedOption = 2;
        iconOne.setImageResource(R.drawable.ic_unchecked_circle);
        iconTwo.setImageResource(R.drawable.ic_unchecked_circle);
        iconThree.setImageResource(R.drawable.ic_checked_circle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconOne = (ImageView) view.findViewById(R.id.icon_1);
        iconTwo = (ImageView) view.findViewById(R.id.icon_2);
        iconThree = (ImageView) view.findViewById(R.id.icon_3);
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
                proceed();
            }
        });

        optionTwoView = view.findViewById(R.id.option_2);

        optionTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionTwoClick();
            }
        });

        optionOneView = view.findViewById(R.id.option_1);

        optionOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionOneClick();
            }
        });

        optionThreeView = view.findViewById(R.id.option_3);

        optionThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionThreeClick();
            }
        });
    }

}
