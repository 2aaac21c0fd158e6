/*
 * Carries one patient's profile as plain fields, with getters and setters. It is Serializable so
 * PatientInfoFragment can put it in a Bundle and read it back in onCreate. The fragment fills it
 * from the server's reply and stores -1 for any number the reply lacks.
 */
package com.belberex.ecgo.ECGDrawing;

public class PatientInfo implements java.io.Serializable {
    int patientId;
    String fullName;
    /**
     * PatientInfoFragment reads 1 or more as male and any other value as female.
     */
    int gender;
    int height;
    int weight;
    /**
     * Index into the blood_group_array resource; a value outside its range is shown as entry 0.
     */
    int bloodGroup;
    /**
     * Seconds since the epoch, turned into milliseconds before display; -1 means the reply had no
     * birthday.
     */
    int birthday;
    /**
     * Below 0 shows as ---, 1 or more as married, and 0 as single.
     */
    int marriage;
    String imageUrl;
    String job;
    String medicalHistory;
    String contraindicating;
    String address;
    public String getAddress(){
        return address;
    }

    public void setContraindicating(String contraindicating) {
        this.contraindicating = contraindicating;
    }

    public void setMedicalHistory(String medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    public String getContraindicating() {
        return contraindicating;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getHeight() {
        return height;
    }

    public String getJob() {
        return job;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMarriage() {
        return marriage;
    }

    public String getFullName() {
        return fullName;
    }

    public int getPatientId() {
        return patientId;
    }

    public int getWeight() {
        return weight;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMedicalHistory() {
        return medicalHistory;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setBloodGroup(int bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public int getBloodGroup() {
        return bloodGroup;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getGender() {
        return gender;
    }
}
