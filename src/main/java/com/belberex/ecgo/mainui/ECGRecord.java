package com.belberex.ecgo.mainui;

/**
 * Field holder. id starts at -1 rather than 0.
 */
public class ECGRecord {
    int id = -1;
    int ecgId;
    public int getId() {
        return id;
    }

    public int getEcgId() {
        return ecgId;
    }

    float ratio;

    public float getRatio() {
        return ratio;
    }

    String avatarUrl;
    String senderName;
    String title;
    String address;
    String dateText;
    int gender;
    int age;
    String colorCode;
    String resultText;
    String result;

    public String getSenderName() {
        return senderName;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * This returns the same field as getAvatarUrl.
     */
    public String getAvatarPath() {
        return avatarUrl;
    }

    String receiverName;
    String note;
    String receiverAddress;
    String senderAvatar;
    String receiverAvatar;

    int birthday;
    int timeSend;
    int timeSent;
    int timeReceiver;
    int timeReceived;
    int timeAnswer;
    int timeAnswered;
    int timeRefused;
    int countdown;

    /**
     * Package-private, so only classes in this package can create one.
     */
    ECGRecord() {

    }
}
