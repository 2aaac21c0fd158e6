/*
 * Keeps two groups of mutable fields side by side: the values of one ECG record (ids, names, heart
 * rates, timing, image paths, status flags) and the values of one account (tokens, profile, doctor
 * details, balances). No field is derived from another, and no method touches more than one field.
 * Reading a field back therefore gives the value last set, or Java's default (0, false, null)
 * before any set. The one exception to those defaults is cardNumber, which starts as the empty
 * string. The object has no locking, so callers that share it between threads must order their
 * calls themselves.
 */
package app.data;

/**
 * This is a plain holder for one ECG record with its owner, doctor and patient details, and for the
 * signed-in account's row of userinformationtable, which UserInfoStore reads and writes through
 * the account accessors at the end. No setter checks its argument; each stores the value exactly
 * as given, so ranges and nulls are the caller's concern.
 */
public class HealthRecord {
    /**
     * Both ids read 0 until they are set, so a 0 here can't be told apart from an id deliberately
     * set to 0.
     */
    private int serverId;
    private int ownerId;

    private String patientName;
    private String ownerName;

    private int category;
    private int status;

    private int severity;
    private int ratingValue;

    /**
     * recordUuid is stored as any string, with no format check, and stays null until setRecordUuid
     * runs.
     */
    private String recordUuid;

    private int serverStatus;

    //HOSPITAL INFO
    private int doctorId;
    private String doctorName;
    private String hospitalName;

    //User information
    private int ageYears;
    /**
     * These are the only height and weight fields in the class. The account fields below hold no
     * height or weight, so a record's values are only what was set on it.
     */
    private int heightCm;
    private int weightKg;

    /**
     * Both fields are null until set, and getDiagnosis and getSymptoms then return null, so
     * display code has to allow for that.
     */
    private String diagnosis;
    private String symptoms;

    //data
    private int durationSeconds;
    private int ecgType;

    /**
     * updatedAt is an int, while startTimestamp and endTimestamp are long. A long time value has
     * to be narrowed to fit here, and a cast wraps it. For example, (int) 2147483648L becomes
     * -2147483648.
     */
    private int updatedAt;

    /**
     * heartRate, bpmHigh, bpmAverage and pulse are four separate ints, and none is computed from
     * another. Setting bpmHigh to 120, for example, leaves bpmAverage at whatever it held, or 0 if
     * it was never set.
     */
    private int heartRate;
    private int bpmHigh;
    private int bpmAverage;
    private int pulse;

    //request info
    private String imageLink;
    /**
     * imageLocation and imageLink are independent strings that both start null. Setting one never
     * changes the other.
     */
    private String imageLocation;

    //status
    private boolean uploadFlag = false;
    /**
     * These flags and uploadFlag above start false. Each one changes only through its own setter,
     * and no flag is set or cleared as a side effect of another.
     */
    private boolean syncedFlag = false;
    private boolean favoriteFlag = false;
    private boolean analyzedFlag = false;
    private boolean ratedFlag = false;
    private boolean deletedFlag = false;
    /**
     * startTimestamp and endTimestamp have no access modifier, so code in app.data can read or
     * assign them directly without the accessors. Nothing here checks that the end comes after the
     * start.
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

    /**
     * ageYears is stored, not computed. Changing birthday in the account part doesn't update it,
     * so the two can disagree unless the caller sets both.
     */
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

    /**
     * durationSeconds isn't derived from the timestamps. Even if start and end are set 60000
     * apart, getDurationSeconds still returns whatever was last passed here.
     */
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

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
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
     * The parameter is named deleteStatus, but the value goes into serverStatus unchanged and
     * comes back from getServerStatus. No other field is touched.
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

    // Account row of userinformationtable, named as UserInfoStore reads and writes it
    private int localId;
    /**
     * The account values start here. They share the object with the record values above, but no
     * method connects the two groups. setFullName, for example, doesn't touch patientName or
     * ownerName.
     */
    private String fullName;
    private String email;
    /**
     * accessToken, refreshToken, tokenType and tokenExpiresIn are plain values. Nothing here
     * compares tokenExpiresIn with a clock, so this object can't tell whether a token has expired.
     */
    private String accessToken;
    /**
     * active, avatarAvailable, male, smoking, localAccount and accountSignedOut are booleans with
     * only two states. doctorType, requireChangePass and userInfoLocalStatus are ints and can hold
     * any value the caller gives.
     */
    private boolean active;
    private boolean avatarAvailable;
    private String avatarId;
    /**
     * birthday is an int, like the account dates below. Nothing here converts it to a date or
     * checks its range.
     */
    private int birthday;
    private boolean male;
    private boolean smoking;
    private int bloodType;
    private int activityLevel;
    private boolean localAccount;
    private boolean accountSignedOut;
    private String phoneNumber;
    private int doctorType;
    private int doctorHospital;
    private int doctorSpeciality;
    private int accCreateDate;
    private int accUpdateDate;
    private int resetPassDate;
    private int requireChangePass;
    private int userInfoLocalStatus;
    private String refreshToken;
    private int tokenExpiresIn;
    private String tokenType;
    private int recSyncTimestamp;
    /**
     * currMoney and currPrice are long, unlike the other numeric account fields, so they reach
     * 9223372036854775807 rather than the int limit of 2147483647.
     */
    private long currMoney;
    private long currPrice;
    private String accountCode;
    private String userJob;
    private String livingCity;
    private int userMarriage;

