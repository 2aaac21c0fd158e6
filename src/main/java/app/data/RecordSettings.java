package app.data;

import com.belberex.ecgo.common.DeviceSettings;

public class RecordSettings {
    private int sampleRate;
    private int gain;
    private int leads;
    private int duration;
    private String label;
    /**
     * channelType is public and never checked on write, so it can hold any int. Only getChannelCount
     * clamps it.
     */
    public int channelType;
    private int speed;
    private int ageLimit;
    private int weightMin;
    private int heightMin;
    private int weightMax;
    private int heightMax;
    private int sampleCount;

    public int getActivityLevel() {
        return speed;
    }

    public int getCreateDate() {
        return sampleRate;
    }

    public int getHeight() {
        return duration;
    }

    public int getHighBpm() {
        return heightMin;
    }

    public int getRecordType() {
        return heightMax;
    }

    public void setHeartRateHigh(int heightMin) {
        this.heightMin = heightMin;
    }

    /**
     * This returns the DeviceSettings.channelCounts entry for channelType, not the index itself.
     */
    public int getChannelCount() {
        // out-of-range indexes fall back to the first entry
        if( channelType >= DeviceSettings.channelCounts.length || channelType < 0) return DeviceSettings.channelCounts[0];
        return DeviceSettings.channelCounts[channelType];
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * The value is stored unchecked. RecordWaveData.loadWaveData uses it directly as an index into
     * the DeviceSettings tables.
     */
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getDuration() {
        return ageLimit;
    }

    public int getResultId() {
        return weightMax;
    }

    public void setId(int heightMax) {
        this.weightMax = heightMax;
    }

    public int getWeight() {
        return gain;
    }

    public void setSmoke(int leadCount) {
        this.leads = leadCount;
    }

    public void setWeight(int gain) {
        this.gain = gain;
    }

    public void setActivityLevel(int speed) {
        this.speed = speed;
    }

    public void setCreateDate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setHeight(int duration) {
        this.duration = duration;
    }

    public int getLowBpm() {
        return weightMin;
    }

    public void setHeartRateLow(int weightMin) {
        this.weightMin = weightMin;
    }

    public String getSymptoms() {
        return label;
    }


    public void setTimeCount(int ageLimit) {
        this.ageLimit = ageLimit;
    }


    public void setUpdateDate(int reservedC) {

    }

    public int getSmoke() {
        return leads;
    }

    public void setSymptoms(String label) {
        this.label = label;
    }

    public void setAutoAnalysis(int reservedJ) {

    }

    public void setDoctorId(int reservedM) {

    }

    public void setRecordType(int weightMax) {
        this.heightMax = weightMax;
    }

    public void setStatusRequest(int reservedO) {

    }

    public void setColor(int reservedP) {

    }

    public void setHeartRateAverage(int reservedB) {

    }

    public int getBirthday() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

}
