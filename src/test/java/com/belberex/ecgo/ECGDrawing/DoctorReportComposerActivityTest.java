/*
 * Runs the whole reply path under Robolectric. The main screen's pending row opens the ECG viewer,
 * whose compose button starts DoctorReportComposerActivity for a result, and the tests check the
 * composer's send, cancel and back paths. setUp stops at the recorded compose intent, and each
 * test builds the composer from it through openComposer. Sent conclusions are read back from
 * StandInServer, and results are passed by hand with receiveResult from composer to viewer and
 * from viewer to the main screen.
 */
package com.belberex.ecgo.ECGDrawing;

import static app.api.requests.RequestLayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.MainScreenTest;
import com.belberex.ecgo.mainui.MultiDrawerActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** Writing and sending the conclusion of a pending request, from its ECG, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurfaceShadow.class)
public class DoctorReportComposerActivityTest {
    private StandInServer server;
    private MultiDrawerActivity main;
    /**
     * The recorded start requests, main screen to viewer and viewer to composer. Their intents are
     * reused to build activities and to route results back.
     */
    private ShadowActivity.IntentForResult toViewer;
    private DoctorViewECGActivity viewer;
    private ShadowActivity.IntentForResult compose;

    /** Signs Anna in, taps pending request 201 (record 101 of patient 11) on the main screen and taps compose. */
    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        // Signs in through MainScreenTest and taps that patient's pending row, leaving the
        // viewer's start request recorded on the main screen.
        main = MainScreenTest.tapPendingRequest("Ivan Sokolov");
        toViewer = shadowOf(main).getNextStartedActivityForResult();
        viewer = DoctorViewECGActivityTest.open(toViewer.intent);
        viewer.findViewById(R.id.doctorComposeButton).performClick();
        compose = shadowOf(viewer).getNextStartedActivityForResult();
        // The composer must have been started for a result, because receiveResult below finds that
        // request by its intent.
        assertEquals(64, compose.requestCode);
    }

    /** The composer as the viewer starts it: above the viewer in its task. */
    private DoctorReportComposerActivity openComposer() {
        DoctorReportComposerActivity composer = Robolectric.buildActivity(DoctorReportComposerActivity.class, compose.intent).setup().get();
        // Marked as not the task root, since the viewer sits beneath it.
        shadowOf(composer).setIsTaskRoot(false);
        return composer;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AlertDialog shownDialog() {
        // Idles first so that a dialog posted by the click has been shown before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void conclusionSentFromAPendingRequestReachesTheStandInAndItsIdGoesBackToTheList() throws Exception {
        DoctorReportComposerActivity composer = openComposer();
        assertEquals("Ivan Sokolov", text(composer, R.id.composer_name));
        assertEquals("84", text(composer, R.id.composer_weight));
        // Only the BMI category suffix is fixed here; the message shows the whole text if the
        // check fails.
        assertTrue(text(composer, R.id.composer_bmi), text(composer, R.id.composer_bmi).endsWith(" - Overweight"));
        // born 1 January 1965, the record of 31 December 2024: 59; born 1 December 1965, a record of 1 June 2024: 58
        assertEquals("59", text(composer, R.id.composer_age));
        // Rewrites BIRTHDAY and CREATE_DATE in the JSON extra and builds a second composer from
        // the changed intent. The age is computed from those two fields, and here it comes out one
        // lower.
        JSONObject later = new JSONObject(compose.intent.getStringExtra("json_compose_extra_info"))
                .put("BIRTHDAY", -128865600).put("CREATE_DATE", 1717243200);
        compose.intent.putExtra("json_compose_extra_info", later.toString());
        assertEquals("58", text(openComposer(), R.id.composer_age));

        ((Spinner) composer.findViewById(R.id.symptomSpinner)).setSelection(1);
        // Idles so that the spinner's selection listener runs and fills the symptom text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sinus bradycardia.", text(composer, R.id.symptomText));
        ((EditText) composer.findViewById(R.id.noteText)).setText("Repeat at rest.");
        Spinner priority = composer.findViewById(R.id.priosity_spinner);
        // Index 2 shows "Serious" and reaches the server as COLOR 2.
        priority.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Serious", ((TextView) priority.getSelectedView().findViewById(R.id.image_caption_text)).getText().toString());

        composer.findViewById(R.id.sendResultButton).performClick();
        // Confirms the send dialog. The wait ends once the composer finishes after sending.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(composer::isFinishing);

        JSONObject request = server.request(201);
        assertEquals(1, request.getInt("STATUS"));
        // KETLUAN joins the symptom text and the note with a newline. Request 201 moves to STATUS
        // 1 while request 203 keeps 0.
        assertEquals("Sinus bradycardia.\nRepeat at rest.", request.getString("KETLUAN"));
        assertEquals(2, request.getInt("COLOR"));
        assertEquals(0, server.request(203).getInt("STATUS"));

        // the viewer passes the sent request's id on to the pending list that opened it
        assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());
        // sent_ecg_id carries the answered request's id; 0 is the default read back when it is
        // missing.
        assertEquals(201, shadowOf(composer).getResultIntent().getIntExtra("sent_ecg_id", 0));
        shadowOf(viewer).receiveResult(compose.intent, Activity.RESULT_OK, shadowOf(composer).getResultIntent());
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(201, shadowOf(viewer).getResultIntent().getIntExtra("sent_ecg_id", 0));

        // the pending list drops the request, and the answered list shows it with its conclusion
        shadowOf(main).receiveResult(toViewer.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        RecyclerView pending = main.findViewById(R.id.request_item_list_view);
        // After the main screen gets the result, its pending list holds one item, down from two.
        assertEquals(1, pending.getAdapter().getItemCount());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_answered, 0);
        // Idles so that the drawer action's fragment transaction commits. The answered list fills
        // later, hence the wait on its children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView answered = main.findViewById(R.id.my_recycler_view);
        waitFor(() -> answered.getChildCount() > 0);
        assertEquals("Ivan Sokolov", text(answered.getChildAt(0), R.id.top_line_txt));
        assertEquals("Sinus bradycardia.\nRepeat at rest.", text(answered.getChildAt(0), R.id.status_view));
    }

    @Test
    public void sendingWithBothFieldsEmptyShowsTheInformationDialogAndSendsNothing() throws Exception {
        DoctorReportComposerActivity composer = openComposer();
        // Both the symptom and the note are left empty.
        composer.findViewById(R.id.sendResultButton).performClick();
        AlertDialog info = shownDialog();
        assertEquals(composer.getString(R.string.key_message_send_report_doctorp_1),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the information dialog keeps the composer open, and request 201 stays at
        // STATUS 0.
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(composer.isFinishing());
        assertEquals(0, server.request(201).getInt("STATUS"));
    }

    @Test
    public void cancelAsksBeforeLeavingAndBackLeavesOnlyWhenPressedTwiceWithinASecondAndAHalf() throws Exception {
        DoctorReportComposerActivity composer = openComposer();
        composer.findViewById(R.id.ecgBackBtn).performClick();
        // The cancel dialog's negative button keeps the composer open.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(composer.isFinishing());

        // The first Back press only arms the exit. Waiting 1.6 s lets it lapse, so the next press
        // arms it again instead of leaving.
        composer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        composer.onBackPressed();
        assertFalse(composer.isFinishing());
        // A third press right after the second falls inside the 1.5 s window and finishes the
        // composer.
        composer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(composer.isFinishing());

        DoctorReportComposerActivity again = openComposer();
        again.findViewById(R.id.ecgBackBtn).performClick();
        // Confirming cancel finishes the composer without sending anything.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(0, server.request(201).getInt("STATUS"));
    }
}
