/*
 * Holds one balance entry as parseTransactions fills it: value and balance are long, ecgId, time
 * and reason are int, and three strings hold serial, full name and image link. There is no
 * constructor, so unset numbers read 0 and unset strings null.
 */
package com.belberex.ecgo.subui;

public class BalanceTransaction {

    private int ecgId;
    private int time;
    private long value;
    private long balance;
    /**
     * parseTransactions stores -1 here when REASON is absent, but an entry whose element failed to
     * parse keeps 0.
     */
    private int reason;
    private String linkImage;
    private String serial;
    private String fullName;

    public void setSerial (String serial){
        this.serial =serial;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public int getReason() {
        return reason;
    }

    public int getEcgId() {
        return ecgId;
    }

    public int getTime() {
        return time;
    }

    public long getValue() {
        return value;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setEcgId(int ecgId) {
        this.ecgId = ecgId;
    }


    public void setTime(int time) {
        this.time = time;
    }

    public long getBalance() {
        return balance;
    }

    public String getSerial() {
        return serial;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
