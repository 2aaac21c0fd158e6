/*
 * Gives a SurfaceView under Robolectric a surface that really draws. The holder's lockCanvas wraps
 * a new bitmap, and dispatchDraw later paints that same bitmap into the view's own drawing. The
 * posted field is the only state the two share, so a picture of the screen shows whatever went
 * into the most recent lockCanvas. Callbacks learn of the surface only once the view is attached.
 */
package com.belberex.ecgo.ECGDrawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * The drawing surface that Robolectric does not make (test helper; use with @Config(shadows = ...)): as
 * on a device it is created after the view is attached, lockCanvas gives a canvas the size of the
 * view (null while it has none), and what the app posts is drawn with the view, so that a picture of
 * the screen shows it.
 */
@Implements(SurfaceView.class)
public class DrawingSurfaceShadow extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private Bitmap posted;
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            // A view not yet laid out has zero size, and a bitmap cannot be zero wide or high, so
            // the caller gets no canvas until layout has happened.
            if (view.getWidth() == 0 || view.getHeight() == 0) return null;
            // Every lock replaces the bitmap, so only the last frame the app drew is kept and
            // shown.
            posted = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(posted);
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // Posted to the main looper rather than called here, so surfaceCreated runs after
        // attachment has finished.
        view.post(() -> {
            // Iterates a copy, so a callback that registers or removes callbacks cannot disturb
            // the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        });
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        // Before the first lock nothing is painted, and the view draws as an empty surface.
        if (posted != null) canvas.drawBitmap(posted, 0, 0, null);
    }
}
