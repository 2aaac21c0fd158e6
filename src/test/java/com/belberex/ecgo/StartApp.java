/*
 * Moves from screen to screen the way the device does: it takes the intent the current activity
 * started and builds that activity through Robolectric. Between steps it idles the main looper for
 * a second of fake time. Where a result comes later, such as sign-in, the pending list or the ECG
 * fetch, it waits on waitFor before going on. save draws the window's decor view into a bitmap, so
 * DrawingSurfaceShadow is needed for the ECG's surface to show up in the picture.
 */
package com.belberex.ecgo;

import static app.api.requests.RequestLayerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.ECGDrawing.DrawingSurfaceShadow;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import standin.StandInServer;

/**
 * The README's start command (not a test: surefire runs it only when named): launches the app's
 * launcher activity as Android would, against the stand-in server, walks through the intro slides
 * with Next, signs a seeded doctor in, skips "what's new", opens the first pending request, and saves a PNG of each screen it
 * reaches under target/screens: the slides, login, what's new, the main screen with the doctor's pending
 * requests, and that request's drawn ECG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp-xhdpi", shadows = DrawingSurfaceShadow.class)
public class StartApp {
    /**
     * Numbers the saved pictures in the order save is called, so the files sort in the order the
     * screens were reached.
     */
    private int shot = 0;

    @Test
    public void start() throws IOException {
        // The app's requests go to this server for the whole run.
        StandInServer.start();
        // the host creates no content provider: this one, declared in the manifest, gives Picasso its context
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belberex.ecgo.com.squareup.picasso");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(launch);
        View next = screen.findViewById(R.id.btn_next);
        // The same Next button is clicked until the slides activity finishes itself; a launcher
        // screen without btn_next skips the loop.
        while (next != null && !screen.isFinishing()) {
            save(screen);
            next.performClick();
            // A second of fake time lets the slide change and any finish take effect before the
            // next picture or check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // the login screen: a seeded doctor signs in
        screen = next(screen);
        save(screen);
        ((EditText) screen.findViewById(R.id.username_input_label)).setText("anna.doctor@example.com");
        ((EditText) screen.findViewById(R.id.password_input_label)).setText("heart123");
        screen.findViewById(R.id.login_btn).performClick();
        Activity login = screen;
        // Sign-in answers later, so the next screen is taken only once the login activity has
        // started one.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // what's new, skipped
        screen = next(screen);
        save(screen);
        screen.findViewById(R.id.appintro_skip).performClick();
        // the main screen, once the pending requests have come
        screen = next(screen);
        RecyclerView pending = screen.findViewById(R.id.request_item_list_view);
        // The list fills only after the server answers, and the first row is needed for the tap
        // below.
        waitFor(() -> pending.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(screen);
        // the first request's ECG, once it has been fetched, analysed and drawn
        pending.getChildAt(0).findViewById(R.id.item_session_container).performClick();
        screen = next(screen);
        // The viewer shows a dialog while the ECG loads; the picture is taken once it has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(screen);
    }

    /** Starts what the screen started, as Android would. */
    private static Activity next(Activity from) {
        // getNextStartedActivity consumes the intent, so each started activity is launched only
        // once.
        Activity screen = launch(shadowOf(from).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup and visible attach the views to a shown window, so they get sizes for save and
            // a surface for the drawing shadow.
            return Robolectric.buildActivity(type, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            // A started component that is not a class on the test path ends the walk here.
            throw new IllegalStateException(e);
        }
    }

    private void save(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the window must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third picture of an activity class X is saved as 03-X.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
