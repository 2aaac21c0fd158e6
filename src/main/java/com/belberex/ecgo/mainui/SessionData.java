/*
 * Plain value holder for thirteen fields: four strings and nine ints, each with a matching getter
 * and setter. There is no constructor, so until a setter runs the strings read null and the ints
 * read 0, and a caller cannot tell an unset int from one set to 0.
 */
package com.belberex.ecgo.mainui;

/**
 * Holder for one ECG request's values. Setters store values as given, with no range or null
 * checks, and none of them calls the on...Changed methods.
 */
public class SessionData {

    private String avatarUrl;
    private String address;
    private String result;
    private String senderName;
    /**
     * id, ecgId and senderId are three separate ints; no setter fills or derives one from another.
     */
    private int id;
    private int timeSend;
    private int color;
    private int timeAnswer;
    private int ecgId;
    private int birthday;
    private int senderId;
    private int gender;
    /**
     * Unlike the other fields, age is package-private, so classes in com.belberex.ecgo.mainui can
     * read and write it without the accessors.
     */
    int age;

    /**
     * Like the other int getters, this returns 0 if setBirthday has not run.
     */
    public int getBirthday() {
        return birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public String getResult() {
        return result;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public int getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setTimeAnswer(int timeAnswer) {
        this.timeAnswer = timeAnswer;
    }

    public int getTimeAnswer() {
        return timeAnswer;
    }

    public int getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(int timeSend) {
        this.timeSend = timeSend;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getColor() {
        return color;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Writes the same field that same-package code may also set directly, so getAge returns
     * whichever write came last.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setEcgId(int ecgId) {
        this.ecgId = ecgId;
    }

    public int getEcgId() {
        return ecgId;
    }

    public void onStatusChanged(int hasDevices) {

    }

    public void onMessage(String message) {

    }

    public void onOffsetChanged(int offset) {

    }

    public void onIndexChanged(int index) {

    }

    public void onLimitChanged(int limit) {

    }

    public void onRowsChanged(int rows) {

    }

    public void onSizeChanged(int size) {

    }


}
