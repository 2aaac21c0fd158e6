/*
 * Renders a record whose wave data is already in memory, handing the given RecordWaveData to
 * EcgRenderer as its raw data.
 */
package com.belberex.ecgo.ECGDrawing;

import android.content.Context;

import app.data.RecordWaveData;

public class ECGRecordDrawer extends EcgRenderer {

    RecordWaveData analysisData;

    public ECGRecordDrawer(Context appCtx, int viewHeight, int viewWidth, String filePath, RecordWaveData sourceData) {
        super(appCtx, viewHeight, viewWidth, filePath, sourceData);
        analysisData = sourceData;
    }

    @Override
    public boolean loadRawData(String key)
    {
        // The key is ignored and loading always reports success.
        rawData = analysisData.getWaveData();
        return true;
    }
}
