/*
 * Holds one trade record as a mutable holder: mostly Strings plus an int paidStatus, with a plain
 * getter and setter per field. Money fields are text, so any arithmetic parses them first, and
 * Long.parseLong or Integer.parseInt throw NumberFormatException on a null or empty string. Being
 * Serializable without a declared serialVersionUID, its computed id changes with any field change,
 * which breaks reading copies serialized before.
 */
package com.wellenex.newquickpay.bean;

import java.io.Serializable;

/**
 * One card trade (order). txnAmt and paidAmount are in minor units; paidStatus runs 0-6.
 */
public class TradeBean implements Serializable {
    private String id;
    private String orderId;
    private String merId;
    private String accNo;
    private String payCardNo;
    private String txnType;
    /**
     * An amount of more than ten digits can exceed the int range. "3000000" parses the same either
     * way, but "3000000000" is above Integer.MAX_VALUE of 2147483647, so only Long.parseLong reads
     * it.
     */
    private String txnAmt;
    private String txnTime;
    private String respCode;
    private String respMsg;
    /**
     * An int defaulting to 0, so a record built without setPaidStatus reads as status 0 rather
     * than as unset.
     */
    private int paidStatus;
    /**
     * paidAmount and paidFee are separate Strings, and nothing in this class ties either one to
     * txnAmt.
     */
    private String paidAmount;
    private String paidFee;
    private String paidTime;
    private String userSigned;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getPayCardNo() {
        return payCardNo;
    }

    public void setPayCardNo(String payCardNo) {
        this.payCardNo = payCardNo;
    }

    public String getTxnType() {
        return txnType;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(String txnTime) {
        this.txnTime = txnTime;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public int getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(int paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaidFee() {
        return paidFee;
    }

    public void setPaidFee(String paidFee) {
        this.paidFee = paidFee;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public String getUserSigned() {
        return userSigned;
    }

    public void setUserSigned(String userSigned) {
        this.userSigned = userSigned;
    }
}
