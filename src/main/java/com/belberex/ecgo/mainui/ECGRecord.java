/*
 * Holds record fields for this package. Only typeId, createdDate, moneyAmount, additionalData,
 * imageUrl and fullName have getters, and there are no setters, so only code in this package can
 * read or write the other fields.
 */
package com.belberex.ecgo.mainui;

/**
 * Field holder. typeId starts at -1 rather than 0.
 */
public class ECGRecord {
    int typeId = -1;
    int createdDate;
    public int getTypeId() {
        return typeId;
    }

    public int getCreatedDate() {
        return createdDate;
    }

    float moneyAmount;

    public float getMoneyAmount() {
        return moneyAmount;
    }

    String fullName;
    String additionalData;
    String userName;
    String imageUrl;
    String titleVi;
    int applyDate;
    int moneyLeft;
    String senderName;
    String newVersionName;
    String currency;

    public String getAdditionalData() {
        return additionalData;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFullName() {
        return fullName;
    }

    String contentVi;
    String titleEn;
    String contentEn;
    String contentRu;
    String titleRu;

    int sendTime;
    int fromTime;
    int childType;
    int toTime;
    int withdrawDate;
    int recordsToDiagnose;
    int requestId;
    int percent;
    int reason;

    /**
     * The constructor is package-private, so only this package can create instances. Fields keep
     * their Java defaults of 0 and null, except typeId.
     */
    ECGRecord() {

    }
}
