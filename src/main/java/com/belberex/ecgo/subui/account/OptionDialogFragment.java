/*
 * Hosts one of several dialog layouts, chosen by the layout resource id passed to newInstance, and
 * reports the user's choice to the host activity through DialogCallback. newInstance stores the
 * layout id and a bottom flag in the arguments. onCreateView reads them back, inflates the layout,
 * casts the activity to the callback and runs the matching binder for option rows, text input with
 * yes and no, a single button, or a date picker. A shared click listener maps view ids to option
 * indices, and onStart places the window at the bottom or centre with a transparent background.
 */
package com.belberex.ecgo.subui.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.belberex.ecgo.R;
import com.belberex.ecgo.subui.datepicker.DatePicker;
import com.belberex.ecgo.subui.datepicker.SoundFeedback;
import com.belberex.ecgo.subui.fontviews.views.FontButton;
import com.belberex.ecgo.subui.touch.ViewUtils;

import java.util.Calendar;

public class OptionDialogFragment extends DialogFragment {
    View rootView;
    /**
     * Holds -1 until onCreateView reads the real id from the arguments.
     */
    int viewResourceId = -1;

    /**
     * When true, the dialog is pinned to the bottom at full width; otherwise it is centred. See
     * onStart.
     */
    boolean isBottom = false;
    private EditText editText;
    private OptionDialogFragment.DialogCallback callback;
    /**
     * Date shown when the picker opens; if it is still null when the picker is bound, the current
     * date is used. The OK button writes the chosen date into this same object.
     */
    Calendar calendar;
    /**
     * Picker selection with a 0-based month, ready for Calendar.set.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    /**
     * Set by newInstance to the most recently created dialog; the close paths act on their own
     * dialog.
     */
    private static OptionDialogFragment instance;

    /**
     * Implemented by the host activity. onCreateView casts getActivity() to this type, so any
     * activity showing this dialog must implement it or the cast throws ClassCastException.
     */
    public interface DialogCallback{
        void onTextEntered(String value);
        void onOptionSelected(int index);
        void onDateSelected(Calendar calendar);
        long getTimestamp();
    }

    /**
     * One listener serves the buttons of every layout; ids not listed fall through to the default
     * and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.keyboard_no:
                case R.id.back_to_login:
                    dismiss();
                    break;
                // Yes passes the typed text on when the input field was bound. It then selects
                // option 7, which dismisses, only when the callback's timestamp is nonzero; with a
                // zero timestamp the dialog stays open.
                case R.id.keyboard_yes:
                    if( editText != null){
                        callback.onTextEntered(editText.getText().toString());
                    }
                    if(callback.getTimestamp() != 0){
                        selectOption(7);
                    }
                    break;
                // Each route option row maps to a fixed index passed to onOptionSelected.
                case R.id.route_3_banking_tranfer:
                    selectOption(6);
                    break;
                case R.id.route_3_atm_transfer:
                    selectOption(3);
                    break;
                case R.id.route_3_cash_transfer:
                    selectOption(5);
                    break;
                case R.id.route_3_end_transaction:
                    selectOption(4);
                    break;
                case R.id.route_3_cash:
                    selectOption(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The dialog is dismissed before the callback is told the index.
     */
    private void selectOption(int index){
        dismiss();
        callback.onOptionSelected(index);
    }
    /*
     * Bind route 3 option buttons
     */
    private void bindOptionButtons(){
        // Every row is cast to LinearLayout, so the route layout must use LinearLayout for these
        // ids.
        LinearLayout bankingTransferOption = (LinearLayout) rootView.findViewById(R.id.route_3_banking_tranfer);
        LinearLayout atmTransferOption = (LinearLayout) rootView.findViewById(R.id.route_3_atm_transfer);
        LinearLayout cashTransferOption = (LinearLayout) rootView.findViewById(R.id.route_3_cash_transfer);
        LinearLayout endTransactionOption = (LinearLayout) rootView.findViewById(R.id.route_3_end_transaction);
        LinearLayout cashOption = (LinearLayout) rootView.findViewById(R.id.route_3_cash);


        bankingTransferOption.setOnClickListener(clickListener);
        atmTransferOption.setOnClickListener(clickListener);
        cashTransferOption.setOnClickListener(clickListener);
        endTransactionOption.setOnClickListener(clickListener);
        cashOption.setOnClickListener(clickListener);

    }

