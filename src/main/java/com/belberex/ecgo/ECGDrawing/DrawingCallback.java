package com.belberex.ecgo.ECGDrawing;

public interface DrawingCallback
{
  /**
   * Every drawing event arrives here, identified by its code, with a resource id and a text
   * payload.
   */
  void onDrawingEvent(int eventCode, int resourceId, String payload);
}
