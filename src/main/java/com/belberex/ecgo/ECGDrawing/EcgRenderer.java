package com.belberex.ecgo.ECGDrawing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

import com.belberex.ecgo.R;
import com.belberex.ecgo.AppIntroSlider.AppPreferences;
import com.belberex.ecgo.common.ChannelLabels;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.common.EndlessScrollListener;
import com.belberex.ecgo.common.DeviceSettings.DeviceType;
import app.data.RecordSettings;
import app.ecg.analysis.AbnormalityChecker;
import app.ecg.analysis.Beat;
import app.ecg.analysis.SampleStats;
import app.ecg.wavelet.EcgAnnotationCodes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class EcgRenderer {

    private int viewHeight;
    private int viewWidth;

    private int[][] leadGroups;

    public RecordSettings settings;
    private String filePath;

    public int[][] rawData;
    private float[][] filteredData;
    private float[][] signalData;
    private int[] eventFlags;
    private int[] beatMarks;

    private int[] valueLabels;
    private Bitmap gridBitmap;
    private Bitmap waveBitmap;

    private Canvas gridCanvas;
    private Canvas waveCanvas;

    public Context context;

    private ArrayList<Paint> channelPaints;

    private Paint majorGridPaint = new Paint();
    private Paint minorGridPaint = new Paint();
    private Paint timePaint = new Paint();
    private Paint labelPaint = new Paint();
    private Paint valuePaint = new Paint();
    private Paint markPaint = new Paint();

    private float xScale = 1;
    private float yScale = 1;

    /**
     * yDirection and baseOffsetY change together in toggleDirection. -1 with -195 draws larger
     * values upward; +1 with -45 draws them downward. The scroll clamps branch on yDirection being
     * exactly -1.
     */
    private float yDirection = -1;
    private float baseOffsetY = -195;

    /**
     * Static, so every EcgRenderer shares one horizontal scroll position, and scrolling one
     * instance moves the others too. It is in pixels. Its minimum, minOffsetX, puts time zero at
     * the left edge.
     */
    private static float offsetX;
    private boolean rawDataLoaded = false;
    private boolean useProcessed = true;
    boolean useRawData = false;
    private boolean showEvents = false;

    private float gridSpacing = 1;


    private float minOffsetX;
    private float rightInset;
    private float[] channelOffsets;
    private float[] labelOffsets;
    private int groupIndex;
    private int[] currentLeads;
    private float scrollY = 0;

    private float[] leadBaselines;

    float[] scaledBaselines;

    /**
     * Upper vertical scroll limit; setZoom recomputes it.
     */
    private float maxScrollY = 150;

    SampleStats insightData = new SampleStats();

    public float singleChannelScale = 1.0f;
    public float leadGroupScale = 1.0f;
    public float multiChannelScale = 1.0f;

    private float rowGap = 0;

    private int decimation = 6;

    private ArrayList<Beat> annotations = new ArrayList<>();
    private final float density;

    public EcgRenderer(Context context, int viewHeight, int viewWidth, String filePath, RecordSettings settings) {
        this.context = context;
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.filePath = filePath;
        this.settings = settings;

        // Get screen density for scaling .
        density = this.context.getResources().getDisplayMetrics().density;

        // Initialize lead assignments based on user preferences
        currentLeads = new AppPreferences(context).getTwelveChannelOrder();

        // Create lead groups for the 12-channel pages
        initLeadGroups();
    }


    /**
     * Builds the page cycle. Group 0 stands for all channels, and its three zeros are only a
     * placeholder. Group 1 is the selected leads, and later groups take the unselected leads in
     * ascending order. Example: 12 labels and 3 selected leads give 12 / 3 + 1 = 5 groups. Each
     * selected index must be below ChannelLabels.labels.length.
     */
    private void initLeadGroups() {
        groupIndex = 0; // Start with the first group

        // Early return if no current leads configured
        if (currentLeads == null) {
            return;
        }

        int groupCount; // Number of groups
        int[] leadTracker; // Tracks which leads have been assigned

        // Calculate required number of groups for 12-channel ECG
        groupCount = ChannelLabels.labels.length / currentLeads.length + 1;

        // Initialize group array: [groups][leads per group]
        leadGroups = new int[groupCount][currentLeads.length];

        // Create tracker to ensure all leads are used exactly once
        leadTracker = new int[ChannelLabels.labels.length];

        // First, mark current leads as already assigned
        for (int i : currentLeads) {
            leadTracker[i] = 1;
        }

        // The first group is a fixed placeholder
        leadGroups[0] = new int[]{0, 0, 0};

        // Build the remaining groups
        for (int group = 1; group < leadGroups.length; group++) {
            if (group == 1) {
                // Second group uses current (selected) leads
                leadGroups[group] = currentLeads;
            } else {
                // Fill remaining groups with unassigned leads
                for (int slot = 0; slot < currentLeads.length; slot++) {
                    for (int lead = 0; lead < leadTracker.length; lead++) {
                        if (leadTracker[lead] != 1) {
                            leadGroups[group][slot] = lead;
                            // Once every lead is marked, the remaining slots of the group keep
                            // their default 0.
                            leadTracker[lead] = 1; // Mark as used
                            break; // Move to next lead position
                        }
                    }
                }
            }
        }
    }


    /**
     * Paints one frame onto waveCanvas in this order: vertical grid and time labels, channel
     * labels, waveforms, then markers on top. The caller must copy gridBitmap in first, as
     * scrollBy and seekTo do. initChannelOffsets must have run before the first page is drawn.
     */
    private void drawWaveforms() {

        // === VERTICAL GRID LINES ===
        // Calculate starting position for vertical grid lines (time markers)
        // Find first grid line position accounting for scroll offset
        int firstLine = (int) (offsetX / gridSpacing) + 1;
        float firstLineX = firstLine * gridSpacing - offsetX;

        // Draw vertical grid lines and time labels
        for (int i = 0; firstLineX + i * gridSpacing < viewWidth; i++) {
            // Calculate actual X position of the grid line
            float xposition = firstLineX + i * gridSpacing;

            // Every 5th line is a major grid line
            if ((i + firstLine) % 5 != 0) {
                // Draw minor grid line
                waveCanvas.drawLine(xposition, 0, xposition, viewHeight, minorGridPaint);
            } else {
                // Draw major grid line
                waveCanvas.drawLine(xposition, 0, xposition, viewHeight, majorGridPaint);
            }

            // Add time labels on every 25th line
            if ((i + firstLine) % 25 == 0) {
                // Calculate time position: each unit represents 40ms
                int positionTime = (i + firstLine) * 40 - 5000; // Offset for negative time display

                if (positionTime < 0)
                    // Show placeholder for negative time values
                    waveCanvas.drawText("--:--", xposition, viewHeight / 21, timePaint);
                else
                    // Show formatted time
                    waveCanvas.drawText(EndlessScrollListener.formatDuration(positionTime), xposition, viewHeight / 21, timePaint);
            }
        }


        // === CHANNEL LABELS ===
        // Only show text labels for multi-channel devices
        if (DeviceSettings.deviceTypes[settings.getChannelType()] != DeviceType.ECGo_1_CHANNEL) {

            if (!isFirstGroup()) {

                // Draw the labels of the leads in the current group
                for (int i = 0; i < currentLeads.length; i++) {

                    waveCanvas.drawText(ChannelLabels.labels[currentLeads[i]], 40,
                            leadBaselines[i] + scrollY * yScale * yDirection + i * rowGap, channelPaints.get(currentLeads[i]));
                }

            } else {

                // === FIRST PAGE: label every channel ===
                float yposition, ydifference;

                // Vertical offset of the labels
                ydifference = yScale * 128;
                yposition = viewHeight;

                // Draw the label of each channel on the left
                for (int i = 0; i < signalData.length; i++) {
                    // Labels are placed up from the bottom using labelOffsets in reverse, so
                    // channel i uses entry 11 - i. labelOffsets has 12 entries, so this page
                    // allows at most 12 channels.
                    waveCanvas.drawText(ChannelLabels.labels[i], 13.5f * density + 0.5f,
                            yposition - labelOffsets[labelOffsets.length - i - 1] - ydifference + scrollY * yScale * yDirection + i * rowGap, channelPaints.get(i));
                }
            }
        }

        // === WAVEFORM DRAWING SETUP ===
        // Calculate which samples to draw based on current scroll position
        int sampleIndex = (int) (offsetX / xScale); // Convert screen position to sample index
        // firstSampleX is the screen x of the sample after sampleIndex and lies in (0,
        // xScale]. Example: xScale 2.5 and offsetX 26 give sampleIndex 10, startpos 11 and 27.5 -
        // 26 = 1.5.
        int startpos = sampleIndex + 1; // Next sample position

        // Calculate pixel offset for partial sample display during scrolling
        float firstSampleX = startpos * xScale - offsetX;

        // === MAIN WAVEFORM RENDERING ===
        // Handle different ECG device types and display modes
        switch (DeviceSettings.deviceTypes[settings.getChannelType()]) {

            case ECGo_1_CHANNEL:
                // === SINGLE LEAD ECG ===

                if (!isUsingRawData()) {

                    if (isUsingProcessed()) {

                        // === PROCESSED DATA MODE ===
                        // Draw processed signal for single lead

                        int i;
                        float startXPoint, startYPoint, endYPoint, endXpoint;


                        // Main waveform drawing loop
                        for (i = 0; ((i + sampleIndex) < signalData[0].length - 1)
                                && ((i) * xScale + firstSampleX) <= viewWidth; i++) {

                            // Calculate screen coordinates for line segment
                            startXPoint = firstSampleX + (i) * xScale;
                            // Screen y = (baseOffsetY + scrollY + sample) × yDirection × yScale.
                            // With yDirection -1, baseOffsetY -195 and scrollY 0, a sample of 195
                            // lands on y 0 and a sample of 0 lands at 195 × yScale, so larger
                            // samples are drawn higher. The loop stops one sample short of the end
                            // because each segment also reads the next sample.
                            startYPoint = (baseOffsetY + scrollY + signalData[0][i + sampleIndex]) * yDirection * yScale;
                            endYPoint = (baseOffsetY + scrollY + signalData[0][i + sampleIndex + 1]) * yDirection * yScale;
                            endXpoint = firstSampleX + (i + 1) * xScale;

                            // Draw the waveform segment
                            waveCanvas.drawLine(startXPoint, startYPoint, endXpoint, endYPoint, channelPaints.get(0));
                        }

                    } else {

                        // === FILTERED DATA MODE ===
                        // Draw filtered signal for single lead
                        int i;
                        float startXPoint, startYPoint, endYPoint, endXpoint;

                        // Main waveform drawing loop
                        for (i = 0; ((i + sampleIndex) < signalData[0].length - 1)
                                && ((i) * xScale + firstSampleX) <= viewWidth; i++) {

                            // Calculate screen coordinates for line segment
                            startXPoint = firstSampleX + (i) * xScale;
                            startYPoint = (baseOffsetY + scrollY + filteredData[0][i + sampleIndex]) * yDirection * yScale;
                            endYPoint = (baseOffsetY + scrollY + filteredData[0][i + sampleIndex + 1]) * yDirection * yScale;
                            endXpoint = firstSampleX + (i + 1) * xScale;

                            // Draw the waveform segment
                            waveCanvas.drawLine(startXPoint, startYPoint, endXpoint, endYPoint, channelPaints.get(0));
                        }
                    }

                } else {

                    // === RAW DATA MODE ===
                    // Draw raw signal for single lead
                    int i;
                    float startXPoint, startYPoint, endYPoint, endXpoint;

                    // Main waveform drawing loop
                    for (i = 0; ((i + sampleIndex) < signalData[0].length - 1)
                            && ((i) * xScale + firstSampleX) <= viewWidth; i++) {

                        // Calculate screen coordinates for line segment
                        startXPoint = firstSampleX + (i) * xScale;
                        startYPoint = (baseOffsetY + scrollY + rawData[0][i + sampleIndex]) * yDirection * yScale;
                        endYPoint = (baseOffsetY + scrollY + rawData[0][i + sampleIndex + 1]) * yDirection * yScale;
                        endXpoint = firstSampleX + (i + 1) * xScale;

                        // Draw the waveform segment
                        waveCanvas.drawLine(startXPoint, startYPoint, endXpoint, endYPoint, channelPaints.get(0));
                    }
                }


                break;

            case ECGo_12_CHANNEL:
                // === 12-CHANNEL ECG ===

                if (isFirstGroup()) {
                    // === FIRST PAGE: Show all leads ===

                    if (!isUsingRawData()) {

                        int i, j;

                        // Draw every lead
                        for (j = 0; j < signalData.length; j++) {

                            // Process each data point for current lead
                            for (i = 0; ((i + sampleIndex) < signalData[j].length - 1)
                                    && ((i) * xScale + firstSampleX) <= viewWidth; i += decimation) {

                                // Only the 12-lead first page steps by decimation. Each segment
                                // joins the sample decimation steps back to the sample after i.
                                // before is clamped so the first stride reads sampleIndex itself.
                                int before = i - decimation;  // Previous sample (with decimation offset)
                                if (before < 0) {
                                    before = 0; // Prevent negative array access
                                }

                                if (isUsingProcessed()) {

                                    // === PROCESSED DATA DRAWING ===


                                    waveCanvas.drawLine(
                                            firstSampleX + (i) * xScale, // X1: Current position
                                            (baseOffsetY + scrollY + signalData[j][before + sampleIndex]) * yDirection * yScale + channelOffsets[j] + j * rowGap, // Y1: Previous processed sample
                                            firstSampleX + (i + 1) * xScale, // X2: Next position
                                            (baseOffsetY + scrollY + signalData[j][i + sampleIndex + 1]) * yDirection * yScale + channelOffsets[j] + j * rowGap, // Y2: Next processed sample
                                            channelPaints.get(j) // Use lead-specific color
                                    );

                                } else {

                                    // === FILTERED DATA DRAWING ===


                                    waveCanvas.drawLine(
                                            firstSampleX + (i) * xScale, // X1: Current position
                                            (baseOffsetY + scrollY + filteredData[j][before + sampleIndex]) * yDirection * yScale + channelOffsets[j] + j * rowGap, // Y1: Previous filtered sample
                                            firstSampleX + (i + 1) * xScale, // X2: Next position
                                            (baseOffsetY + scrollY + filteredData[j][i + sampleIndex + 1]) * yDirection * yScale + channelOffsets[j] + j * rowGap, // Y2: Next filtered sample
                                            channelPaints.get(j) // Use lead-specific color
                                    );
                                }
                            }
                        }

                    } else {

                        // === RAW DATA MODE ===
                        int i, j;

                        // Draw every lead using raw data
                        for (j = 0; j < signalData.length; j++) {

                            // Process each sample for current channel
                            for (i = 0; ((i + sampleIndex) < signalData[j].length - 1)
                                    && ((i) * xScale + firstSampleX) <= viewWidth; i += decimation) {

                                int before = i - decimation;  // Apply decimation offset
                                if (before < 0) before = 0;   // Prevent negative access


                                waveCanvas.drawLine(
                                        firstSampleX + (i) * xScale, // X1: Current display position
                                        (baseOffsetY + scrollY + rawData[j][before + sampleIndex]) * yDirection * yScale + channelOffsets[j] + j * rowGap, // Y1: Previous raw sample
                                        firstSampleX + (i + 1) * xScale, // X2: Next display position
                                        (baseOffsetY + scrollY + rawData[j][i + sampleIndex + 1]) * yDirection * yScale + channelOffsets[j] + j * rowGap, // Y2: Next raw sample
                                        channelPaints.get(j) // Use lead-specific color
                                );
                            }
                        }
                    }

                } else {

                    // === SUBSEQUENT PAGES: Show different lead combinations ===

                    if (!isUsingRawData()) {

                        int i, j;

                        // Draw selected leads for current page
                        for (j = 0; j < currentLeads.length; j++) {

                            // Process each sample for current lead
                            for (i = 0; ((i + sampleIndex) < signalData[currentLeads[j]].length - 1)
                                    && ((i) * xScale + firstSampleX) <= viewWidth; i++) {

                                // The row position comes from the lead's slot in the group
                                // (scaledBaselines[j]), while the colour comes from the lead id. A
                                // lead therefore keeps its colour on every page.
                                if (isUsingProcessed()) {

                                    // === PROCESSED DATA FOR PAGE LEADS ===

                                    waveCanvas.drawLine(
                                            firstSampleX + (i) * xScale, // X1: Current display position
                                            (baseOffsetY + scrollY + signalData[currentLeads[j]][i + sampleIndex]) * yDirection * yScale + scaledBaselines[j] + j * rowGap, // Y1: Current processed sample
                                            firstSampleX + (i + 1) * xScale, // X2: Next display position
                                            (baseOffsetY + scrollY + signalData[currentLeads[j]][i + sampleIndex + 1]) * yDirection * yScale + scaledBaselines[j] + j * rowGap, // Y2: Next processed sample
                                            channelPaints.get(currentLeads[j]) // Use lead-specific color (maintains consistent coloring)
                                    );

                                } else {

                                    // === FILTERED DATA FOR PAGE LEADS ===


                                    waveCanvas.drawLine(
                                            firstSampleX + (i) * xScale, // X1: Current display position
                                            (baseOffsetY + scrollY + filteredData[currentLeads[j]][i + sampleIndex]) * yDirection * yScale + scaledBaselines[j] + j * rowGap, // Y1: Current filtered sample
                                            firstSampleX + (i + 1) * xScale, // X2: Next display position
                                            (baseOffsetY + scrollY + filteredData[currentLeads[j]][i + sampleIndex + 1]) * yDirection * yScale + scaledBaselines[j] + j * rowGap, // Y2: Next filtered sample
                                            channelPaints.get(currentLeads[j]) // Use lead-specific color
                                    );
                                }
                            }
                        }

                    } else {

                        // === RAW DATA MODE: Page-specific lead combinations ===
                        int i, j;

                        // Draw selected leads for current page
                        for (j = 0; j < currentLeads.length; j++) {

                            // Process each sample for current lead
                            for (i = 0; ((i + sampleIndex) < signalData[currentLeads[j]].length - 1)
                                    && ((i) * xScale + firstSampleX) <= viewWidth; i++) {


                                waveCanvas.drawLine(
                                        firstSampleX + (i) * xScale, // X1: Current display position
                                        (baseOffsetY + scrollY + rawData[currentLeads[j]][i + sampleIndex]) * yDirection * yScale + scaledBaselines[j] + j * rowGap, // Y1: Current raw sample
                                        firstSampleX + (i + 1) * xScale, // X2: Next display position
                                        (baseOffsetY + scrollY + rawData[currentLeads[j]][i + sampleIndex + 1]) * yDirection * yScale + scaledBaselines[j] + j * rowGap, // Y2: Next raw sample
                                        channelPaints.get(currentLeads[j]) // Use lead-specific color
                                );
                            }
                        }
                    }
                }

                break;
        }

        // === ANNOTATION AND MARKER DRAWING ===
        // Draw all markers, labels, and annotations on top of waveforms

        int markerIndex;

        // Process each visible sample for markers
        for (markerIndex = 0; (((markerIndex + sampleIndex) < signalData[0].length))
                && ((markerIndex) * xScale + firstSampleX) <= viewWidth; markerIndex++) {

            // === BEAT MARKERS ===
            if (beatMarks[markerIndex + sampleIndex] > 0) {

                // The marker loop runs to signalData[0].length, so beatMarks, eventFlags and
                // valueLabels must be at least that long. Each marker x is a sample column from
                // the left edge plus a per-device constant chosen by channel type: rawMarkerOffsets
                // in raw mode, processedMarkerOffsets otherwise. The draw helpers multiply it by
                // xScale.
                if (isUsingRawData()) {

                    // Draw calibration mark for raw data mode
                    drawCalibrationMark(DeviceSettings.rawMarkerOffsets[settings.getChannelType()] + markerIndex);

                } else {

                    // Draw calibration mark for processed data mode
                    drawCalibrationMark(DeviceSettings.processedMarkerOffsets[settings.getChannelType()] + markerIndex);
                }
            }

            // === EVENT LABELS ===
            // Draw event annotations for the listed event codes
            if (showEvents && (eventFlags[markerIndex + sampleIndex] > 0)
                    && ((eventFlags[markerIndex + sampleIndex] == 1)
                    || (eventFlags[markerIndex + sampleIndex] == 15)
                    || (eventFlags[markerIndex + sampleIndex] == 17)
                    || (eventFlags[markerIndex + sampleIndex] == 24)
                    || (eventFlags[markerIndex + sampleIndex] == 27)
                    || (eventFlags[markerIndex + sampleIndex] == 29)
                    || (eventFlags[markerIndex + sampleIndex] == 40)
                    || (eventFlags[markerIndex + sampleIndex] == 42)
                    || (eventFlags[markerIndex + sampleIndex] == 43)
                    || (eventFlags[markerIndex + sampleIndex] == 44)
                    || (eventFlags[markerIndex + sampleIndex] == 45)
                    || (eventFlags[markerIndex + sampleIndex] == 47)
                    || (eventFlags[markerIndex + sampleIndex] == 48)
                    || (eventFlags[markerIndex + sampleIndex] == 49)
                    || (eventFlags[markerIndex + sampleIndex] == 50)
            )) {

                // Only the codes listed in the condition get a label, and each one needs an entry
                // in EcgAnnotationCodes.annotationCodes. The second argument is an absolute sample
                // index shifted by the same constant, so it must stay inside the data arrays.
                if (isUsingRawData()) {

                    // Draw event label for raw data mode
                    drawEventLabelRaw(DeviceSettings.rawMarkerOffsets[settings.getChannelType()] + markerIndex, DeviceSettings.rawMarkerOffsets[settings.getChannelType()] + markerIndex + sampleIndex, eventFlags[markerIndex + sampleIndex]);

                } else {

                    // Draw event label for processed data mode
                    drawEventLabel(DeviceSettings.processedMarkerOffsets[settings.getChannelType()] + markerIndex, DeviceSettings.processedMarkerOffsets[settings.getChannelType()] + markerIndex + sampleIndex, eventFlags[markerIndex + sampleIndex]);
                }
            }

            // === VALUE LABELS ===
            if (valueLabels[markerIndex + sampleIndex] != 0) {

                if (isUsingRawData()) {

                    // Draw value label for raw data mode
                    drawValueLabel(DeviceSettings.rawMarkerOffsets[settings.getChannelType()] + markerIndex, valueLabels[markerIndex + sampleIndex]);

                } else {

                    // Draw value label for processed data mode
                    drawValueLabel(DeviceSettings.processedMarkerOffsets[settings.getChannelType()] + markerIndex, valueLabels[markerIndex + sampleIndex]);
                }
            }
        }
    }


    private boolean isUsingRawData() {
        return useRawData;
    }

    private boolean isUsingProcessed() {
        return useProcessed;
    }


    /**
     * Draws a tick from 13 px above to 12 px below the sample point, plus the code's text, on
     * every visible row. column is the screen column in samples, sample is the absolute sample
     * index into rawData and code is the event code. Used only in raw mode.
     */
    private void drawEventLabelRaw(int column, int sample, int code) {
        // Text offset from the sample point; positive is downward on the canvas.
        float textOffset = 50;

        // Special handling for different annotation types
        if (code == 24 || code == 27 || code == 29 || code == 48) {
            textOffset = -25; // Place these annotations above the waveform
        }

        int lead_id;

        switch (DeviceSettings.deviceTypes[settings.getChannelType()]) {
            case ECGo_1_CHANNEL:

                // Draw vertical line at the annotation position on single ECG channel
                waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + rawData[0][sample]) * yDirection * yScale - 13),
                        column * xScale, (baseOffsetY + scrollY + rawData[0][sample]) * yDirection * yScale + 12, labelPaint);

                // Draw the annotation text label slightly offset horizontally
                waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + rawData[0][sample]) * yDirection * yScale + textOffset), labelPaint);
                break;

            case ECGo_12_CHANNEL:
                if (isFirstGroup()) {
                    for (lead_id = 0; lead_id < signalData.length; lead_id++) {

                        // Draw vertical line at the annotation position on each lead
                        waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + rawData[lead_id][sample]) * yDirection * yScale - 13) + channelOffsets[lead_id] + lead_id * rowGap,
                                column * xScale, (baseOffsetY + scrollY + rawData[lead_id][sample]) * yDirection * yScale + 12 + channelOffsets[lead_id] + lead_id * rowGap, labelPaint);

                        // Draw the annotation text label slightly offset horizontally
                        waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + rawData[lead_id][sample]) * yDirection * yScale + textOffset + channelOffsets[lead_id]) + lead_id * rowGap, labelPaint);

                    }
                } else {

                    for (lead_id = 0; lead_id < currentLeads.length; lead_id++) {

                        // Draw vertical line at the annotation position on each selected lead
                        waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + rawData[currentLeads[lead_id]][sample]) * yDirection * yScale - 13) + scaledBaselines[lead_id] + lead_id * rowGap,
                                column * xScale, (baseOffsetY + scrollY + rawData[currentLeads[lead_id]][sample]) * yDirection * yScale + 12 + scaledBaselines[lead_id] + lead_id * rowGap, labelPaint);

                        // Draw the annotation text label slightly offset horizontally
                        waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + rawData[currentLeads[lead_id]][sample]) * yDirection * yScale + textOffset + scaledBaselines[lead_id]) + lead_id * rowGap, labelPaint);

                    }
                }
                break;
        }
    }

    /**
     * Same layout as drawEventLabelRaw. It reads filteredData when processed mode is off and
     * signalData when it is on, so the mark sits on the curve actually drawn.
     */
    private void drawEventLabel(int column, int sample, int code) {
        float textOffset = 50;

        // Special handling for different annotation types
        if (code == 24 || code == 27 || code == 29 || code == 48) {
            textOffset = -25; // Place these annotations above the waveform
        }

        int lead_id;

        switch (DeviceSettings.deviceTypes[settings.getChannelType()]) {
            case ECGo_1_CHANNEL:
                if (!isUsingProcessed()) {
                    // Draw vertical line at the annotation position on single ECG channel
                    waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + filteredData[0][sample]) * yDirection * yScale - 13),
                            column * xScale, (baseOffsetY + scrollY + filteredData[0][sample]) * yDirection * yScale + 12, labelPaint);

                    // Draw the annotation text label slightly offset horizontally
                    waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + filteredData[0][sample]) * yDirection * yScale + textOffset), labelPaint);
                } else {

                    // Draw vertical line at the annotation position on single ECG channel
                    waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + signalData[0][sample]) * yDirection * yScale - 13),
                            column * xScale, (baseOffsetY + scrollY + signalData[0][sample]) * yDirection * yScale + 12, labelPaint);

                    // Draw the annotation text label slightly offset horizontally
                    waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + signalData[0][sample]) * yDirection * yScale + textOffset), labelPaint);

                }
                break;

            case ECGo_12_CHANNEL:
                if (isFirstGroup()) {
                    for (lead_id = 0; lead_id < signalData.length; lead_id++) {
                        if (!isUsingProcessed()) {
                            // Draw vertical line at the annotation position on each lead
                            waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + filteredData[lead_id][sample]) * yDirection * yScale - 13) + channelOffsets[lead_id] + lead_id * rowGap,
                                    column * xScale, (baseOffsetY + scrollY + filteredData[lead_id][sample]) * yDirection * yScale + 12 + channelOffsets[lead_id] + lead_id * rowGap, labelPaint);

                            // Draw the annotation text label slightly offset horizontally
                            waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + filteredData[lead_id][sample]) * yDirection * yScale + textOffset + channelOffsets[lead_id]) + lead_id * rowGap, labelPaint);
                        } else {
                            // Draw vertical line at the annotation position on each lead
                            waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + signalData[lead_id][sample]) * yDirection * yScale - 13) + channelOffsets[lead_id] + lead_id * rowGap,
                                    column * xScale, (baseOffsetY + scrollY + signalData[lead_id][sample]) * yDirection * yScale + 12 + channelOffsets[lead_id] + lead_id * rowGap, labelPaint);

                            // Draw the annotation text label slightly offset horizontally
                            waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + signalData[lead_id][sample]) * yDirection * yScale + textOffset + channelOffsets[lead_id]) + lead_id * rowGap, labelPaint);

                        }
                    }
                } else {

                    for (lead_id = 0; lead_id < currentLeads.length; lead_id++) {
                        if (!isUsingProcessed()) {
                            // Draw vertical line at the annotation position on each selected lead
                            waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + filteredData[currentLeads[lead_id]][sample]) * yDirection * yScale - 13) + scaledBaselines[lead_id] + lead_id * rowGap,
                                    column * xScale, (baseOffsetY + scrollY + filteredData[currentLeads[lead_id]][sample]) * yDirection * yScale + 12 + scaledBaselines[lead_id] + lead_id * rowGap, labelPaint);

                            // Draw the annotation text label slightly offset horizontally
                            waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + filteredData[currentLeads[lead_id]][sample]) * yDirection * yScale + textOffset + scaledBaselines[lead_id]) + lead_id * rowGap, labelPaint);

                        } else {
                            // Draw vertical line at the annotation position on each selected lead
                            waveCanvas.drawLine(column * xScale, ((baseOffsetY + scrollY + signalData[currentLeads[lead_id]][sample]) * yDirection * yScale - 13) + scaledBaselines[lead_id] + lead_id * rowGap,
                                    column * xScale, (baseOffsetY + scrollY + signalData[currentLeads[lead_id]][sample]) * yDirection * yScale + 12 + scaledBaselines[lead_id] + lead_id * rowGap, labelPaint);

                            // Draw the annotation text label slightly offset horizontally
                            waveCanvas.drawText(EcgAnnotationCodes.annotationCodes[code], column * xScale - 10, ((baseOffsetY + scrollY + signalData[currentLeads[lead_id]][sample]) * yDirection * yScale + textOffset + scaledBaselines[lead_id]) + lead_id * rowGap, labelPaint);

                        }
                    }
                }
                break;
        }
    }

    /**
     * Same size as the grid bitmap, so a single drawBitmap covers it. ARGB_8888 uses 4 bytes per
     * pixel, about 2.6 MB for 1080 × 600.
     */
    private void createWaveBitmap() {
        waveBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        waveCanvas = new Canvas(waveBitmap);
    }

    /**
     * A 45 px tick rising from the bottom edge at the given sample column.
     */
    private void drawCalibrationMark(int column) {
        waveCanvas.drawLine(column * xScale, viewHeight, column * xScale, viewHeight - 45, markPaint);
    }

    private void drawValueLabel(float column, int value) {
        waveCanvas.drawText(value + "", column * xScale, viewHeight - 20, valuePaint);
    }

    /**
     * Scrolls by x pixels horizontally and y signal units vertically, clamps both, and repaints
     * the wave bitmap. The early returns skip the repaint when nothing would move.
     */
    public void scrollBy(int x, int y) {

        // When no horizontal movement is possible, only a possible vertical move goes on
        boolean horizontalBlocked = x == 0
                || ((offsetX == minOffsetX) && (x < 0))
                || ((offsetX == (signalData[0].length * xScale - rightInset)) && (x > 0));

        if (horizontalBlocked) {
            if (y == 0) {
                return;
            }
            if (yDirection == -1.0f) {
                if ((scrollY == -110) && (y < 0)) {
                    return;
                }
                if ((scrollY == maxScrollY) && (y > 0)) {
                    return;
                }
            } else {
                if ((scrollY == 110) && (y > 0)) {
                    return;
                }
                if ((scrollY == -maxScrollY) && (y < 0)) {
                    return;
                }
            }
        }

        // scrollY is in signal units and is added before yScale is applied. Once offsetX has been
        // set to minOffsetX, a vertical-only move still repaints through the positive-offset
        // branch below, because offsetX + 0 is positive.
        scrollY += y;
        if (yDirection == -1.0f) {
            if (scrollY < -110) {
                scrollY = -110;
            }
            if (scrollY > maxScrollY) {
                scrollY = maxScrollY;
            }
        } else {
            if (-scrollY < -110) {
                scrollY = 110;
            }
            if (-scrollY > maxScrollY) {
                scrollY = -maxScrollY;
            }
        }

        if (offsetX + x < minOffsetX) {
            offsetX = minOffsetX;
            // The grid bitmap covers the whole wave bitmap, so copying it in erases the previous
            // frame before the waveforms are redrawn.
            waveCanvas.drawBitmap(gridBitmap, 0, 0, null);
            drawWaveforms();
            return;
        }
        if (offsetX + x > 0) {
            // The view's right edge stops rightInset pixels before the end of the data. Example:
            // 10000 samples at xScale 1.2, rightInset 300 and a 1080 px view stop offsetX at 12000
            // - 300 - 1080 = 10620.
            if (offsetX + x + viewWidth > (signalData[0].length * xScale - rightInset)) {
                offsetX = (signalData[0].length * xScale - rightInset) - viewWidth;
                waveCanvas.drawBitmap(gridBitmap, 0, 0, null);
                drawWaveforms();
                return;
            }
            offsetX += x;
            waveCanvas.drawBitmap(gridBitmap, 0, 0, null);
            drawWaveforms();
        }
    }

    /**
     * insightData is an empty SampleStats until loadData replaces it with the analysis results.
     */
    String buildReport() {

        AbnormalityChecker checker = new AbnormalityChecker(insightData, getYearDifference(), context);
        return checker.getResult();
    }



    /**
     * Get currently rendered waveform bitmap
     *
     * @return The waveform bitmap
     */
    public Bitmap getWaveBitmap() {
        return waveBitmap;
    }

    /**
     * Get number of leads in the current group
     */
    public int getLeadCount() {
        return currentLeads.length;
    }

    /**
     * Get current scroll position in samples
     */
    public float getCurrentTime() {
        return offsetX / xScale;
    }

    /**
     * The patient's age in years when the record was made: the difference of the calendar years
     * of the record's date and the patient's birthday
     */
    int getYearDifference() {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(settings.getCreateDate() * 1000L);
        int currentYear = currentCalendar.get(Calendar.YEAR);

        Calendar ageCalendar = Calendar.getInstance();
        ageCalendar.setTimeInMillis(settings.getBirthday() * 1000L);
        int ageYear = ageCalendar.get(Calendar.YEAR);

        return currentYear - ageYear;
    }

    public ArrayList<Beat> getBeats() {
        return annotations;
    }

    /**
     * Get total number of samples in the data
     */
    public int getSampleCount() {
        // Returns 0 before any data is loaded; otherwise the length of channel 0.
        return rawData != null ? rawData[0].length : 0;
    }

    /**
     * Get Y-axis direction multiplier
     */
    public float getYDirection() {
        return yDirection;
    }

    /**
     * Get X-axis scale factor
     */
    public float getXScale() {
        return xScale;
    }

    /**
     * The file is loaded first, then setZoom runs, because offsetX is reset from the minOffsetX
     * that setZoom computes. There is one paint per entry of EcgColors.channelColors, indexed by
     * channel, so there must be at least as many colours as channels.
     */
    public void initPaints() {

        // Attempt to load raw ECG data from the specified file path.
        rawDataLoaded = loadRawData(filePath);

        // === Grid Paint Setup ===
        // Set up paint for minor grid lines
        minorGridPaint.setStrokeWidth(0);
        minorGridPaint.setColor(EcgColors.grey);

        // Set up paint for major grid lines (thicker)
        majorGridPaint.setColor(EcgColors.grey);
        majorGridPaint.setStrokeWidth(2);
        majorGridPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // === Channel Waveform Paint Setup ===
        // Create a paint for each channel color
        channelPaints = new ArrayList<>();
        for (int c = 0; c < EcgColors.channelColors.length; c++) {
            Paint p = new Paint();
            // Single-channel devices get pink in every paint; only channelPaints.get(0) is used
            // for them.
            if (DeviceSettings.deviceTypes[settings.getChannelType()] != DeviceType.ECGo_1_CHANNEL)
                p.setColor(EcgColors.channelColors[c]);
            else
                p.setColor(EcgColors.pink);
            p.setStrokeWidth(2 * density + 0.5f); // Line thickness scaled for screen
            p.setAntiAlias(true); // Smooth drawing
            p.setTextSize(18 * density + 0.5f); // Font size for labels
            channelPaints.add(p);
        }

        // === Time Label Paint ===
        timePaint.setColor(EcgColors.green);
        timePaint.setTextSize(16 * density + 0.5f);

        // === Value Labels ===
        valuePaint.setColor(EcgColors.darkRed);
        valuePaint.setTextSize(15 * density + 0.5f);

        // === Marker Tick Paint ===
        markPaint.setColor(EcgColors.lightRed);
        markPaint.setStrokeWidth(4);


        // === Initial zoom ===
        if (DeviceSettings.deviceTypes[settings.getChannelType()] != DeviceType.ECGo_1_CHANNEL)
            setZoom(multiChannelScale, 1);
        else
            setZoom(singleChannelScale, 1);

        // Set the initial horizontal scroll offset to its minimum
        offsetX = minOffsetX;

        // === Event Label Paint ===
        labelPaint.setColor(EcgColors.navy);
        labelPaint.setStrokeWidth(2 * density + 0.5f);
        labelPaint.setTextSize(14 * density + 0.5f);
    }


    public boolean isFirstGroup() {
        return groupIndex == 0;
    }


    /**
     * Cycles through the groups and wraps back to 0. setZoom sizes leadBaselines and
     * scaledBaselines from currentLeads and picks maxScrollY by page, so it must run again before
     * a group of another length or page type is drawn.
     */
    void nextLeadGroup() {
        // Check if there are more lead groups to show
        if (groupIndex + 1 < leadGroups.length) {
            // Move to the next group
            groupIndex++;

            // Update the current leads from the selected group
            currentLeads = leadGroups[groupIndex];

        } else {
            // Reached the end, wrap around to the first group
            groupIndex = 0;

            // Set current leads to the first group again
            currentLeads = leadGroups[groupIndex];
        }
    }


    /**
     * Only horizontal lines are baked into the grid bitmap, because they do not move with
     * horizontal scroll. Vertical lines shift with offsetX and are drawn each frame. setZoom and
     * initPaints must already have run, for gridSpacing and the grid paints.
     */
    protected void createGridBitmap() {
        int j;

        // Create an empty bitmap with full view dimensions
        gridBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        gridCanvas = new Canvas(gridBitmap);
        // Set background color of the grid
        gridCanvas.drawColor(EcgColors.white);
        // Draw horizontal grid lines across the entire view height
        for (j = 0; j * gridSpacing < viewHeight; j++) {

            // Every 5th line is a major gridline, others are minor
            if (j % 5 != 0) {
                gridCanvas.drawLine(0, j * gridSpacing, viewWidth, j * gridSpacing, minorGridPaint);
            } else {
                gridCanvas.drawLine(0, j * gridSpacing, viewWidth, j * gridSpacing, majorGridPaint);
            }
        }
    }

    public void resetScroll() {
        offsetX = minOffsetX;
    }


    /**
     * Call this after the constructor and before any scroll or seek. initPaints loads the file and
     * sets the zoom, and the analysis fills every array drawWaveforms reads. Both bitmaps must
     * exist before scrollBy(1, 0) paints the first frame. On failure the context is cast to
     * Activity and finished, so it must be an Activity.
     */
    public void loadData() {

        initPaints();

        if (rawDataLoaded) {

            // === ECG Analysis Processor Setup ===
            ECGSignalProcessor analysisProcessor = new ECGSignalProcessor(rawData, false, settings.getChannelType(), AppPreferences.getAcLineFilterFreqInt(context));

            // Extract processed data from the analysis engine
            eventFlags = analysisProcessor.getPeaks();        // Event codes per sample
            annotations = analysisProcessor.getRanges();
            filteredData = analysisProcessor.getFiltered();   // Filtered signal
            signalData = analysisProcessor.getScores();       // Processed signal
            beatMarks = analysisProcessor.getPeakFlags();          // Flags for heartbeats
            analysisProcessor.getStartFlags();
            analysisProcessor.getEndFlags();
            valueLabels = analysisProcessor.getRateLabels();          // Values shown under the waveform
            insightData = analysisProcessor.getPeakStore();


            createWaveBitmap();
            createGridBitmap();
            // This one-pixel move produces the first paint; there is no separate initial draw.
            scrollBy(1, 0);
        } else {
            Toast.makeText(context, context.getString(R.string.analysis_failed), Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
        }
    }

    public void toggleEvents() {

        // eventFlags stays null until loadData has run the analysis.
        if (eventFlags == null) {
            Toast.makeText(context, "Could not process data analysis for AutoInsight", Toast.LENGTH_SHORT).show();
        } else {
            showEvents = !showEvents;

        }
    }

    /**
     * Always leaves raw mode, then switches between processed and filtered data. Nothing is
     * redrawn here.
     */
    void toggleSignalSource() {
        useRawData = false;
        useProcessed = !isUsingProcessed();
    }

    /**
     * The test reads baseOffsetY rather than yDirection, so the two must stay paired.
     */
    void toggleDirection() {
        if (-45.0f == baseOffsetY) {
            baseOffsetY = -195.0f;
            yDirection = -1.0f;
        } else {
            baseOffsetY = -45.0f;
            yDirection = 1.0f;
        }
    }

    /**
     * Builds twelve equal rows for the first page. gap comes from an integer division of
     * viewHeight, so 600 px and 610 px both give 50. secondGap is 3.5% of the height plus half a
     * row: 21 + 25 = 46 at 600 px, so labelOffsets runs -46, 4, 54 and so on.
     */
    void initChannelOffsets() {
        channelOffsets = new float[12];
        labelOffsets = new float[12];
        float gap = viewHeight / channelOffsets.length;
        float secondGap = viewHeight * 3.5f / 100f + gap / 2f;
        for (int c = 0; c < channelOffsets.length; c++) {
            channelOffsets[c] = c * gap;
            labelOffsets[c] = channelOffsets[c] - secondGap;
        }
    }

    /**
     * The argument is multiplied by xScale, so it is in samples, the same unit getCurrentTime
     * returns; seekTo(getCurrentTime()) restores the position. Nothing is clamped here.
     */
    public void seekTo(float sample) {
        waveCanvas.drawBitmap(gridBitmap, 0, 0, null);
        offsetX = sample * xScale;
        drawWaveforms();
    }

    /**
     * The base file at rawName is opened only for its length, which sets the width of every row of
     * rawData; the row count comes from settings.getChannelCount(). Each channel is read from rawName
     * plus its channel label, one unsigned byte (0–255) per sample. A channel file must not be
     * longer than the base file; a shorter one leaves trailing zeros. Returns false on a null
     * name, an empty file, a file that is missing or cannot be read, or a channel file that ends
     * before its reported length.
     */
    public boolean loadRawData(String rawName) {

        // Validate file path
        if (rawName != null) {
            File cfile = new File(rawName);
            BufferedInputStream inputStream;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(cfile));

                int totalSize = (int) cfile.length();
                if (totalSize == 0) {
                    inputStream.close();
                    return false;
                }
                // Initialize 2D array to hold raw ECG data:
                // Rows = number of channels
                // Cols = number of samples (based on file size)
                rawData = new int[settings.getChannelCount()][totalSize];
                inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }


            for (int c = 0; c < rawData.length; c++) {
                try {
                    // Open the file for the current channel using its label
                    File channelFile = new File(rawName + DeviceSettings.getChannelLabel(settings.getChannelType(), c));
                    BufferedInputStream channelStream = new BufferedInputStream(new FileInputStream(channelFile));
                    int channelSize = (int) channelFile.length();

                    // Abort if file is empty
                    if (channelSize == 0) {
                        channelStream.close();
                        return false;
                    }

                    // === Read All Samples from the Channel File ===
                    for (int i = 0; i < channelSize; i++) {
                        // Reads go through the BufferedInputStream, so these single-byte reads are
                        // served from its buffer rather than the file each time.
                        int value = channelStream.read(); // Read 1 byte
                        if (value == -1) {
                            // End of file reached unexpectedly
                            channelStream.close();
                            return false;
                        }
                        rawData[c][i] = value; // Store byte as int
                    }

                    // Close the channel stream after reading
                    channelStream.close();

                } catch (FileNotFoundException e) {
                    // Channel file not found
                    Toast.makeText(context, context.getString(R.string.data_file_missing), Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                    return false;
                } catch (IOException e) {
                    // File read error
                    Toast.makeText(context, context.getString(R.string.io_exception), Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                    return false;
                } catch (OutOfMemoryError oom) {
                    // Large file size can crash memory
                    Toast.makeText(context, context.getString(R.string.out_of_memory), Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                    return false;
                }
            }
        } else {

            Toast.makeText(context, context.getString(R.string.no_file_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    public void resetScales() {
        this.singleChannelScale = 1.0f;
        // Example: three leads give leadGroupScale 0.667, and 12 device leads give
        // multiChannelScale about 0.208.
        this.leadGroupScale = 2.0f / getLeadCount();
        this.multiChannelScale = 2.5f / DeviceSettings.leadCounts[settings.getChannelType()];
    }

    protected void setZoom(float zoom, float scale) {
        // gridSpacing is 2% of the view height times zoom, so 50 steps fill the height at zoom 1
        // (600 px gives 12 px). yScale spreads the 0–255 byte range over the full height at zoom 1
        // (about 2.35 px per unit at 600 px). xScale fits samplesPerSecond × 0.04 samples into one
        // grid step.
        gridSpacing = viewHeight * 0.1f / 5.0f * zoom;
        yScale = viewHeight * 1.0f / 255.0f * zoom;
        xScale = gridSpacing / (DeviceSettings.samplesPerSecond[settings.getChannelType()] * 0.04f);

        int minOffsetSamples = 5 * DeviceSettings.samplesPerSecond[settings.getChannelType()];
        int rightInsetSamples = 1 * DeviceSettings.samplesPerSecond[settings.getChannelType()];

        leadBaselines = new float[currentLeads.length];
        for (int lid = 0; lid < currentLeads.length; lid++) {
            // Integer arithmetic places each lead at the centre of an equal band, with the
            // fraction truncated. Example: three leads in 600 px give 100, 300 and 500.
            leadBaselines[lid] = viewHeight * (lid * 2 + 1) / (currentLeads.length * 2);
        }

        scaledBaselines = new float[currentLeads.length];
        for (int lid = 0; lid < currentLeads.length; lid++) {
            scaledBaselines[lid] = leadBaselines[lid] * zoom;
        }

        // minOffsetX is 5 × samplesPerSecond samples. One grid step holds samplesPerSecond × 0.04
        // samples, so that is 125 steps, and 125 steps × 40 ms is the 5000 ms the time labels
        // subtract. rightInset is 25 steps. Example: a view 600 px high at zoom 1 with
        // samplesPerSecond 250 gives a 12 px step, xScale 1.2 px per sample, minOffsetX 1500 px and
        // rightInset 300 px.
        minOffsetX = minOffsetSamples * xScale;
        rightInset = rightInsetSamples * xScale;
        // rowGap adds spacing per row only when scale is above 1: scale 1 gives 0, and scale 1.5
        // gives 105 × yScale. Below 1 it is negative and the rows move closer together.
        rowGap = (scale - 1.0f) * 210 * yScale;

        // A larger scale gives a smaller stride on the 12-lead first page. Above 2.3 no branch
        // matches and the previous decimation is kept.
        if (scale <= 0.85f) {
            this.decimation = 7;
        } else if ((scale > 0.85f) && (scale <= 1.1f)) {
            this.decimation = 6;
        } else if ((scale > 1.1f) && (scale <= 1.36f)) {
            this.decimation = 5;
        } else if ((scale > 1.36f) && (scale <= 1.64f)) {
            this.decimation = 4;
        } else if ((scale > 1.64f) && (scale <= 1.92f)) {
            this.decimation = 3;
        } else if ((scale > 1.92f) && (scale <= 2.15f)) {
            this.decimation = 2;
        } else if ((scale > 2.15f) && (scale <= 2.3f)) {
            this.decimation = 1;
        }

        // The vertical scroll limit grows with rowGap so that spread-out rows can still be
        // scrolled into view. The first page, which stacks every channel, allows three times
        // rowGap.
        if (DeviceSettings.deviceTypes[settings.getChannelType()] != DeviceType.ECGo_1_CHANNEL) {
            if (isFirstGroup()) {
                maxScrollY = 150 + rowGap * 3;
            } else {
                maxScrollY = 150 + rowGap / 4.5f;
            }
        } else {
            maxScrollY = 150;
        }

        // scrollY is clamped again because maxScrollY may just have shrunk. With yDirection -1 the
        // range is -110 to maxScrollY; otherwise it is mirrored to -maxScrollY to 110.
        if (yDirection == -1.0f) {
            if (scrollY < -110) {
                scrollY = -110;
            }
            if (scrollY > maxScrollY) {
                scrollY = maxScrollY;
            }
        } else {
            if (-scrollY < -110) {
                scrollY = 110;
            }
            if (-scrollY > maxScrollY) {
                scrollY = -maxScrollY;
            }
        }
    }

}
