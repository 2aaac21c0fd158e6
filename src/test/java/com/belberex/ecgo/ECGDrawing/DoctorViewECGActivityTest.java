/*
 * Opens DoctorViewECGActivity under Robolectric, either from the main screen's pending list or
 * from hand-built row intents. It checks the drawn record and its analysis, stepping between a
 * patient's records, touch scrolling and zoom, lead paging, menu options and the screens the
 * viewer starts. Each test resets StandInServer and signs a doctor in, and open waits until the
 * view and its record exist before any assertion. Expected rates and fields are read back from the
 * server's records, and DrawingSurfaceShadow is installed as a Robolectric shadow for every test.
 */
package com.belberex.ecgo.ECGDrawing;

import static app.api.requests.RequestLayerTest.signIn;
import static app.api.requests.RequestLayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.PopupMenu;

import app.data.RecordSettings;
import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.MainScreenTest;
import com.belberex.ecgo.mainui.MultiDrawerActivity;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The ECG viewer opened as a request row opens it, against the stand-in's synthesised records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurfaceShadow.class)
public class DoctorViewECGActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
    }

    private static void signInAs(String email, String password) {
        // Signs in from a throwaway activity so that the session exists before the viewer is
        // built.
        signIn(Robolectric.buildActivity(Activity.class).setup().get(), email, password);
    }

    /** The extras a pending request row (sender given, compose button) or an answered row hands over. */
    static Intent rowIntent(int ecgId, Integer sender) {
        // The compose flag is true exactly when a sender id is given, as for a pending row; an
        // answered row passes null and gets no sender extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorViewECGActivity.class)
                .putExtra("user_avatar_extra", "---")
                .putExtra("user_main_ecg_extra", ecgId)
                .putExtra("is_show_compose_btn", sender != null);
        return sender == null ? intent : intent.putExtra("sender_server_id_extra", (int) sender);
    }

    /** Shows the viewer and waits until its record is drawn. */
    static DoctorViewECGActivity open(Intent intent) {
        // visible() attaches the window. The wait covers both the creation of the view and the
        // arrival of the record.
        DoctorViewECGActivity viewer = Robolectric.buildActivity(DoctorViewECGActivity.class, intent).setup().visible().get();
        waitFor(() -> viewer.ecgView != null && viewer.ecgView.ecgInfo != null);
        return viewer;
    }

    private static void chooseOption(DoctorViewECGActivity viewer, int itemId) {
        // Inflates the same menu as the options button and hands the item straight to
        // onMenuItemClick, so no popup is ever shown.
        PopupMenu menu = new PopupMenu(viewer, viewer.findViewById(R.id.doctorViewEcgOptionButton));
        menu.inflate(R.menu.actionmenu);
        viewer.onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The viewer as the main screen's pending row of that patient opens it. */
    public static DoctorViewECGActivity openFromPendingList(String patient) {
        MultiDrawerActivity main = MainScreenTest.tapPendingRequest(patient);
        // The main screen starts the viewer for a result, and that recorded intent builds the
        // viewer here.
        return open(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    @Test
    public void oneLeadRecordIsAnalysedToTheStandInsRateAndItsDetailsShowTheRecord() throws Exception {
        DoctorViewECGActivity viewer = openFromPendingList("Ivan Sokolov");
        JSONObject record = server.record(101);
        assertEquals("ECG #101", text(viewer, R.id.doctorEcgTitle));
        // Lead 0's sample count divided by TIME_COUNT must be 960 samples per unit.
        assertEquals(960, viewer.ecgView.drawer.rawData[0].length / record.getInt("TIME_COUNT"));
        // The analysed average may differ from the server's NHIPTIMTB by up to 3.
        assertEquals(record.getInt("NHIPTIMTB"), viewer.ecgView.ecgInfo.heartRate.getAverage(), 3);

        viewer.findViewById(R.id.doctorShowRecInfoBtn).performClick();
        Intent started = shadowOf(viewer).getNextStartedActivity();
        // The details button starts an activity without asking for a result, and that activity is
        // built from the recorded intent.
        ECGRecDetailedInfoDoctorView details = Robolectric.buildActivity(ECGRecDetailedInfoDoctorView.class, started).setup().get();
        assertEquals("Record #101", text(details, R.id.CreateDateDoctorPatientView));
        assertEquals("From " + record.getInt("NHIPTIMTHAP") + " to " + record.getInt("NHIPTIMCAO"),
                text(details, R.id.LowBpmDoctorPatientView));
        assertEquals("20", text(details, R.id.DurationDoctorPatientView));
        assertEquals("Chest pain", text(details, R.id.SubstancesDoctorPatientView));
        assertEquals("1 channel(s)", text(details, R.id.NrChannelDoctorPatientView));
        // The details screen shows the same average rate the viewer computed.
        assertEquals(Integer.toString(viewer.ecgView.ecgInfo.heartRate.getAverage()), text(details, R.id.AVBpmDoctorPatientView));

        // a record sent with no symptoms
        viewer.ecgView.onRecordLoaded(record.put("TRIEUCHUNG", ""));
        // put returns the same record with TRIEUCHUNG now empty, and it is fed straight to
        // onRecordLoaded, so the new details screen shows the no-symptom message.
        viewer.findViewById(R.id.doctorShowRecInfoBtn).performClick();
        details = Robolectric.buildActivity(ECGRecDetailedInfoDoctorView.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        assertEquals(viewer.getString(R.string.err_no_symptom_recorded), text(details, R.id.SubstancesDoctorPatientView));
    }

    @Test
    public void twelveLeadRecordIsAnalysedToTheStandInsRate() throws Exception {
        assertTwelveLeadsAtTheStandInsRate(openFromPendingList("Mai Le"), server.record(103));
    }

    /** Mai's record 103 drawn with its 12 leads at 360 samples/s and analysed to the stand-in's rate. */
    public static void assertTwelveLeadsAtTheStandInsRate(DoctorViewECGActivity viewer, JSONObject record) throws Exception {
        // The length is checked on the last lead, index 11.
        assertEquals(12, viewer.ecgView.drawer.rawData.length);
        assertEquals(360, viewer.ecgView.drawer.rawData[11].length / record.getInt("TIME_COUNT"));
        assertEquals(record.getInt("NHIPTIMTB"), viewer.ecgView.ecgInfo.heartRate.getAverage(), 3);
    }

    @Test
    public void nextAndPreviousLoadThePatientsOtherRecords() {
        signInAs("anna.doctor@example.com", "heart123");
        // an answered row: patient 11 has records 101, 102 and 106
        DoctorViewECGActivity viewer = open(rowIntent(102, null));
        // Each option loads its record in the background, so each step waits on the result id:
        // next from 102 gives 106, and previous twice gives 102, then 101.
        chooseOption(viewer, R.id.ActionGetNextEcgAnalysis);
        waitFor(() -> viewer.ecgView.ecgInfo.record.getResultId() == 106);
        assertEquals(1, viewer.ecgView.drawer.rawData.length);
        chooseOption(viewer, R.id.ActionGetPrevEcgAnalysis);
        waitFor(() -> viewer.ecgView.ecgInfo.record.getResultId() == 102);
        chooseOption(viewer, R.id.ActionGetPrevEcgAnalysis);
        waitFor(() -> viewer.ecgView.ecgInfo.record.getResultId() == 101);
        // After the walk the rate is analysed anew for record 101, within 3 of its NHIPTIMTB.
        assertEquals(server.record(101).optInt("NHIPTIMTB"), viewer.ecgView.ecgInfo.heartRate.getAverage(), 3);
    }

    /** A touch with the given pointers at (x, y) pairs. */
    private static MotionEvent touch(int action, float... xy) {
        // The pointer count is half the coordinate count, so an odd trailing value is ignored.
        // Pointer ids run 0, 1 and so on.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all zero, and the
        // x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragScrollsAndPinchZoomsTheTrace() {
        signInAs("anna.doctor@example.com", "heart123");
        DoctorViewECGActivity viewer = open(rowIntent(101, 11));
        EcgRenderer drawer = viewer.ecgView.drawer;
        // Start time and scale are read before the gesture; the time that a drag advances equals
        // the pixels dragged divided by the scale.
        float start = drawer.getCurrentTime(), scale = drawer.getXScale();
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 200));
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 201, 200));
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200));
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 200));
        // dragged 200 px to the left in two moves: the trace moves on by 100 px
        assertEquals(start + 100 / scale, drawer.getCurrentTime(), 1);

        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // The second finger's pointer index, 1, is packed into the action with
        // ACTION_POINTER_INDEX_SHIFT.
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        // Each finger moves 50 px outward. The tolerance is a hundredth of the starting scale.
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 250, 200));
        // the fingers spread from 100 to 200 px apart: twice the zoom
        assertEquals(2 * scale, drawer.getXScale(), scale / 100);
    }

    @Test
    public void aViewerWithoutItsRecordTakesTouchesAndClosesAndAMissingRecordFileClosesItsScreen() {
        signInAs("anna.doctor@example.com", "heart123");
        // a record the server does not have: it never arrives
        DoctorViewECGActivity viewer = Robolectric.buildActivity(DoctorViewECGActivity.class, rowIntent(999, 11)).setup().visible().get();
        // Waits only for the view, because record 999 never arrives.
        waitFor(() -> viewer.ecgView != null);
        // Dragging and pinching before any record has loaded must not throw.
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 200));
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200));
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 250, 200));
        // the record's details, its reply and IntelliDiag have nothing to show yet
        viewer.findViewById(R.id.doctorShowRecInfoBtn).performClick();
        viewer.findViewById(R.id.doctorComposeButton).performClick();
        chooseOption(viewer, R.id.ActionInfo);
        // None of the three actions started an activity.
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());
        // Destroying the surface drops the renderer, leaving drawer null.
        viewer.ecgView.surfaceDestroyed(viewer.ecgView.getHolder());
        assertEquals(null, viewer.ecgView.drawer);

        // a renderer of a recording file that is not there
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // loadData on a missing file finishes the activity that owns the renderer and shows the
        // analysis_failed toast.
        new EcgRenderer(screen, 600, 800, screen.getFilesDir() + "/missing.ecg", new RecordSettings()).loadData();
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.analysis_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageButtonStepsThroughTheLeadGroupsAndTheOptionsSwitchTheTrace() {
        signInAs("anna.doctor@example.com", "heart123");
        DoctorViewECGActivity viewer = open(rowIntent(103, 12));
        EcgRenderer drawer = viewer.ecgView.drawer;
        float dragged = 0;
        // all twelve leads, the three chosen ones, then the other nine three at a time, and round again
        for (int page = 1; page <= 4; page++) {
            // Each press moves to the next three-lead page, which is never the first group, until
            // the fifth press.
            viewer.findViewById(R.id.doctorResetViewBtn).performClick();
            assertFalse(drawer.isFirstGroup());
            assertEquals(3, drawer.getLeadCount());
            // The trace is dragged 200 px on the first of these pages only; the later pages keep
            // that position.
            if (page == 1) {
                viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 200));
                viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200));
                viewer.ecgView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 200));
                dragged = drawer.getCurrentTime();
            }
        }
        // each later page opens where the drag left the trace, and its first frame moves on 1 px
        assertEquals(dragged + 3 / drawer.getXScale(), drawer.getCurrentTime(), 1);
        // After four pages the time is the dragged time plus three one-pixel steps, one per later
        // page, within 1. The fifth press returns to the first group.
        viewer.findViewById(R.id.doctorResetViewBtn).performClick();
        assertTrue(drawer.isFirstGroup());

        // The options are checked only by their effects: ResumeView sets the y direction to 1,
        // Stop turns useRawData on, and PauseView turns it off.
        chooseOption(viewer, R.id.ActionResumeView);
        assertEquals(1f, drawer.getYDirection(), 0);
        chooseOption(viewer, R.id.ActionStop);
        assertTrue(drawer.useRawData);
        chooseOption(viewer, R.id.ActionPauseView);
        assertFalse(drawer.useRawData);
    }

    @Test
    public void patientScreenShowsTheStandInsPatient() {
        // Registers Picasso's provider under the app's authority so that Picasso can be set up
        // during the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belberex.ecgo.com.squareup.picasso");
        signInAs("anna.doctor@example.com", "heart123");
        DoctorViewECGActivity viewer = open(rowIntent(101, 11));
        viewer.findViewById(R.id.doctorShowPatientInfoBtn).performClick();
        Intent started = shadowOf(viewer).getNextStartedActivity();
        ActivityController<DoctorPatientRecordInfoActivity> screen = Robolectric.buildActivity(DoctorPatientRecordInfoActivity.class, started).setup();
        DoctorPatientRecordInfoActivity patient = screen.get();
        // The patient arrives in the background, and the job field being filled shows it has
        // loaded.
        waitFor(() -> "Engineer".equals(text(patient, R.id.patient_job)));
        assertEquals("Ivan Sokolov", text(patient, R.id.patient_fullname));
        assertEquals("Hypertension", text(patient, R.id.patient_medical_history));
        assertEquals("Aspirin", text(patient, R.id.patient_contraindicating));
        assertEquals("178", text(patient, R.id.patient_height));
        assertEquals("B", text(patient, R.id.patient_blood_group));
        assertEquals("Married", text(patient, R.id.patient_marriage));

        // turned: the system builds the screen and its patient anew
        DoctorPatientRecordInfoActivity turned = screen.recreate().get();
        // The recreated screen loads the patient again and ends with one fragment, not one per
        // creation.
        waitFor(() -> "Engineer".equals(text(turned, R.id.patient_job)));
        assertEquals("Ivan Sokolov", text(turned, R.id.patient_fullname));
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void intelliDiagShowsASlowRecordsVerdictAndComposesOnlyForAPendingRequest() {
        signInAs("minh.doctor@example.com", "pulse456");
        // record 105: 56 bpm, patient 13 (an adult)
        DoctorViewECGActivity viewer = open(rowIntent(105, 13));
        // For record 105 the dialog text must report bradycardia and end with the rhythm's name.
        chooseOption(viewer, R.id.ActionInfo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String verdict = ((TextView) dialog.findViewById(R.id.contentIntelliDiag)).getText().toString();
        assertTrue(verdict, verdict.contains("Found bradycardia") && verdict.endsWith("Sinus Bradycardia"));

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On a pending request the positive button starts the composer with request code 64 and
        // the viewer's record JSON as its extra.
        ShadowActivity.IntentForResult composer = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(DoctorReportComposerActivity.class.getName(), composer.intent.getComponent().getClassName());
        assertEquals(64, composer.requestCode);
        assertEquals(viewer.ecgView.recordJson.toString(), composer.intent.getStringExtra("json_compose_extra_info"));

        // an answered request's viewer offers no reply
        DoctorViewECGActivity answered = open(rowIntent(105, null));
        // The same record opened as an answered row: the positive button starts nothing.
        chooseOption(answered, R.id.ActionInfo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(answered).getNextStartedActivityForResult());
    }
}
