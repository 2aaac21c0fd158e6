package app.data;

/**
 * This is a plain holder for one ECG record with its owner, doctor and patient details. No setter
 * checks its argument; each stores the value exactly as given, so ranges and nulls are the
 * caller's concern. Nothing here is written to the database. Reading and writing rows is done
 * elsewhere, and the fields do not map one to one onto the table columns.
 */
public class HealthRecord {
    private int serverId;
    private int ownerId;

    /**
     * The String fields start null and their getters return null until set. Callers that display
     * them need their own fallback.
     */
    private String patientName;
    private String ownerName;

    /**
     * category, status and severity are plain ints. No range is checked here, so any value a
     * caller passes is kept.
     */
    private int category;
    private int status;

    private int severity;
    private int ratingValue;

    private String recordUuid;

    private int serverStatus;

    //HOSPITAL INFO
    private int doctorId;
    private String doctorName;
    private String hospitalName;

    //User information
    private int ageYears;
    private int heightCm;
    private int weightKg;

    private String diagnosis;
    private String symptoms;

    //data
    private int durationSeconds;
    private int ecgType;

    /**
     * This is held as an int, while the start and end timestamps are long. A value above
     * Integer.MAX_VALUE cannot be stored here without truncation.
     */
    private int updatedAt;

    private int heartRate;
    private int bpmHigh;
    private int bpmAverage;
    private int pulse;

    //request info
    private String imageLink;
    private String imageLocation;

    //status
    private boolean uploadFlag = false;
    private boolean syncedFlag = false;
    private boolean favoriteFlag = false;
    private boolean analyzedFlag = false;
    private boolean ratedFlag = false;
    private boolean deletedFlag = false;
    private String patientCode;
    /**
     * These two are package-private, unlike the other fields, so any class in app.data can read or
     * write them without going through the accessors.
     */
    long startTimestamp;
    long endTimestamp;

    public int getHeartRate() {
        return heartRate;
    }

    public int getPulse() {
        return pulse;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public int getAgeYears() {
        return ageYears;
    }

    public boolean isUploadFlag() {
        return uploadFlag;
    }

    public boolean isSyncedFlag() {
        return syncedFlag;
    }

    public boolean isFavoriteFlag() {
        return favoriteFlag;
    }

    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public boolean isAnalyzedFlag() {
        return analyzedFlag;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public boolean isRatedFlag() {
        return ratedFlag;
    }

    public void setBpmAverage(int bpmAverage) {
        this.bpmAverage = bpmAverage;
    }

    public int getBpmAverage() {
        return bpmAverage;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    public int getBpmHigh() {
        return bpmHigh;
    }

    public void setBpmHigh(int bpmHigh) {
        this.bpmHigh = bpmHigh;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getStatus() {
        return status;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setHeightCm(int heightCm) {
        this.heightCm = heightCm;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setAgeYears(int ageYears) {
        this.ageYears = ageYears;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public int getRatingValue() {
        return ratingValue;
    }

    public int getSeverity() {
        return severity;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public int getHeightCm() {
        return heightCm;
    }

    public String getPatientName() {
        return patientName;
    }

    public int getEcgType() {
        return ecgType;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public void setSyncedFlag(boolean syncedFlag) {
        this.syncedFlag = syncedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public void setRatedFlag(boolean ratedFlag) {
        this.ratedFlag = ratedFlag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public int getWeightKg() {
        return weightKg;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getRecordUuid() {
        return recordUuid;
    }

    public void setEcgType(int ecgType) {
        this.ecgType = ecgType;
    }

    public int getCategory() {
        return category;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setFavoriteFlag(boolean favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public void setImageLink(String link) {
        this.imageLink = link;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public void setWeightKg(int weightKg) {
        this.weightKg = weightKg;
    }

    public void setAnalyzedFlag(boolean analyzedFlag) {
        this.analyzedFlag = analyzedFlag;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * The parameter name differs from the field, but the value goes into ownerId, which getOwnerId
     * returns.
     */
    public void setOwnerId(int live_user_id) {
        this.ownerId = live_user_id;
    }

    public void setRatingValue(int ratingValue) {
        this.ratingValue = ratingValue;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * The deleteStatus argument is stored in serverStatus and comes back from getServerStatus.
     */
    public void setServerStatus(int deleteStatus) {
        this.serverStatus = deleteStatus;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRecordUuid(String recordUuid) {
        this.recordUuid = recordUuid;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }
}
