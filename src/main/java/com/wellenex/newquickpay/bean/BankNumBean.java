/*
 * Holds one branch record as three Strings behind plain getters and setters. It is Serializable
 * with no declared serialVersionUID, so the id is computed from the class shape, and changing its
 * fields makes copies serialized earlier unreadable.
 */
package com.wellenex.newquickpay.bean;

import java.io.Serializable;

/**
 * A bank branch with its full name, joint line number (lhhno) and address.
 */
public class BankNumBean implements Serializable {
    private String bankFullName;
    private String lhhno;
    private String bankAddress;

    public String getBankFullName() {
        return bankFullName;
    }

    public void setBankFullName(String bankFullName) {
        this.bankFullName = bankFullName;
    }

    public String getLhhno() {
        return lhhno;
    }

    public void setLhhno(String lhhno) {
        this.lhhno = lhhno;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }
}
