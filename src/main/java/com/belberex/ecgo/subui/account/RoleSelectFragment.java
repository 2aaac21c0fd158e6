/*
 * Runs the role choice in the account-creation flow. Two tappable option views update their icons
 * and a shared selected flag. The next button moves on to NumberEntryFragment only when that flag
 * is set, and otherwise shows an error toast.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.CreateAccountActivity;

public class RoleSelectFragment extends Fragment {

  View optionOneView, optionTwoView, backButton, nextButton;
  ImageView optionOneIcon, optionTwoIcon;
  /**
   * This is set to true only by select(); deselect() and the initial value leave it false.
   */
  boolean selected = false;

  public static RoleSelectFragment newInstance(){
    return new RoleSelectFragment();
  }

  public RoleSelectFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_role_select, container, false);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public void goBack() {
    getActivity().onBackPressed();
  }

  /**
   * Nothing about the role is passed to the activity here; only the fragment transaction happens.
   * Outside CreateAccountActivity a selected role does nothing.
   */
  public void continueIfSelected() {
    if (selected) {
      if (getActivity() instanceof CreateAccountActivity) {
        Fragment fragment = NumberEntryFragment.newInstance();
        CreateAccountActivity activity = (CreateAccountActivity)getActivity();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.account_form_fragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
      }
    } else {
      Toast.makeText(getContext(), R.string.err_msg_select_user_role, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Sets the flag and both icons together so the checked circle matches the state the next button
   * reads.
   */
  public void select(){
    selected = true;
    optionOneIcon.setImageResource(R.drawable.ic_checked_circle);
    optionTwoIcon.setImageResource(R.drawable.ic_unchecked_circle);
  }

  public void deselect(){
    selected = false;
    optionOneIcon.setImageResource(R.drawable.ic_unchecked_circle);
    optionTwoIcon.setImageResource(R.drawable.ic_checked_circle);

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    optionOneIcon = (ImageView) view.findViewById(R.id.role_icon_1);
    optionTwoIcon = (ImageView) view.findViewById(R.id.role_icon_2);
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
        continueIfSelected();
      }
    });

    // The view with id option_2 drives select(), which is the only path that lets
    // continueIfSelected move on.
    optionOneView = view.findViewById(R.id.option_2);

    optionOneView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        select();
      }
    });

    optionTwoView = view.findViewById(R.id.option_1);

    optionTwoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deselect();
      }
    });
  }
}
