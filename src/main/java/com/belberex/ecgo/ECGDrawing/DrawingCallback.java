package com.belberex.ecgo.ECGDrawing;

public interface DrawingCallback
{
  /**
   * A list row asks to open an ECG: the ECG's id, its sender's id and the sender's avatar URL.
   */
  void onDrawingEvent(int ecgId, int senderId, String avatarUrl);
}