    private void bindInputButtons(){
        // The yes and no buttons share clickListener. editText is kept in a field so the yes
        // branch can read it.
        Button accept = (AppCompatButton) rootView.findViewById(R.id.keyboard_yes);
        Button cancel = (AppCompatButton) rootView.findViewById(R.id.keyboard_no);
        editText = (EditText) rootView.findViewById(R.id.inapp_keyboard_edit);
        accept.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    private void bindSingleButton(){
        Button button = (AppCompatButton) rootView.findViewById(R.id.back_to_login);
        TextView text = (TextView) rootView.findViewById(R.id.open_app_text);
        // Reads the callback, so callback must be assigned before this binder runs. The open_app
        // string is formatted with the timestamp as its single argument.
        text.setText(String.format(getResources().getString(R.string.open_app), callback.getTimestamp()));
        button.setOnClickListener(clickListener);
    }

    private void bindDatePicker(){
        // Binding happens only when newInstance has set the static instance in this process;
        // otherwise the picker and its buttons are left without listeners.
        if(instance != null) {

            if(calendar == null) {
                calendar = Calendar.getInstance();

            }
            // OK without a turn of the wheels keeps the shown date.
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            Button cancel = (FontButton)rootView.findViewById(R.id.cancel_date_select);
            Button ok = (FontButton) rootView.findViewById(R.id.ok_date_select);
            DatePicker datePicker = (DatePicker) rootView.findViewById(R.id.date_picker);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: the picker on 12 April 1990 reported month 4, stored as 3, so this
                    // sets year 1990, Calendar.APRIL, day 12. The time of day in calendar is left
                    // as it was.
                    calendar.set(selectedYear, selectedMonth, selectedDay);
                    callback.onDateSelected(calendar);
                    dismiss();
                }
            });

            // Sizes are converted from dp to pixels for the screen density and truncated to int.
            int textSize = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                            getResources().getDisplayMetrics());

            int padding = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                            getResources().getDisplayMetrics());
            datePicker
                    .setSoundFeedback(new SoundFeedback(getContext()))
                    .setAccentColor(getResources().getColor(R.color.primary))
                    .setTextColor(Color.WHITE)
                    .setTextSize(textSize)
                    .setItemPadding(padding)
                    .setDate(calendar.getTime())
                    .setOffset(5)
                    .setSoundEffectsEnabled(true);

            datePicker.setListener(new DatePicker.DateListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int month,
                                         int dayOfMonth) {
                    selectedYear = year;
                    // The picker reports months 1-based, so one is subtracted here to match
                    // Calendar's 0-based months.
                    selectedMonth = month-1;
                    selectedDay = dayOfMonth;
                }
            });

        }
    }
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        // Gravity and width are applied to the window's current attributes and written back with
        // setAttributes; only the bottom case changes the width.
        WindowManager.LayoutParams windowParams =
                window.getAttributes();
        if(isBottom){
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else {
            windowParams.gravity = Gravity.CENTER;
        }
        window.setAttributes(windowParams);

       // A transparent window background leaves only the inflated layout visible.
       window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * The layout id and bottom flag go into the arguments Bundle rather than into fields, because
     * arguments are restored when the fragment is recreated.
     */
    public static OptionDialogFragment newInstance(int viewResourceId, boolean isBottom){
        OptionDialogFragment instance = new OptionDialogFragment();
        OptionDialogFragment.instance = instance;
        Bundle args = new Bundle();
        args.putInt("viewResourceId", viewResourceId);
        args.putBoolean("isBottom", isBottom);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the content is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewResourceId = getArguments().getInt("viewResourceId");
        isBottom = getArguments().getBoolean("isBottom");
        rootView = inflater.inflate(viewResourceId, container, false);
        if(isBottom){
            ViewUtils.setupForBottom(rootView);
        }

        // The callback must be set before the binders below, since bindSingleButton reads it
        // immediately.
        callback = (OptionDialogFragment.DialogCallback) getActivity();

        // Each check is independent; a layout id that matches none of them is shown without any
        // listeners.
        if(viewResourceId == R.layout.route_3_select){
            bindOptionButtons();
        }

        if(viewResourceId == R.layout.simple_input_dialog) {
            bindInputButtons();
        }

        if(viewResourceId == R.layout.open_app_dialog){
            bindSingleButton();
        }

        if(viewResourceId == R.layout.account_birthday_dialog){
            bindDatePicker();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
