/*
 * Holds the settings of one recording as plain fields with accessors, and turns the channel index
 * into a channel count through DeviceSettings.channelCounts. Some setters and getters pair up
 * under different names: setHeartRateHigh with getHighBpm, setHeartRateLow with getLowBpm,
 * setTimeCount with getDuration, and setId with getResultId. Each field's setter stores the value
 * as given, and fields that were never set read back as 0 or null.
 */
package app.data;

import com.belberex.ecgo.common.DeviceSettings;

public class RecordSettings {
    /**
     * createDate and birthday are ints stored as given. Nothing here converts them to dates or
     * checks them.
     */
    private int createDate;
    private int weight;
    private int smoke;
    private int height;
    private String symptoms;
    /**
     * channelType is public and never checked on write, so it can hold any int. Only getChannelCount
     * clamps it.
     */
    public int channelType;
    private int activityLevel;
    private int duration;
    private int lowBpm;
    private int highBpm;
    private int resultId;
    private int recordType;
    private int birthday;

    public int getActivityLevel() {
        return activityLevel;
    }

    public int getCreateDate() {
        return createDate;
    }

    public int getHeight() {
        return height;
    }

    public int getHighBpm() {
        return highBpm;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setHeartRateHigh(int highBpm) {
        this.highBpm = highBpm;
    }

    /**
     * This returns the DeviceSettings.channelCounts entry for channelType, not the index itself.
     */
    public int getChannelCount() {
        // out-of-range indexes fall back to the first entry
        if( channelType >= DeviceSettings.channelCounts.length || channelType < 0) return DeviceSettings.channelCounts[0];
        // Suppose channelCounts has 3 entries. A channelType of 1 then returns channelCounts[1],
        // while -1 or 3 fails the check above and returns channelCounts[0]. The fallback itself
        // needs at least one entry in channelCounts.
        return DeviceSettings.channelCounts[channelType];
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * This stores the index without the range check that getChannelCount applies, so
     * getChannelType can return an index that channelCounts doesn't have.
     */
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getDuration() {
        return duration;
    }

    public int getResultId() {
        return resultId;
    }

    public void setId(int resultId) {
        this.resultId = resultId;
    }

    public int getWeight() {
        return weight;
    }

    public void setSmoke(int smoke) {
        this.smoke = smoke;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLowBpm() {
        return lowBpm;
    }

    public void setHeartRateLow(int lowBpm) {
        this.lowBpm = lowBpm;
    }

    public String getSymptoms() {
        return symptoms;
    }


    public void setTimeCount(int duration) {
        this.duration = duration;
    }


    public void setUpdateDate(int updateDate) {

    }

    public int getSmoke() {
        return smoke;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public void setAutoAnalysis(int autoAnalysis) {

    }

    public void setDoctorId(int doctorId) {

    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setStatusRequest(int statusRequest) {

    }

    public void setColor(int color) {

    }

    public void setHeartRateAverage(int heartRateAverage) {

    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

}
