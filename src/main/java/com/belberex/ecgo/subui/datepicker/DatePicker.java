/*
 * Builds a year, month and day selector from three NumberPicker wheels and keeps the chosen date
 * in one Calendar, which the getters read. A wheel change goes through onValueChanged. It updates
 * the Calendar, clamps the day to the new month's length, resizes the day wheel, then reports
 * year, month and day to the DateListener. setDate works the other way: it pushes a Calendar value
 * onto the wheels without notifying anyone. Months run 1 to 12 on the wheel and in callbacks but
 * from 0 inside Calendar, so each crossing adds or subtracts one.
 */
package com.belberex.ecgo.subui.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belberex.ecgo.drecgo.R;

import java.util.Calendar;
import java.util.Date;

public class DatePicker extends LinearLayout implements NumberPicker.ValueChangeListener {
    /**
     * The single source of the selected date: setDate copies it onto the wheels, and
     * onValueChanged updates it from them.
     */
    private Calendar calendar;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private LayoutInflater inflater;
    private DateListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    private void initViews() {
        inflater.inflate(R.layout.widget_date_picker, this, true);
        yearPicker = (NumberPicker) findViewById(R.id.yearPicker);
        monthPicker = (NumberPicker) findViewById(R.id.monthPicker);
        dayPicker = (NumberPicker) findViewById(R.id.dayPicker);

        yearPicker.setValueChangeListener(this);
        monthPicker.setValueChangeListener(this);
        dayPicker.setValueChangeListener(this);

        // Outside the CN and TW country codes, the month wheel shows the strings from
        // R.array.months in place of numbers; for those two codes it keeps its numeric values.
        if (!getResources().getConfiguration().locale.getCountry().equals("CN") && !getResources().getConfiguration().locale.getCountry().equals("TW")) {
            String[] monthArray = getResources().getStringArray(R.array.months);
            monthPicker.setDisplayedValues(monthArray);//翻译月份
        }

        // Starts on the current date; calendar must exist before setDate writes into it.
        calendar = Calendar.getInstance();
        setDate(calendar.getTime());
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
    }

    public DatePicker setTextColor(int color) {
        yearPicker.setTextColor(color);
        monthPicker.setTextColor(color);
        dayPicker.setTextColor(color);
        return this;
    }

    /**
     * get currently selected day
     */
    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * get currently selected month
     */
    public int getMonth() {
        // Calendar.MONTH counts from 0, so January returns 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * get currently selected year
     */
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        super.setSoundEffectsEnabled(soundEffectsEnabled);

        yearPicker.setSoundEffectsEnabled(soundEffectsEnabled);
        monthPicker.setSoundEffectsEnabled(soundEffectsEnabled);
        dayPicker.setSoundEffectsEnabled(soundEffectsEnabled);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    public DatePicker setVisibleItemCount(int count) {
        yearPicker.setVisibleItemCount(count);
        monthPicker.setVisibleItemCount(count);
        dayPicker.setVisibleItemCount(count);
        return this;
    }

    /** The accent is the colour of the wheels' labels. */
    public DatePicker setAccentColor(int color) {
        return setLabelColor(color);
    }

    /** Space between the numbers of each wheel, in pixels. */
    public DatePicker setItemPadding(int padding) {
        // Forwarded to setItemSpacing, which reruns each wheel's initialize.
        yearPicker.setItemSpacing(padding);
        monthPicker.setItemSpacing(padding);
        dayPicker.setItemSpacing(padding);
        return this;
    }

    /** How many numbers show on each side of the selected one. */
    public DatePicker setOffset(int offset) {
        // An offset of 3 gives 3 * 2 + 1 = 7 visible items: three above the selected one and three
        // below it.
        return setVisibleItemCount(offset * 2 + 1);
    }

    public DatePicker setTextSize(float textSize) {
        yearPicker.setTextSize(textSize);
        monthPicker.setTextSize(textSize);
        dayPicker.setTextSize(textSize);
        return this;
    }

    /**
     * set the selected date
     */
    public DatePicker setDate(Date date) {
        // Moves the wheels without going through their change path, so the listener is not told.
        calendar.setTime(date);
        // The day maximum must come first, because setCurrentNumber clamps to the wheel's current
        // maximum. Setting day 31 while the wheel still allowed only 30 would leave it at 30.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        yearPicker.setCurrentNumber(calendar.get(Calendar.YEAR));
        monthPicker.setCurrentNumber(calendar.get(Calendar.MONTH) + 1);
        dayPicker.setCurrentNumber(calendar.get(Calendar.DAY_OF_MONTH));
        return this;
    }

    @Override
    public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
        if (picker == yearPicker) {
            // update date
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Moving to day 1 before changing the year stops Calendar from rolling an out-of-range
            // day into the next month, so getActualMaximum reads the target month. For example,
            // Feb 29, 2024 moved to 2023 gives a maximum of 28, and the day is clamped to 28.
            calendar.set(newVal, calendar.get(Calendar.MONTH), 1);
            int actualMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (day > actualMax) {
                day = actualMax;
            }
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // update day picker content
            // (when the year changes from a leap year to non-leap year or the other way round, the max of the day picker should change as well)
            dayPicker.setMaxValue(actualMax);
        } else if (picker == monthPicker) {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The wheel's month (1 to 12) becomes Calendar's month (0 to 11). For example, moving
            // from January 31 to month 4 gives April with a maximum of 30, so the day becomes 30.
            calendar.set(calendar.get(Calendar.YEAR), newVal - 1, 1);
            int actualMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (day > actualMax) {
                day = actualMax;
            }
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // setMaxValue also clamps the day wheel's own current number, keeping it in step with
            // the clamped Calendar day.
            dayPicker.setMaxValue(actualMax);
        } else if (picker == dayPicker) {
            // A day change needs no clamping, because the day wheel's maximum already matches the
            // month.
            calendar.set(Calendar.DAY_OF_MONTH, newVal);
        }
        // Fires for every wheel change, including one where a year or month change clamped the
        // day.
        notifyListener();
    }

    public DatePicker setListener(DateListener listener) {
        this.listener = listener;
        return this;
    }

    public DatePicker setSoundFeedback(SoundFeedback soundFeedback) {
        yearPicker.setSoundFeedback(soundFeedback);
        monthPicker.setSoundFeedback(soundFeedback);
        dayPicker.setSoundFeedback(soundFeedback);
        return this;
    }

    public DatePicker setLabelTextSize(float textSize) {
        yearPicker.setLabelTextSize(textSize);
        monthPicker.setLabelTextSize(textSize);
        dayPicker.setLabelTextSize(textSize);
        return this;
    }

    public DatePicker setLabelColor(int color) {
        yearPicker.setLabelColor(color);
        monthPicker.setLabelColor(color);
        dayPicker.setLabelColor(color);
        return this;
    }

    /**
     * month is 1 to 12.
     */
    public interface DateListener {
        void onDateChanged(DatePicker picker, int year, int month, int day);
    }
}
