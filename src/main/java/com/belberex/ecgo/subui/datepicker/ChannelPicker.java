/*
 * Combines three NumberPicker wheels, inflated from one layout, into a picker for three channel
 * slots whose rows show the ChannelLabels strings. Each wheel reports its changes to this view
 * through onValueChanged. That method shows or hides a shared duplicate warning, then passes all
 * three current numbers to one ChannelListener. The styling setters apply the same value to all
 * three wheels and return this, so calls can be chained. The wheels exist only after the
 * two-argument constructor has run initViews, so every setter depends on construction having
 * finished.
 */
package com.belberex.ecgo.subui.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belberex.ecgo.common.ChannelLabels;
import com.belberex.ecgo.drecgo.R;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

public class ChannelPicker extends LinearLayout implements NumberPicker.ValueChangeListener {

    private NumberPicker slotPicker0;
    private NumberPicker slotPicker1;
    private NumberPicker slotPicker2;
    private FontTextView duplicateWarning;
    /**
     * Used only by initViews to inflate the layout.
     */
    private LayoutInflater inflater;
    /**
     * The single receiver of channel changes; while it is null, a change only affects the warning.
     */
    private ChannelPicker.ChannelListener listener;

    public ChannelPicker(Context context) {
        this(context, null);
    }

    private void initViews() {
        // Attaches the layout's children directly to this LinearLayout, so the findViewById calls
        // below find them inside it.
        inflater.inflate(R.layout.widget_channel_picker, this, true);

        slotPicker0 = (NumberPicker) findViewById(R.id.slotPicker0);
        slotPicker1 = (NumberPicker) findViewById(R.id.slotPicker1);
        slotPicker2 = (NumberPicker) findViewById(R.id.slotPicker2);
        duplicateWarning = (FontTextView) findViewById(R.id.duplicateWarning);

        // set value changed listener for all num pickers
        slotPicker0.setValueChangeListener(this);
        slotPicker1.setValueChangeListener(this);
        slotPicker2.setValueChangeListener(this);

        // set displayed values
        slotPicker0.setDisplayedValues(ChannelLabels.labels);
        slotPicker1.setDisplayedValues(ChannelLabels.labels);
        slotPicker2.setDisplayedValues(ChannelLabels.labels);

        // Uses the label count as each wheel's upper bound. NumberPicker.setMaxValue also rebuilds
        // the wheel's values and clamps its current number to the new range.
        slotPicker0.setMaxValue(ChannelLabels.labels.length);
        slotPicker1.setMaxValue(ChannelLabels.labels.length);
        slotPicker2.setMaxValue(ChannelLabels.labels.length);
    }

    private void notifyListener() {
        if (listener != null) {
            // Reports each slot's current number minus one, in slot order; for example, wheels at
            // 1, 4 and 4 give {0, 3, 3}.
            listener.onChannelsChanged(this, new int[]{getSlotNumber0() - 1, getSlotNumber1() - 1, getSlotNumber2() - 1});
        }
    }

    public ChannelPicker setTextColor(int color) {
        slotPicker0.setTextColor(color);
        slotPicker1.setTextColor(color);
        slotPicker2.setTextColor(color);
        return this;
    }

    public int getSlotNumber0() {
        return slotPicker0.getCurrentNumber();
    }

    public int getSlotNumber1() {
        return slotPicker1.getCurrentNumber();
    }

    public int getSlotNumber2() {
        return slotPicker2.getCurrentNumber();
    }

    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        // Also passes the flag to each wheel, which checks it before playing its SoundFeedback on
        // a change.
        super.setSoundEffectsEnabled(soundEffectsEnabled);

        slotPicker0.setSoundEffectsEnabled(soundEffectsEnabled);
        slotPicker1.setSoundEffectsEnabled(soundEffectsEnabled);
        slotPicker2.setSoundEffectsEnabled(soundEffectsEnabled);
    }

    public ChannelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must be set before initViews, which inflates the layout with it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    public ChannelPicker setVisibleItemCount(int count) {
        slotPicker0.setVisibleItemCount(count);
        slotPicker1.setVisibleItemCount(count);
        slotPicker2.setVisibleItemCount(count);
        return this;
    }

    public ChannelPicker setTextSize(float textSize) {
        slotPicker0.setTextSize(textSize);
        slotPicker1.setTextSize(textSize);
        slotPicker2.setTextSize(textSize);
        return this;
    }

    @Override
    public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
        // show the warning while the changed slot equals another slot
        if (picker == slotPicker0) {
            // Only the wheel that changed is compared with the other two; for example, slot 0
            // moving to 5 while slot 2 holds 5 shows the warning. The warning changes only here,
            // so numbers set through other paths leave it as it was.
            if (newVal == slotPicker1.getCurrentNumber() ||
                    newVal == slotPicker2.getCurrentNumber()) {
                duplicateWarning.setVisibility(VISIBLE);
            } else {
                // The check avoids setting INVISIBLE again; INVISIBLE rather than GONE keeps the
                // warning's space in the layout.
                if (duplicateWarning.getVisibility() == VISIBLE) {
                    duplicateWarning.setVisibility(INVISIBLE);
                }
            }
        } else if (picker == slotPicker1) {
            if (newVal == slotPicker0.getCurrentNumber() ||
                    newVal == slotPicker2.getCurrentNumber()) {
                duplicateWarning.setVisibility(VISIBLE);
            } else {
                if (duplicateWarning.getVisibility() == VISIBLE) {
                    duplicateWarning.setVisibility(INVISIBLE);
                }
            }
        } else if (picker == slotPicker2) {
            if (newVal == slotPicker1.getCurrentNumber() ||
                    newVal == slotPicker0.getCurrentNumber()) {
                duplicateWarning.setVisibility(VISIBLE);
            } else {
                if (duplicateWarning.getVisibility() == VISIBLE) {
                    duplicateWarning.setVisibility(INVISIBLE);
                }
            }
        }

        // The listener hears every change, whether or not it made a duplicate.
        notifyListener();
    }

    public ChannelPicker setListener(ChannelPicker.ChannelListener listener) {
        this.listener = listener;
        return this;
    }

    public ChannelPicker setSoundFeedback(SoundFeedback soundFeedback) {
        // All three wheels share one SoundFeedback, so the same instance plays for whichever wheel
        // changes.
        slotPicker0.setSoundFeedback(soundFeedback);
        slotPicker1.setSoundFeedback(soundFeedback);
        slotPicker2.setSoundFeedback(soundFeedback);
        return this;
    }

    public ChannelPicker setLabelTextSize(float textSize) {
        slotPicker0.setLabelTextSize(textSize);
        slotPicker1.setLabelTextSize(textSize);
        slotPicker2.setLabelTextSize(textSize);
        return this;
    }

    public ChannelPicker setLabelColor(int color) {
        slotPicker0.setLabelColor(color);
        slotPicker1.setLabelColor(color);
        slotPicker2.setLabelColor(color);
        return this;
    }

    /**
     * Called after any wheel change; channels always holds three entries in slot order.
     */
    public interface ChannelListener {
        void onChannelsChanged(ChannelPicker picker, int[] channels);
    }
}
