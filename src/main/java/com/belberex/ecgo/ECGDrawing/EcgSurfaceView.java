package com.belberex.ecgo.ECGDrawing;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ecg.analysis.DiagnosisReport;
import app.data.RecordSettings;
import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;

/**
 * Hosts one record's ECG trace. The renderer exists only after surfaceCreated, and only when both
 * recordKey and recordSource are non-null. Until then, the public methods guarded by a drawer null
 * check do nothing. Touches drive either a drag scroll or a pinch zoom.
 */
public class EcgSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private String recordKey;
    EcgRenderer drawer;
    SurfaceHolder holder;
    int viewHeight;
    int viewWidth;
    RecordSettings recordSource;

    //touch:
    TouchMode touchMode = TouchMode.DRAG;

    float touchStartX = 0f;
    float touchStartY = 0f;
    float dragX = 0f;
    float dragY = 0f;

    float startSpan = 0f;
    float zoomLevel = 1.0f;
    float zoomAnchor = 0f;
    PointF midPoint = new PointF();
    float midpointSample = 0f;
    public enum TouchMode {
        ZOOM,
        DRAG,
        CANCEL
    }


    public EcgSurfaceView(Context context, AttributeSet attrs, String recordKey,
                          int viewHeight, int viewWidth, RecordSettings recordSource) {
        super(context, attrs);
        new Marker() {};
        this.recordKey = recordKey;
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);
        setKeepScreenOn(true);
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.recordSource = recordSource;

    }


    /**
     * Applies a scroll of (dx, dy) to the renderer, then blits the resulting wave bitmap. This
     * happens between lockCanvas and unlockCanvasAndPost, so every frame posted already includes
     * the scroll.
     */
    private void drawFrame(int dx, int dy) {
        Canvas canvas = holder.lockCanvas();
        drawer.scrollBy(dx, dy);
        canvas.drawBitmap(drawer.getWaveBitmap(), 0, 0, null);
        holder.unlockCanvasAndPost(canvas);
    }

    // requestTag 19871107 selects the first lead group, 19890605 the other one
    private void redrawChannel(int requestTag){
        // The new lead group opens at the sample now at the left edge, wherever a drag or pinch
        // left it.
        float targetLocation= drawer.getCurrentTime();
        float maxLocation=drawer.getSampleCount() - DeviceSettings.samplesPerSecond[this.drawer.settings.getChannelType()]*1;
        float minLocation=DeviceSettings.samplesPerSecond[this.drawer.settings.getChannelType()]*5;
        // Clamped to [displayWidth * 5, sampleCount - displayWidth]. The lower bound is tested
        // first. Example: width 100 and 5000 samples give the range 500 to 4900.
        if (targetLocation <= minLocation) targetLocation=minLocation;
        else if (targetLocation >= maxLocation) targetLocation=maxLocation;

        Canvas canvas = holder.lockCanvas();
        // Single-channel devices always use singleChannelScale, whatever requestTag is. The other
        // device types pick a scale by tag. An unknown tag leaves the zoom unchanged.
        if(DeviceSettings.deviceTypes[this.drawer.settings.getChannelType()] != DeviceSettings.DeviceType.ECGo_1_CHANNEL){
            if(requestTag == 19871107)
                drawer.setZoom(drawer.multiChannelScale,1.0f);
            else if(requestTag == 19890605)
                drawer.setZoom(drawer.leadGroupScale,1.0f);
        }else
            drawer.setZoom(drawer.singleChannelScale,1.0f);
        // The grid is rebuilt after setZoom so it matches the new scale. seekTo comes after it, so
        // the wave is placed at the clamped position under that scale.
        drawer.createGridBitmap();
        drawer.seekTo(targetLocation);
        canvas.drawBitmap(drawer.getWaveBitmap(), 0, 0, null);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Same clamping as redrawChannel. Here the base scale is multiplied by the current pinch
     * zoomLevel, and the lead group comes from the renderer instead of a tag.
     */
    private void redrawZoomed() {
        // midpointSample was taken at pinch start as the sample under the midpoint, and
        // zoomAnchor * viewWidth equals midPoint.x. So this backs off the midpoint's width in
        // samples at the current x scale. Example: currentTime 1000, midPoint.x 300, xScale 2
        // gives midpointSample 1150 and target 1000.
        float targetLocation= midpointSample - zoomAnchor * viewWidth / drawer.getXScale();
        float maxLocation=drawer.getSampleCount() - DeviceSettings.samplesPerSecond[this.drawer.settings.getChannelType()]*1;
        float minLocation=DeviceSettings.samplesPerSecond[this.drawer.settings.getChannelType()]*5;
        if (targetLocation <= minLocation) targetLocation=minLocation;
        else if (targetLocation >= maxLocation) targetLocation=maxLocation;

        Canvas canvas = holder.lockCanvas();
        if(DeviceSettings.deviceTypes[this.drawer.settings.getChannelType()] != DeviceSettings.DeviceType.ECGo_1_CHANNEL){
            if(this.drawer.isFirstGroup())
                drawer.setZoom(drawer.multiChannelScale * zoomLevel, zoomLevel);
            else
                drawer.setZoom(drawer.leadGroupScale*zoomLevel,zoomLevel);
        }else
            drawer.setZoom(drawer.singleChannelScale*zoomLevel,zoomLevel);

        drawer.createGridBitmap();
        drawer.seekTo(targetLocation);
        canvas.drawBitmap(drawer.getWaveBitmap(), 0, 0, null);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Midpoint x as a share of the view width. Example: x 300 with viewWidth 600 gives 0.5.
     */
    private float getNormalizedX() {
        return midPoint.x / viewWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Without a renderer there is no trace to scroll or zoom yet.
        if (drawer == null) {
            return true;
        }
        // Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
        // caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //one finger pressed
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //two or more fingers pressed
                startSpan = getFingerSpacing(event);
                // Spans of 10 px or less never enter ZOOM. This keeps startSpan, which divides in
                // the zoom formula, away from zero.
                if (startSpan > 10f) {
                    computeMidpoint(midPoint, event);
                    zoomAnchor = getNormalizedX();
                    midpointSample = drawer.getCurrentTime() + midPoint.x / drawer.getXScale();
                    touchMode = TouchMode.ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //a finger lifted
                touchMode = TouchMode.CANCEL;
                break;
            case MotionEvent.ACTION_UP:
                //entire touch event complete
                touchMode = TouchMode.DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TouchMode.DRAG) {
                    //simple drag
                    dragX = event.getX();
                    dragY = event.getY();
                    // The distance is measured from the point scrolled to so far. The x delta is
                    // cast to int before the halving, so it truncates: 81 px becomes 40. The y
                    // delta is divided by 30 and signed by the renderer's y direction.
                    int dx = (int) (touchStartX - dragX) / 2;
                    int dy = (int) ((dragY-touchStartY)* drawer.getYDirection()/30);
                    drawFrame(dx, dy);
                    // The start point moves on by what was scrolled, so the next move scrolls only
                    // its own distance, and the pixels the divisions dropped carry over.
                    touchStartX -= dx * 2;
                    touchStartY += dy * 30 * drawer.getYDirection();
                    touchMode = TouchMode.DRAG;
                } else if (touchMode == TouchMode.ZOOM) {
                    //handle pinch
                    float span = getFingerSpacing(event);
                    if (span > 10) {           // ignore pinches with the fingers too close together
                        float previousZoom = zoomLevel;
                        // Scales the zoom by span / startSpan. Example: startSpan 200, span 220
                        // and zoom 1.0 give 1.1.
                        zoomLevel = (span - startSpan) * previousZoom / startSpan + previousZoom;
                        // No redraw while both the old and the new level lie beyond the same
                        // limit. Otherwise the level is clamped to [0.75, 2.3].
                        if (!(previousZoom >= 2.3f && zoomLevel >= 2.3f) && !(previousZoom <= 0.75f && zoomLevel <= 0.75f)) {
                            if (zoomLevel > 2.3f) zoomLevel = 2.3f;
                            if(zoomLevel < 0.75f) zoomLevel = 0.75f;
                            // Only a redrawn step moves the baseline, so the next ratio is
                            // relative to this span.
                            startSpan = span;
                            redrawZoomed();
                        } else {
                            // Still beyond the limit: the level stays at the one drawn.
                            zoomLevel = previousZoom;
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Reads pointer indices 0 and 1, so it needs two pointers down. It is only called on
     * POINTER_DOWN or in ZOOM mode, which POINTER_UP leaves.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (recordKey != null && recordSource != null) {
            drawer = new EcgRenderer(getContext(), viewHeight, viewWidth, recordKey, recordSource);
            // Scales, channel offsets and data are prepared, in this order, before the first
            // bitmap is drawn.
            drawer.resetScales();
            drawer.initChannelOffsets();
            drawer.loadData();
            Canvas canvas = holder.lockCanvas();
            canvas.drawBitmap(drawer.getWaveBitmap(), 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (drawer != null) {
            drawer.resetScroll();
        }
        LoadingDialog.hideLoading();
    }

    /**
     * Advances to the next lead group, then redraws with the tag that matches it. drawFrame(1, 0)
     * posts one more frame through the scroll path.
     */
    public void showNextLeadGroup() {
        if (drawer != null) {
            drawer.nextLeadGroup();
            if(drawer.isFirstGroup()) {
                redrawChannel(19871107);
            }else{
                redrawChannel(19890605);
            }
            drawFrame(1, 0);
        }
    }

    public void toggleSignalSource() {
        if (drawer != null) {
            // Toggles the renderer's signal source and posts a fresh frame.
            drawer.toggleSignalSource();
            drawFrame(1, 0);
        }
    }

    public void toggleDirection(){
        if (drawer != null){
            // Toggles the renderer's direction and posts a fresh frame.
            drawer.toggleDirection();
            drawFrame(1,0);
        }
    }

    public void showRawData(){
        // A one-way switch. Once raw data is on, later calls do nothing.
        if (drawer != null && !drawer.useRawData){
            drawer.useRawData = true;
            drawFrame(1,0);
        }
    }

    public void toggleEvents(){
        if (drawer!= null){
            // Toggles the renderer's events and posts a fresh frame.
            drawer.toggleEvents();
            drawFrame(1,0);
        }
    }

    public int getChannelType(){
        return recordSource.getChannelType();
    }

    /**
     * Needs the renderer, because the report is built from its data: the dialog shows the
     * findings and the likely diagnosis. Without a renderer nothing is shown.
     */
    public void showInfoDialog(int deviceType) {
        if (drawer == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(R.drawable.ic_launcher_round);
        builder.setTitle("IntelliDiag");
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.diagnos_interpret, null);

        DiagnosisReport diagnosisReport=new DiagnosisReport(drawer.insightData, drawer.getYearDifference(),getContext(), drawer.getBeats(),deviceType);

        //evaluations form begin
        TextView contentIntelliDiag = dialogView.findViewById(R.id.contentIntelliDiag);
        contentIntelliDiag.setText(diagnosisReport.buildReport());
       //evaluations form end

        builder.setView(dialogView);
        builder.setPositiveButton("Compose", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // as the viewer's compose button does; a viewer shown without it has no reply to compose
                ((DoctorViewECGActivity) getContext()).composeButton.callOnClick();
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }



}
