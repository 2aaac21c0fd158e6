/*
 * Draws a vertically scrolling wheel of integers from minValue to maxValue, which can be shown as
 * strings, with a label, selection lines and faded edges. An array of ValueSlot rows holds each
 * row's value index and y position. Dragging, flinging and snapping all move the rows through
 * moveSlots, which wraps rows that pass the ends and makes the row near the centre the current
 * value, notifying the ValueChangeListener and SoundFeedback. A touch moves rows directly; on
 * release, either flingScroller or snapScroller starts, and computeScroll plays it back frame by
 * frame. Row geometry and the selection band come from the first onMeasure, so scrolling depends
 * on layout having happened.
 */
package com.belberex.ecgo.subui.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.belberex.ecgo.drecgo.R;

public class NumberPicker extends View {
    private static final int DEFAULT_TEXT_COLOR = Color.rgb(0, 150, 136);
    private static final int DEFAULT_LABEL_COLOR = Color.rgb(0, 150, 136);
    private static final int DEFAULT_BACKGROUND_COLOR = Color.rgb(255, 255, 255);
    private static final int FADE_COLOR = Color.rgb(242, 71, 92);
    private static final int LIGHT_FADE_COLOR = Color.rgb(74, 74, 74);
    private static final int PALE_HIGHLIGHT_COLOR = Color.rgb(247, 140, 153);
    private static final int HIGHLIGHT_COLOR = Color.rgb(239, 35, 60);
    private static final int LIGHT_HIGHLIGHT_COLOR = Color.rgb(246, 138, 151);

    private float density;
    private int textColor;
    private float textSize;
    private int minValue;
    private int maxValue;
    private int currentValue;
    private int visibleItemCount;
    private String label;
    private int labelColor;
    private float labelTextSize;
    private int backgroundColor;
    private int touchSlop;
    /**
     * Stays ACTION_CANCEL until the first touch, so onDraw does not snap before the user has
     * touched the wheel. After a lift it stays ACTION_UP, which lets onDraw snap once a fling
     * ends.
     */
    private int touchAction = MotionEvent.ACTION_CANCEL;
    /**
     * The y positions three rows above and below the centre, set on the first measure; moveSlots
     * wraps any row that goes one row past either.
     */
    private int minY;
    private int maxY;
    /**
     * One row's height: text height plus itemSpacing.
     */
    private int itemHeight;
    private int itemSpacing;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private boolean isDragging;
    private int width;
    private int height;
    /**
     * Holds the previous touch y during a drag, or the scroller's previous position during a fling
     * or snap; rows move by the change from it.
     */
    private int lastTouchY;
    private int currentY;
    private int deltaY;
    private String[] displayedValues;
    private int[] values;
    /**
     * Position of the selected number in values; currentValue equals values[currentIndex].
     */
    private int currentIndex;
    /**
     * Has visibleItemCount + 4 entries; updateValues allocates it and initSlots positions it.
     */
    private ValueSlot[] slots;
    private TextPaint labelPaint;
    private TextPaint valuePaint;
    private Paint outlinePaint;
    private Paint topLinePaint;
    private Paint bottomLinePaint;
    private Paint topShaderPaint;
    private Paint bottomShaderPaint;
    private Rect labelBounds;
    private Rect valueBounds;
    private RectF selectionBounds;
    private Scroller flingScroller;
    private Scroller snapScroller;
    private VelocityTracker velocityTracker;

