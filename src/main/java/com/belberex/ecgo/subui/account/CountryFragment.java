/*
 * Runs the country and phone step of the account-creation flow hosted by CreateAccountActivity.
 * When the view is created, populateCountries fills the spinner from the platform's locales and
 * records where Vietnam falls. onViewCreated then selects that index, which fires the spinner
 * listener that writes selectedRegion. The next button validates the phone and, only inside
 * CreateAccountActivity, stores it there and pushes PhoneEntryFragment onto the back stack.
 */
package com.belberex.ecgo.subui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.CreateAccountActivity;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;

import java.util.ArrayList;
import java.util.Locale;

public class CountryFragment extends Fragment {

  Spinner countrySpinner;
  FontEditText phoneField;
  /**
   * Holds "vi" or "other" and is written only by the spinner listener; it stays null until an item
   * is selected with a non-null view.
   */
  String selectedRegion;

  public static CountryFragment newInstance() {
    return new CountryFragment();
  }

  // default index: 1
  int defaultCountryIndex = 1;

  /**
   * Builds the spinner list from the distinct, non-empty display names of all available locales,
   * kept in locale order. position is raised only when a name is added, so it always equals that
   * name's index in countries. For example, locale names "", "Albania", "Albania", "Vietnam" give
   * [Albania, Vietnam], and Vietnam's position is 1.
   */
  private void populateCountries() {
    Locale[] locales = Locale.getAvailableLocales();
    final ArrayList<String> countries = new ArrayList<String>();
    int position = -1;

    for (Locale locale : locales) {
      String country = locale.getDisplayCountry();
      // Language-only locales have an empty display country and are dropped. The contains check
      // keeps each name once, so many locales sharing a country add a single entry.
      if (country.length() > 0 && !countries.contains(country)) {
        countries.add(country);
        position++;

        // The three spellings cover the name as shown in English, Vietnamese or Russian display
        // locales. If none matches, defaultCountryIndex keeps its initial value of 1.
        if(country.equalsIgnoreCase("vietnam") || country.equalsIgnoreCase("Việt Nam") || country.equalsIgnoreCase("Вьетнам")) {
          defaultCountryIndex = position;
        }
      }
    }

    // countries is final because the anonymous listener below reads it by position, and that
    // position matches the adapter's order.
    ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getContext(),
                                                                   R.layout.spinner_layout, countries);
    countrySpinner.setAdapter(countryAdapter);
    countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // When the listener gets a null view it skips both the text colour change and the
        // selectedRegion update.
        if (view != null) {
          ((TextView) view).setTextColor(getResources().getColor(R.color.black_color));

          // These spellings must stay in step with the ones in populateCountries. Otherwise the
          // default selection and the region code would disagree about which entry is Vietnam.
          if (countries.get(position).equalsIgnoreCase("vietnam") ||
              countries.get(position).equalsIgnoreCase("Việt Nam") || countries.get(position).equalsIgnoreCase("Вьетнам")) {
            selectedRegion = "vi";
          } else {
            selectedRegion = "other";
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  public CountryFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_country, container, false);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Delegates to the host activity's back handling, which pops this step off the back stack added
   * by the previous screen.
   */
  public void goBack() {
    getActivity().onBackPressed();
  }

  /**
   * The number is trimmed before InputUtils.isValidPhone sees it, and the trimmed value is what
   * gets stored. An invalid number shows a toast and keeps the user on this step. A valid number
   * does nothing unless the host is CreateAccountActivity.
   */
  public void submitPhone() {
    String phone = phoneField.getEditableText().toString().trim();
    if (!InputUtils.isValidPhone(phone)) {
      Toast.makeText(getContext(), getString(R.string.err_msg_phone), Toast.LENGTH_SHORT).show();
      return;
    }

    if (getActivity() instanceof CreateAccountActivity) {
      CreateAccountActivity activity = (CreateAccountActivity)getActivity();
      activity.setPhone(phone);

      Fragment fragment = PhoneEntryFragment.newInstance();
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.account_form_fragment, fragment);
      // Adding to the back stack lets the next screen's back press return here with the spinner
      // and field intact.
      transaction.addToBackStack(null);
      transaction.commit();
    }
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    countrySpinner = (Spinner) view.findViewById(R.id.spinner);
    phoneField = (FontEditText) view.findViewById(R.id.phone_field);

    View goBackAuthButton = view.findViewById(R.id.back_btn);
    goBackAuthButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goBack();
      }
    });

    View goToAuthButton = view.findViewById(R.id.next_btn);
    goToAuthButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submitPhone();
      }
    });

    // The adapter must be in place before setSelection, because defaultCountryIndex refers to
    // positions in the list it holds. Selecting it also triggers onItemSelected, which sets the
    // initial selectedRegion.
    populateCountries();
    countrySpinner.setSelection(defaultCountryIndex);
  }
}
