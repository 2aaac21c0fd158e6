/*
 * Fetches one ECG record from the server and paints its waveform onto this surface. When the
 * surface is created, loadRecord reads the active user and requests the record by fileId through
 * startAnalysis. A successful response reaches onRecordLoaded through analysisCallback. That
 * method fills the shared analysisData, builds a fresh ECGRecordDrawer, stores ecgInfo and draws
 * the drawer's bitmap. recordJson and userId keep only the first record loaded, while
 * analysisData, recordId and ecgInfo are overwritten on every response.
 */
package com.belberex.ecgo.ECGDrawing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import app.data.HealthRecord;
import app.data.RecordWaveData;
import app.data.UserInfoStore;
import app.ecg.analysis.SampleStats;
import app.api.requests.ItemRequest;
import app.api.requests.NextEcgDialog;
import app.api.requests.PreviousEcgDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.belberex.ecgo.R;
import com.belberex.ecgo.common.ChannelLabels;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.mainui.ResponseCallback;

import org.json.JSONObject;

public class ECGDrawingView extends EcgSurfaceView {

	/**
	 * Empty listener: the OK action adds nothing beyond the snackbar's own dismissal.
	 */
	private View.OnClickListener snackbarAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) { }
	};

	/**
	 * Selects which request class startAnalysis sends: ItemRequest, NextEcgDialog or
	 * PreviousEcgDialog.
	 */
	public enum AnalysisMode {Current, Next, Prev}
	/**
	 * Failed responses and other request codes are dropped without any message, so nothing new is
	 * drawn for them.
	 */
	ResponseCallback analysisCallback = new ResponseCallback() {
		@Override
		public void onResponse(boolean status, int statusCode, JSONObject data, int requestCode) {
		// 9, 10 and 11 are the current, next and previous record requests
		if(requestCode == 9 || requestCode == 10 || requestCode == 11){
			if (status) {
				onRecordLoaded(data);
			}
		}
		}
	};

	/**
	 * Overwritten by every loaded record; it holds the same value as analysisData's id.
	 */
	int recordId;
	/**
	 * One instance reused for every load, so each response overwrites the previous record's fields
	 * in place.
	 */
	RecordWaveData analysisData = new RecordWaveData();
	/**
	 * Set by the first successful load; it keeps recordJson and userId from changing afterwards.
	 */
	boolean infoLoaded = false;
	/**
	 * Server id of the record to request; loadRecord sends it as the id query parameter.
	 */
	int fileId;
	JSONObject recordJson;
	int userId;
	/**
	 * May be null; it is only touched when a one-channel record loads.
	 */
	FloatingActionButton pageButton;
	/**
	 * Null until the first successful response; it is replaced on each later one.
	 */
	EcgInfo ecgInfo;

	/**
	 * What the viewer's record details read of the loaded record: its values, the heart rate the
	 * analysis computed and the automatic verdict.
	 */
	static class EcgInfo {
		final RecordWaveData record;
		final SampleStats heartRate;
		private final String autoReport;

		EcgInfo(RecordWaveData record, SampleStats heartRate, String autoReport) {
			this.record = record;
			this.heartRate = heartRate;
			this.autoReport = autoReport;
		}

		String getAutoReport() {
			return autoReport;
		}
	}

	/**
	 * The last super argument is null. The record is not requested here but in surfaceCreated,
	 * once the surface exists.
	 */
	public ECGDrawingView(Context appCtx, AttributeSet attribs, String recordKey, int viewHeight, int viewWidth, int fileId, FloatingActionButton fab)
	{
		super(appCtx, attribs, recordKey, viewHeight, viewWidth, null);
		this.fileId = fileId;
		pageButton = fab;
	}

	/**
	 * activeUser must already be set for its token, which loadRecord does before calling
	 * here. All three modes send the same query. Without a network only a short snackbar is shown.
	 */
	public void startAnalysis(AnalysisMode mode, String dataQuery) {
		// Make start analysis to api server
		if (DeviceSettings.isNetworkAvailable(getContext())) {
			switch (mode) {
				case Current:
					ItemRequest dialog = new ItemRequest(getContext(), analysisCallback, dataQuery);
					dialog.setAuthToken(activeUser.getAccessToken());
					dialog.start();
					dialog.show();
					break;
				case Next:
					NextEcgDialog nextDialog = new NextEcgDialog(getContext(), analysisCallback, dataQuery);
					nextDialog.setAuthToken(activeUser.getAccessToken());
					nextDialog.start();
					nextDialog.show();
					break;
				case Prev:
					PreviousEcgDialog previousDialog = new PreviousEcgDialog(getContext(), analysisCallback, dataQuery);
					previousDialog.setAuthToken(activeUser.getAccessToken());
					previousDialog.start();
					previousDialog.show();
					break;
			}
		}else{
			// Anchored to this view, so it appears in whatever layout holds the drawing surface.
			Snackbar snackbar = Snackbar.make(ECGDrawingView.this, getResources().getString(R.string.no_network_connection), Snackbar.LENGTH_SHORT);
			snackbar.setAction(getResources().getString(R.string.message_ok), snackbarAction);
			snackbar.show();
		}
	}
	/**
	 * Null until loadRecord runs; startAnalysis dereferences it in every branch.
	 */
	HealthRecord activeUser;
	public void loadRecord() {
		activeUser = UserInfoStore.loadActiveUser(getContext());
		// For example, fileId 42 gives the query "?id=42".
		String query = "?id=" + fileId;
		startAnalysis(AnalysisMode.Current, query);
	}

	@Override
	public int getChannelType(){
		return analysisData.getChannelType();
	}

	/**
	 * Each new surface starts another request, so the record is fetched again whenever the surface
	 * is recreated.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder aHolder) {
		loadRecord();
	}

	public void onRecordLoaded(JSONObject data)
	{
		// A missing key gives 0, and the value indexes both channelCounts and labelsByType.
		int typeNumbChannel = data.optInt("NUMB_CHANNEL_TYPE");
		String[] encodedChannels = new String[DeviceSettings.channelCounts[typeNumbChannel]];
		for (int channel = 0; channel < DeviceSettings.channelCounts[typeNumbChannel]; ++channel) {
			// Channel 0 comes from LINKDATA; channel n comes from "ECG_CHANNEL_" followed by
			// labelsByType[type][n].
			if (channel == 0) {
				encodedChannels[channel] = data.optString("LINKDATA");
			} else {
				encodedChannels[channel] = data.optString("ECG_CHANNEL_" + ChannelLabels.labelsByType[typeNumbChannel][channel]);
			}
		}
		// TIME_COUNT falls back to 30 when absent, and the same fallback is used for setTimeCount
		// below.
		analysisData.loadWaveData(encodedChannels, typeNumbChannel, data.optInt("TIME_COUNT", 30));
		// Missing numeric fields fall back to 1, missing names and symptoms to "---" and a missing
		// phone to "".
		analysisData.setId(data.optInt("ID", 1));
		analysisData.setHeartRateHigh(data.optInt("NHIPTIMCAO", 1));
		analysisData.setHeartRateAverage(data.optInt("NHIPTIMTB", 1));
		analysisData.setHeartRateLow(data.optInt("NHIPTIMTHAP", 1));
		// The record type is fixed at 2, whatever the response contains.
		analysisData.setRecordType(2);
		analysisData.setTimeCount(data.optInt("TIME_COUNT", 30));
		analysisData.setCreateDate(data.optInt("CREATE_DATE", 1));
		analysisData.setSymptoms(data.optString("TRIEUCHUNG", "---"));
		analysisData.setUpdateDate(data.optInt("UPDATE_DATE", 1));
		analysisData.setWeight(data.optInt("WEIGHT", 1));
		analysisData.setHeight(data.optInt("HEIGHT", 1));
		analysisData.setActivityLevel(data.optInt("ACTIVITYLEVEL", 1));
		analysisData.setSmoke(data.optInt("SMOKE", 1));
		analysisData.setAutoAnalysis(data.optInt("AUTOANALYSIS", 1));
		analysisData.setDoctorId(data.optInt("USERID_DOCTOR", 1));
		analysisData.setStatusRequest(data.optInt("STATUS_REQUEST", 1));
		analysisData.setColor(data.optInt("COLOR", 1));
		analysisData.setPhone(data.optString("PHONE", ""));
		analysisData.setBirthday(data.optInt("BIRTHDAY", 1));
		analysisData.setBloodGroup(data.optInt("BLOODGROUP", 1));
		analysisData.setGender(data.optInt("GENDER", 1));
		analysisData.setPatientName(data.optString("FULLNAME", "---"));
		analysisData.setRequestId(data.optInt("REQUESTID", 1));
		analysisData.setUserId(data.optInt("USERID", 1));
		recordId = data.optInt("ID", 1);
		// Keep the first record's info once, without its wave data
		if(!infoLoaded){
			// recordJson is the response object itself, so removing LINKDATA changes data too; the
			// wave was already read into analysisData above.
			recordJson = data;
			recordJson.remove("LINKDATA");
			userId = data.optInt("USERID", 1);
			infoLoaded = true;
		}
		// A new drawer is built for every loaded record, using the current viewHeight and viewWidth.
		drawer = new ECGRecordDrawer(getContext(), viewHeight, viewWidth, "", analysisData);
		// ecgInfo is built from the drawer's insightData and buildReport only after these three
		// calls and loadData have run.
		drawer.resetScales();
		drawer.initChannelOffsets();
		drawer.loadData();
		ecgInfo = new EcgInfo(analysisData, drawer.insightData, drawer.buildReport());
		// lockCanvas returns null when the surface is not available; then nothing is drawn, though
		// ecgInfo has already been updated.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null)
		{
			canvas.drawBitmap(drawer.getWaveBitmap(), 0, 0, null);
			holder.unlockCanvasAndPost(canvas);
		}
		// Only the one-channel device type hides the button; other types leave its visibility as
		// it was.
		if(DeviceSettings.deviceTypes[analysisData.getChannelType()] == DeviceSettings.DeviceType.ECGo_1_CHANNEL) {
			if (null != pageButton) {
				pageButton.hide();
			}
		}
	}
}