    /**
     * The getter for localId is named getRowId, while its setter is setLocalId, so a search for
     * getLocalId finds nothing.
     */
    public int getRowId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAvatarAvailable() {
        return avatarAvailable;
    }

    public void setAvatarAvailable(boolean avatarAvailable) {
        this.avatarAvailable = avatarAvailable;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public boolean isSmoking() {
        return smoking;
    }

    public void setSmoking(boolean smoking) {
        this.smoking = smoking;
    }

    public int getBloodType() {
        return bloodType;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public int getActivityLevel() {
        return activityLevel;
    }

    public void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }

    public boolean isLocalAccount() {
        return localAccount;
    }

    public void setLocalAccount(boolean localAccount) {
        this.localAccount = localAccount;
    }

    public boolean isAccountSignedOut() {
        return accountSignedOut;
    }

    public void setAccountSignedOut(boolean accountSignedOut) {
        this.accountSignedOut = accountSignedOut;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(int doctorType) {
        this.doctorType = doctorType;
    }

    public int getDoctorHospital() {
        return doctorHospital;
    }

    public void setDoctorHospital(int doctorHospital) {
        this.doctorHospital = doctorHospital;
    }

    public int getDoctorSpeciality() {
        return doctorSpeciality;
    }

    public void setDoctorSpeciality(int doctorSpeciality) {
        this.doctorSpeciality = doctorSpeciality;
    }

    public int getAccCreateDate() {
        return accCreateDate;
    }

    public void setAccCreateDate(int accCreateDate) {
        this.accCreateDate = accCreateDate;
    }

    public int getAccUpdateDate() {
        return accUpdateDate;
    }

    public void setAccUpdateDate(int accUpdateDate) {
        this.accUpdateDate = accUpdateDate;
    }

    public int getResetPassDate() {
        return resetPassDate;
    }

    public void setResetPassDate(int resetPassDate) {
        this.resetPassDate = resetPassDate;
    }

    public int getRequireChangePass() {
        return requireChangePass;
    }

    public void setRequireChangePass(int requireChangePass) {
        this.requireChangePass = requireChangePass;
    }

    public int getUserInfoLocalStatus() {
        return userInfoLocalStatus;
    }

    public void setUserInfoLocalStatus(int userInfoLocalStatus) {
        this.userInfoLocalStatus = userInfoLocalStatus;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getTokenExpiresIn() {
        return tokenExpiresIn;
    }

    public void setTokenExpiresIn(int tokenExpiresIn) {
        this.tokenExpiresIn = tokenExpiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getRecSyncTimestamp() {
        return recSyncTimestamp;
    }

    public void setRecSyncTimestamp(int recSyncTimestamp) {
        this.recSyncTimestamp = recSyncTimestamp;
    }

    public long getCurrMoney() {
        return currMoney;
    }

    public void setCurrMoney(long currMoney) {
        this.currMoney = currMoney;
    }

    public long getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(long currPrice) {
        this.currPrice = currPrice;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public String getLivingCity() {
        return livingCity;
    }

    public void setLivingCity(String livingCity) {
        this.livingCity = livingCity;
    }

    public int getUserMarriage() {
        return userMarriage;
    }

    public void setUserMarriage(int userMarriage) {
        this.userMarriage = userMarriage;
    }

    /**
     * Only markViewed changes viewed, and it only sets it to true. No method here sets it back to
     * false, so one call holds for the object's lifetime.
     */
    private boolean viewed = false;

    /**
     * The report composer marks the signed-in account as having viewed a record. The mark lives in
     * this object only; no column stores it.
     */
    public void markViewed() {
        this.viewed = true;
    }

    // Profile fields that the server does not keep: stored in the row's last three columns
    private long accountNumber;
    /**
     * cardNumber starts as the empty string rather than null, which matches the '' default of the
     * not null cardnumber column. accountNumber and education start at 0, like their columns.
     * setCardNumber still accepts null.
     */
    private String cardNumber = "";
    private int education;

    public long getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(long accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }
}