    private ValueChangeListener valueChangeListener;
    private NumberPicker.ScrollStateListener scrollStateListener;
    private SoundFeedback soundFeedback;
    /**
     * Changed only through setScrollState, which ignores a repeat of the current state.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean soundEffectsEnabled = true;

    public NumberPicker(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // density converts the dp defaults below to pixels.
        density = getResources().getDisplayMetrics().density;

        // Defaults are 32dp text, 16dp spacing, 12dp label and seven visible items.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyleAttr, 0);

        textColor = a.getColor(R.styleable.NumberPicker_textColor, DEFAULT_TEXT_COLOR);
        textSize = a.getDimension(R.styleable.NumberPicker_textSize, 32 * density);
        minValue = a.getInteger(R.styleable.NumberPicker_minValue, 0);
        maxValue = a.getInteger(R.styleable.NumberPicker_maxValue, 0);
        currentValue = a.getInteger(R.styleable.NumberPicker_currentValue, 0);
        itemSpacing = (int) a.getDimension(R.styleable.NumberPicker_valueSpacing, 16 * density);
        label = a.getString(R.styleable.NumberPicker_label);
        labelColor = a.getColor(R.styleable.NumberPicker_labelColor, DEFAULT_LABEL_COLOR);
        labelTextSize = a.getDimension(R.styleable.NumberPicker_labelTextSize, 12 * density);
        backgroundColor = a.getColor(R.styleable.NumberPicker_backgroundColor, DEFAULT_BACKGROUND_COLOR);
        visibleItemCount = a.getInteger(R.styleable.NumberPicker_visibleItemCount, 7);

        a.recycle();
    }

    private void initialize() {
        // updateValues must run first, because it clamps the range and allocates the slots that
        // initSlots fills. initPaints must run before measureTextBounds, which measures with
        // valuePaint.
        updateValues();
        initSlots();
        initPaints();
        initBounds();
        measureTextBounds();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // Caps fling speed at an eighth of the platform maximum, which bounds how far a hard flick
        // moves the wheel.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;

        flingScroller = new Scroller(getContext(), null);
        // The snap uses a decelerating interpolator, so the wheel eases into place.
        snapScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
    }

    private void initPaints() {
        valuePaint = new TextPaint();
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(textColor);
        valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = new TextPaint();
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(labelColor);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.LEFT);

        outlinePaint = new Paint();
        outlinePaint.setColor(textColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);

        topLinePaint = new Paint();
        topLinePaint.setColor(HIGHLIGHT_COLOR);
        topLinePaint.setStyle(Paint.Style.STROKE);
        topLinePaint.setStrokeWidth(2 * density);

        bottomLinePaint = new Paint();
        bottomLinePaint.setColor(LIGHT_HIGHLIGHT_COLOR);
        bottomLinePaint.setStyle(Paint.Style.STROKE);
        bottomLinePaint.setStrokeWidth(2 * density);

        // Made once: onMeasure gives them their gradients only on the first measure.
        if (topShaderPaint == null) {
            topShaderPaint = new Paint();
            bottomShaderPaint = new Paint();
        }
    }

    private void initBounds() {
        valueBounds = new Rect();
        labelBounds = new Rect();
    }

    private void initSlots() {
        for (int i = 0; i < slots.length; i++) {
            // Slot 3 lands on the centre row with currentIndex, and out-of-range indices wrap
            // until they are in range, as often as a short wheel needs. Example: values 1 to 12
            // with currentIndex 0 give slot 0 index -3, wrapped to 9 (value 10).
            ValueSlot slot = new ValueSlot(currentIndex - 3 + i, minY + itemHeight * i);
            while (slot.valueIndex > values.length - 1) {
                slot.valueIndex = slot.valueIndex - values.length;
            }
            while (slot.valueIndex < 0) {
                slot.valueIndex = values.length + slot.valueIndex;
            }
            // Before the first onMeasure, minY and itemHeight are 0, so every row sits at y 0
            // until onMeasure calls this again.
            slots[i] = slot;
        }
    }

    private void measureTextBounds() {
        // Sizes the value column with a string of zeros as long as maxValue's digits; maxValue
        // 2024 measures "0000". Displayed strings are not measured.
        int maxLength = String.valueOf(maxValue).length();
        String maxLengthString = "";
        for (int i = 0; i < maxLength; i++) {
            maxLengthString += "0";
        }
        valuePaint.getTextBounds(maxLengthString, 0, maxLengthString.length(), valueBounds);

        // Without a label, labelBounds stays empty and adds no width in onMeasure.
        if (label != null) {
            labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
        }
    }

    private void updateValues() {
        // Rejects negatives, raises maxValue to minValue when it is lower, then clamps
        // currentValue. For example, min 1, max 12 and current 15 give current 12, values 1 to 12
        // and currentIndex 11.
        if (minValue < 0 || maxValue < 0) {
            throw new IllegalArgumentException("number can not be negative");
        }

        if (minValue > maxValue) {
            maxValue = minValue;
        }

        if (currentValue < minValue) {
            currentValue = minValue;
        }

        if (currentValue > maxValue) {
            currentValue = maxValue;
        }

        values = new int[maxValue - minValue + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = minValue + i;
        }

        currentIndex = currentValue - minValue;
        // A new, empty array: callers must run initSlots before the next draw or move.
        slots = new ValueSlot[visibleItemCount + 4];
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }

        scrollState = state;

        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public void computeScroll() {
        // The fling comes first; once it ends, the state goes idle and any snap animation plays
        // instead.
        Scroller scroller = flingScroller;
        if (scroller.isFinished()) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            scroller = snapScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        currentY = scroller.getCurrY();
        // Here lastTouchY holds the scroller's previous position; fling and snapToCenter reset it
        // to the animation's start, so each frame moves the rows by only that frame's step.
        deltaY = currentY - lastTouchY;
        moveSlots(deltaY);
        // Invalidating keeps frames coming, and onDraw starts a snap when a fling has finished.
        invalidate();
        lastTouchY = currentY;
    }

    public int getCurrentNumber() {
        return currentValue;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        // draw selection line
        canvas.drawLine(0, selectionBounds.top, width, selectionBounds.top, topLinePaint);
        canvas.drawLine(0, selectionBounds.bottom, width, selectionBounds.bottom, bottomLinePaint);

        // draw label
        if (label != null) {
            // Places the label 3 pixels right of the value column: the centre plus half the value
            // width plus 3, with its baseline on the vertical centre.
            canvas.drawText(label, (width + valueBounds.width() + 6) / 2, height / 2, labelPaint);
        }

        // draw value
        for (int i = 0; i < slots.length; i++) {
            // Only rows whose index is inside values are drawn. The baseline is the row's y plus
            // half the text height, which roughly centres the digits on the row.
            if (slots[i].valueIndex >= 0 && slots[i].valueIndex <= (maxValue - minValue)) {
                canvas.drawText(
                        displayedValues != null ? displayedValues[slots[i].valueIndex] : String.valueOf(values[slots[i].valueIndex]),
                        width / 2,
                        slots[i].offsetY + valueBounds.height() / 2, valuePaint);
            }
        }

        // draw shader
        canvas.drawRect(0, 0, width, selectionBounds.top, topShaderPaint);
        // Both gradients are drawn over the values, fading the rows outside the selection band.
        canvas.drawRect(0, selectionBounds.bottom, width, height, bottomShaderPaint);

        // After a lift, any frame with no fling running asks for a snap; snapToCenter ignores the
        // call while a snap is running or when the rows are already aligned.
        if (MotionEvent.ACTION_UP == touchAction && flingScroller.isFinished()) {
            snapToCenter();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width: the value column, a 6-pixel gap, the label width and
            // padding.
            width = getPaddingLeft() + valueBounds.width() + 6 + labelBounds.width()
                    + getPaddingRight();
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Without an exact height: visibleItemCount text rows with spacing between them. For
            // example, 7 rows of 30-pixel text with 16-pixel spacing give 210 + 96 = 306, plus
            // padding.
            height = getPaddingTop() + valueBounds.height() * visibleItemCount
                    + itemSpacing * (visibleItemCount - 1) + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
        // The selection band, gradients, row geometry and slot positions are set only on the first
        // measure, and later measures keep them. The band is one text height plus one spacing,
        // centred.
        if (selectionBounds == null) {
            selectionBounds = new RectF();
            selectionBounds.left = 0;
            selectionBounds.right = width;
            selectionBounds.top = (height - valueBounds.height() - itemSpacing) / 2;
            selectionBounds.bottom = (height + valueBounds.height() + itemSpacing) / 2;

            // fade the background color out towards the selection
            float topShaderTop = selectionBounds.top;
            // Each mask keeps the background's RGB and lowers its alpha, ending fully transparent
            // at the selection line.
            LinearGradient topShader = new LinearGradient(0, 0, 0, topShaderTop, new int[]{
                    backgroundColor & 0xDFFFFFFF,
                    backgroundColor & 0xCFFFFFFF,
                    backgroundColor & 0x00FFFFFF
            }, null, Shader.TileMode.CLAMP);

            float bottomShaderTop = selectionBounds.bottom;
            LinearGradient bottomShader = new LinearGradient(0, bottomShaderTop, 0, height, new int[]{
                    backgroundColor & 0x00FFFFFF,
                    backgroundColor & 0xCFFFFFFF,
                    backgroundColor & 0xDFFFFFFF
            }, null, Shader.TileMode.CLAMP);

            topShaderPaint.setShader(topShader);
            bottomShaderPaint.setShader(bottomShader);

            itemHeight = itemSpacing + valueBounds.height();
            // Always three rows either side of the centre, whatever visibleItemCount is.
            minY = height / 2 - itemHeight * 3;
            maxY = height / 2 + itemHeight * 3;

            // Positions the slots again, now that minY and itemHeight are known.
            initSlots();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled wheel does not consume touches.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        touchAction = MotionEventCompat.getActionMasked(event);
        if (MotionEvent.ACTION_DOWN == touchAction) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            lastTouchY = (int) event.getY();
            // A new touch stops any running fling or snap at once.
            if (!flingScroller.isFinished() || !snapScroller.isFinished()) {
                flingScroller.forceFinished(true);
                snapScroller.forceFinished(true);
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
        } else if (MotionEvent.ACTION_MOVE == touchAction) {
            currentY = (int) event.getY();
            deltaY = currentY - lastTouchY;
            // Before a drag starts, moves within touchSlop are not consumed.
            if (!isDragging && Math.abs(deltaY) < touchSlop) {
                return false;
            }
            isDragging = true;
            // Each move's delta is shortened by touchSlop toward zero. With a slop of 16, a
            // 40-pixel move scrolls 24 pixels, while a 10-pixel move during a drag scrolls the
            // full 10.
            if (deltaY > touchSlop) {
                deltaY -= touchSlop;
            } else if (deltaY < -touchSlop) {
                deltaY += touchSlop;
            }
            lastTouchY = currentY;
            moveSlots(deltaY);
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            invalidate();
        } else if (MotionEvent.ACTION_UP == touchAction) {
            isDragging = false;
            VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity is in pixels per second, capped at maxFlingVelocity; any speed at or below
            // minFlingVelocity snaps instead of flinging.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int velocityY = (int) velocityTracker.getYVelocity();
            if (Math.abs(velocityY) > minFlingVelocity) {
                fling(velocityY);
                setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            } else {
                snapToCenter();
                invalidate();
            }
            // The tracker is released after each lift and obtained again on the next event.
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        return true;
    }

    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        super.setSoundEffectsEnabled(soundEffectsEnabled);
        // Stored separately so moveSlots can skip the sound.
        this.soundEffectsEnabled = soundEffectsEnabled;
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
        initialize();
    }

    public NumberPicker setVisibleItemCount(int count) {
        // Reallocates and repositions the slots; the measured height and the selection band from
        // the first measure stay as they were.
        visibleItemCount = count;
        updateValues();
        initSlots();
        invalidate();
        return this;
    }

    public NumberPicker setTextColor(int color) {
        textColor = color;
        // initPaints rebuilds the value, label and line paints from the stored colours and keeps
        // the gradient paints.
        initPaints();
        invalidate();
        return this;
    }

    private void moveSlots(int offset) {
        for (int i = 0; i < slots.length; i++) {
            slots[i].offsetY += offset;
            // A row that goes one row past maxY jumps up by visibleItemCount + 2 rows, and its
            // index drops by the same count, wrapped into range. With 7 visible items and 12
            // values, index 2 becomes -7, which wraps to 5.
            if (slots[i].offsetY >= maxY + itemHeight) {
                slots[i].offsetY -= itemHeight * (visibleItemCount + 2);
                slots[i].valueIndex -= visibleItemCount + 2;
                while (slots[i].valueIndex < 0) {
                    slots[i].valueIndex += values.length;
                }
            }
            // The mirror case: a row that goes one row past minY jumps down, and its index rises,
            // wrapping past the end.
            if (slots[i].offsetY <= minY - itemHeight) {
                slots[i].offsetY += itemHeight * (visibleItemCount + 2);
                slots[i].valueIndex += visibleItemCount + 2;
                while (slots[i].valueIndex > values.length - 1) {
                    slots[i].valueIndex -= values.length;
                }
            }
            // A row within a quarter row of the centre becomes the selection. The listener and the
            // sound run only when the value actually changes, and they are called inside this
            // loop, during the drag or scroll step.
            if (Math.abs(slots[i].offsetY - height / 2) < itemHeight / 4) {
                currentIndex = slots[i].valueIndex;
                int oldValue = currentValue;
                currentValue = values[currentIndex];
                if (oldValue != currentValue) {
                    if (valueChangeListener != null) {
                        valueChangeListener.onValueChanged(this, oldValue, currentValue);
                    }
                    if (soundFeedback != null && soundEffectsEnabled) {
                        soundFeedback.play();
                    }
                }
            }
        }
    }

    public NumberPicker setMaxValue(int max) {
        // updateValues then clamps currentValue into the new range, and initSlots rebuilds the
        // rows around it.
        maxValue = max;
        updateValues();
        initSlots();
        invalidate();
        return this;
    }

    private void fling(int velocityY) {
        if (velocityY > 0) {
            // A positive (downward) velocity flings from 0 toward maxDistance and a negative one
            // from maxDistance toward 0, so the scroller's y stays within 0 to maxDistance.
            // lastTouchY starts at the same point, so each computeScroll step is relative.
            // maxDistance is ten times textSize; for example, 64-pixel text allows 640 pixels.
            int maxDistance = (int) (textSize * 10);
            lastTouchY = 0;
            flingScroller.fling(0, 0, 0, velocityY, 0, 0, 0, maxDistance);
        } else if (velocityY < 0) {
            int maxDistance = (int) (textSize * 10);
            lastTouchY = maxDistance;
            flingScroller.fling(0, maxDistance, 0, velocityY, 0, 0, 0, maxDistance);
        }
        invalidate();
    }

    private void snapToCenter() {
        // Does nothing while a snap is running, so repeated calls from onDraw do not restart it;
        // lastTouchY 0 matches the snap's start.
        if (snapScroller.isFinished()) {
            lastTouchY = 0;
            // Rounds slot 0's distance from minY to a whole number of rows; wrapping moves rows by
            // whole rows, so aligning slot 0 aligns them all. Example: minY 10, itemHeight 46 and
            // offset 40 give round(30 / 46) = 1, a target of 56 and a 16-pixel snap over 300 ms.
            int snappedOffsetY = minY + Math.round((float) (slots[0].offsetY - minY) / itemHeight) * itemHeight;
            int deltaY = snappedOffsetY - slots[0].offsetY;
            if (deltaY != 0) {
                snapScroller.startScroll(0, 0, 0, deltaY, 300);
            }
        }
    }

    public NumberPicker setTextSize(float textSize) {
        this.textSize = textSize;
        // Text size changes the measured bounds and paints, so all of initialize runs again, and
        // it also creates new scrollers.
        initialize();
        invalidate();
        return this;
    }

    public NumberPicker setCurrentNumber(int num) {
        // updateValues clamps the number into the range; no listener is told, because only
        // moveSlots reports changes.
        currentValue = num;
        updateValues();
        initSlots();
        invalidate();
        return this;
    }

    public NumberPicker setItemSpacing(int spacing) {
        itemSpacing = spacing;
        initialize();
        invalidate();
        return this;
    }

    public NumberPicker setLabelTextSize(float textSize) {
        labelTextSize = textSize;
        initialize();
        invalidate();
        return this;
    }

    public NumberPicker setLabelColor(int color) {
        labelColor = color;
        initPaints();
        invalidate();
        return this;
    }

    public NumberPicker setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
        return this;
    }

    public NumberPicker setSoundFeedback(SoundFeedback soundFeedback) {
        this.soundFeedback = soundFeedback;
        return this;
    }

    public NumberPicker setDisplayedValues(String[] displayedValues) {
        // onDraw looks these up by value position, so they need an entry for every value from
        // minValue to maxValue; the range itself does not change.
        this.displayedValues = displayedValues;
        invalidate();

        return this;
    }

    public interface ValueChangeListener {
        void onValueChanged(NumberPicker picker, int oldValue, int newValue);
    }

    /**
     * One drawn row: valueIndex points into values, and offsetY is the y of the row's centre.
     */
    class ValueSlot {
        public int valueIndex;
        public int offsetY;

        public ValueSlot(int index, int offset) {
            valueIndex = index;
            offsetY = offset;
        }
    }

    /**
     * scrollState takes the OnScrollListener SCROLL_STATE constants.
     */
    public interface ScrollStateListener {
        void onScrollStateChanged(NumberPicker picker, int scrollState);
    }
}
