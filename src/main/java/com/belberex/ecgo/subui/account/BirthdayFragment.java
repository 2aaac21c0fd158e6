/*
 * Lets the user pick a birth date during account creation and passes it on as Unix seconds.
 * onViewCreated binds the next and back buttons and then configures the date picker, which seeds
 * selectedYear, selectedMonth and selectedDay with today's day and month in 1991. The picker
 * listener overwrites those fields on every change. submit turns the three fields into a
 * timestamp, stores it on the host CreateAccountActivity and replaces the form with
 * SelectionFragment on the back stack.
 */
package com.belberex.ecgo.subui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.CreateAccountActivity;
import com.belberex.ecgo.subui.datepicker.DatePicker;
import com.belberex.ecgo.subui.datepicker.SoundFeedback;

import java.util.Calendar;

public class BirthdayFragment extends Fragment {
    DatePicker datePicker;
    View nextButton;
    View backButton;

    /**
     * Last date chosen on the picker. The month is kept 1-based, as the +1 at setup and the -1 in
     * submit show.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    public static BirthdayFragment newInstance(){
        BirthdayFragment instance = new BirthdayFragment();
        return instance;
    }

    private void setupDatePicker(){
        SoundFeedback soundFeedback = new SoundFeedback(getContext());
        Calendar calendar = Calendar.getInstance();

        // Only the year is replaced, so on 15 March the picker opens at 15 March 1991. Calendar is
        // lenient by default, so on 29 February the fields read back as 1 March 1991.
        calendar.set(Calendar.YEAR, 1991);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Both sizes are converted from dp to pixels for the current screen density and truncated
        // to int.
        int textSize = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                        getResources().getDisplayMetrics());
        int padding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getResources().getDisplayMetrics());
        datePicker
                .setSoundFeedback(soundFeedback)
                .setAccentColor(getResources().getColor(R.color.primary))
                .setTextColor(Color.WHITE)
                .setTextSize(textSize)
                .setItemPadding(padding)
                .setDate(calendar.getTime())
                .setOffset(5)
                .setSoundEffectsEnabled(true);
        // The picker reports months in the same 1-based form as the fields, so they are stored
        // without adjustment.
        datePicker.setListener(new DatePicker.DateListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
                selectedYear = year;
                selectedMonth = month;
                selectedDay = dayOfMonth;
            }
        });
    }

    public void goBack(){
        getActivity().onBackPressed();
    }

    public void submit(){
        // Outside CreateAccountActivity the tap does nothing, because the date is stored on that
        // activity.
        if(getActivity() instanceof CreateAccountActivity) {
            SelectionFragment selectionFragment = SelectionFragment.newInstance();
            CreateAccountActivity parent = (CreateAccountActivity) getActivity();
            Calendar calendar = Calendar.getInstance();
            // The month is converted back to Calendar's 0-based form; for example, a stored 3
            // becomes Calendar.MARCH.
            calendar.set(Calendar.MONTH, selectedMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            calendar.set(Calendar.YEAR, selectedYear);
            // Time of day comes from now.
            long   timestamp  = calendar.getTimeInMillis()/1000;

            // The value passed is in whole seconds: dividing the millis by 1000 truncates, so
            // 662688000999 ms becomes 662688000.
            parent.setBirthDate(timestamp);
            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.account_form_fragment, selectionFragment);
            // Adding to the back stack lets Back return from SelectionFragment to this form.
            trans.addToBackStack(null);
            trans.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_registration_dob, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        datePicker = (DatePicker) view.findViewById(R.id.create_account_dob);
        nextButton = view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // The picker is configured last, after findViewById has assigned datePicker, which
        // setupDatePicker dereferences.
        setupDatePicker();
    }
}
